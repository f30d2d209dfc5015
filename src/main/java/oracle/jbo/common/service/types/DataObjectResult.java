/*
 * Result type wrapping a list of data objects alongside the message list.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public interface DataObjectResult extends MethodResult{
    List getValue();

    void setValue(List value);
}
