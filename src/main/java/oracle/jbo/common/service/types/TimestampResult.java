package oracle.jbo.common.service.types;

import java.util.List;

/**Result wrapper for Method returns having timestamp data type.
 * @see MethodResult
 */
public interface TimestampResult extends MethodResult {
/**
 * Returns the list stored as the timestamp result value.
 */
List getValue();
  void setValue(List value);
}
