/*
 * Contract describing a view by name and type name, with four flags for whether it can create,
 * update, merge and delete.
 */
package oracle.jbo.common.service.types;

import java.io.Serializable;

public interface ServiceViewInfo extends Serializable {
    String getName();

    void setName(String value);

    String getTypeName();

    void setTypeName(String value);

    boolean isCanCreate();

    void setCanCreate(boolean value);

    boolean isCanUpdate();

    void setCanUpdate(boolean value);

    boolean isCanMerge();

    void setCanMerge(boolean value);

    boolean isCanDelete();

    void setCanDelete(boolean value);
}
