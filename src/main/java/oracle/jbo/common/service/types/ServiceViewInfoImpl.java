/*
 * Stores view info in six SDO properties: name at index 0, type name at 1, then the can-create,
 * can-update, can-merge and can-delete flags at 2 through 5. The accessors depend on this index
 * order matching the property order of the object's type; reordering either side swaps values
 * between fields. END_PROPERTY_INDEX of 5 is the last flag's index, and the boolean setters box
 * their argument for set.
 */
package oracle.jbo.common.service.types;

import org.eclipse.persistence.sdo.SDODataObject;

public class ServiceViewInfoImpl extends SDODataObject implements ServiceViewInfo {
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 5;


    public String getName() {
        return getString(0);
    }

    public void setName(String value) {
        set(0, value);
    }

    public String getTypeName() {
        return getString(1);
    }

    public void setTypeName(String value) {
        set(1, value);
    }

    public boolean isCanCreate() {
        return getBoolean(2);
    }

    public void setCanCreate(boolean value) {
        set(2, value);
    }

    public boolean isCanUpdate() {
        return getBoolean(3);
    }

    public void setCanUpdate(boolean value) {
        set(3, value);
    }

    public boolean isCanMerge() {
        return getBoolean(4);
    }

    public void setCanMerge(boolean value) {
        set(4, value);
    }

    public boolean isCanDelete() {
        return getBoolean(5);
    }

    public void setCanDelete(boolean value) {
        set(5, value);
    }

}
