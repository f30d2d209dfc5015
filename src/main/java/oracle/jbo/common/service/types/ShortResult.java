/*
 * Result type adding a value list to messages; MethodResultHelper maps short to it.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public interface ShortResult extends MethodResult{
    List getValue();

    void setValue(List value);
}
