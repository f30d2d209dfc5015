package oracle.jbo.common.service.types;

import java.util.List;

/**Result wrapper for Method returns having short data type.
 * @see MethodResult
 */
public class ShortResultImpl extends MethodResultImpl implements ShortResult {
  /**
   * Property 0 is owned by MethodResultImpl, so this class only adds the single value property at
   * index 1.
   */
  public static final int START_PROPERTY_INDEX = 1;
  public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX;

  // property 1

  public List getValue() {
    return getList(START_PROPERTY_INDEX);
  }

  public void setValue(List value) {
    set(START_PROPERTY_INDEX, value);
  }

}
