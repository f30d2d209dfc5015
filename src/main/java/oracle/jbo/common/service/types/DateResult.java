/*
 * Result type for Date returns, with a value list beside messages.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public interface DateResult extends MethodResult{
    List getValue();

    void setValue(List value);
}
