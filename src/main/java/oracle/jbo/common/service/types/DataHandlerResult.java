/*
 * Result type for DataHandler returns, with a value list beside messages.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public interface DataHandlerResult extends MethodResult{
    List getValue();

    void setValue(List value);
}
