/*
 * Result type pairing the inherited message list with a list of values.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public interface BigIntegerResult extends MethodResult{
    List getValue();

    void setValue(List value);
}
