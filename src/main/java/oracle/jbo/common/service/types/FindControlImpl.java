/*
 * The single flag lives at property index 0, so start and end indices are both 0; the setter
 * passes the boolean to set, which boxes it.
 */
package oracle.jbo.common.service.types;

import org.eclipse.persistence.sdo.SDODataObject;

public class FindControlImpl extends SDODataObject implements FindControl{
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 0;

    public boolean getRetrieveAllTranslations() {
        return getBoolean(0);
    }

    public void setRetrieveAllTranslations(boolean value) {
        set(0, value);
    }
}
