/*
 * Result type whose value list sits beside the inherited messages.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public interface ProcessData extends MethodResult{
    List getValue();

    void setValue(List value);
}
