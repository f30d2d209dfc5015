/*
 * Keeps the SDO object in property slot 4 and the exception class name in slot 5, both through the
 * inherited get and set methods. END_PROPERTY_INDEX is therefore 5, and the subclasses in this
 * package start their own slots at 6.
 */
package oracle.jbo.service.errors;

import commonj.sdo.DataObject;

public class ServiceErrorMessageImpl extends ServiceMessageImpl implements ServiceErrorMessage {
    /**
     * The first index of this classe's attributes
     */
    public static final int START_PROPERTY_INDEX = 4;


     /**
     * The last index of this classe's attributes
     */
    public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX+1;

    @Override
    public DataObject getSdoObject() {
        return (DataObject)get(START_PROPERTY_INDEX);
    }

    @Override
    public void setSdoObject(DataObject value) {
        set(START_PROPERTY_INDEX, value);
    }

    @Override
    public String getExceptionClassName() {
        return getString(START_PROPERTY_INDEX+1);
    }

    @Override
    public void setExceptionClassName(String value) {
        set(START_PROPERTY_INDEX+1, value);
    }
}
