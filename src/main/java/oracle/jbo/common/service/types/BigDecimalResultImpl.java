/*
 * Holds BigDecimal return values as a list at property index 1; index 0 stays with the message
 * list inherited from MethodResultImpl.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public class BigDecimalResultImpl extends MethodResultImpl implements BigDecimalResult{
    public static final int START_PROPERTY_INDEX = 1;
    public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX;

    public List getValue() {
        return getList(START_PROPERTY_INDEX);
    }

    public void setValue(List value) {
        set(START_PROPERTY_INDEX, value);
    }
}
