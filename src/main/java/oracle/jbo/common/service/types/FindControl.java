/*
 * Data object carrying one boolean flag for retrieving all translations.
 */
package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

public interface FindControl extends DataObject{
    boolean getRetrieveAllTranslations();

    void setRetrieveAllTranslations(boolean value);
}
