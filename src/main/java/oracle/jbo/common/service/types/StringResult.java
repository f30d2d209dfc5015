package oracle.jbo.common.service.types;

import java.util.List;

/**Result wrapper for Method returns having String data type.
 * @see MethodResult
 */
public interface StringResult extends MethodResult {
/**
 * Returns the list stored as the result value of the method call.
 */
List getValue();
  void setValue(List value);
}
