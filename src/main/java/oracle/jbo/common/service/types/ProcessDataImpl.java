/*
 * Adds a value list at property index 1 after the inherited message list; END_PROPERTY_INDEX works
 * out to 1 + 1 = 2.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public class ProcessDataImpl extends MethodResultImpl implements ProcessData{  
    public static final int START_PROPERTY_INDEX = 1;
    public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX + 1;
    
    public List getValue() {
        return getList(START_PROPERTY_INDEX);
    }

    public void setValue(List value) {
        set(START_PROPERTY_INDEX, value);
    }
}
