package oracle.jbo.common.service.types;

import java.util.List;

/**Result wrapper for Method returns having time data type.
 * @see MethodResult
 */
public interface TimeResult extends MethodResult {
/**
 * Returns the list stored as the time result value.
 */
List getValue();
  void setValue(List value);
}
