/*
 * Result type for byte array returns, with a value list beside messages.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public interface BytesResult extends MethodResult{
    List getValue();

    void setValue(List value);
}
