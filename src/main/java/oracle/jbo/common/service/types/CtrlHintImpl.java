/*
 * Models one control hint as a key/value pair: a string key at property index 0 and an untyped
 * value at index 1.
 */
package oracle.jbo.common.service.types;

import org.eclipse.persistence.sdo.SDODataObject;

public class CtrlHintImpl extends SDODataObject implements CtrlHint {
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 1;

    public String getKey() {
        return getString(0);
    }

    public void setKey(String value) {
        set(0, value);
    }

    /**
     * Uses the untyped get, so the value may be any object the property holds.
     */
    public Object getValue() {
        return get(1);
    }

    public void setValue(Object value) {
        set(1, value);
    }

}
