/*
 * Carries a timestamp method result as an SDO data object, keeping the returned values as a list
 * at property index 1.
 */
package oracle.jbo.common.service.types;

import java.util.List;

public class TimestampResultImpl extends MethodResultImpl implements TimestampResult {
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
