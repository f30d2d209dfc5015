/*
 * Concrete base result whose message list occupies property index 0, which is why each typed
 * result subclass starts its own property at index 1.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class MethodResultImpl extends SDODataObject implements MethodResult {
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX;
     
    public MethodResultImpl() {
    }
    
    public List getMessage() {
        return getList(START_PROPERTY_INDEX);
    }

    public void setMessage(List value) {
        set(START_PROPERTY_INDEX, value);
    }
}
