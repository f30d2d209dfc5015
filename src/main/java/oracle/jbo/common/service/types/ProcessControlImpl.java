/*
 * Stores processing options in three SDO properties: the return mode string at index 0, the
 * exception return mode string at 1 and the partial-failure flag at 2. END_PROPERTY_INDEX of 2
 * matches the last index used.
 */
package oracle.jbo.common.service.types;

import org.eclipse.persistence.sdo.SDODataObject;

public class ProcessControlImpl extends SDODataObject implements ProcessControl {
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 2;

    public ProcessControlImpl() {
    }

    public String getReturnMode() {
        return getString(0);
    }

    public void setReturnMode(String value) {
        set(0, value);
    }

    public String getExceptionReturnMode() {
        return getString(1);
    }

    public void setExceptionReturnMode(String value) {
        set(1, value);
    }

    public boolean getPartialFailureAllowed() {
        return getBoolean(2);
    }

    /**
     * The boolean is boxed when handed to set.
     */
    public void setPartialFailureAllowed(boolean value) {
        set(2, value);
    }

}
