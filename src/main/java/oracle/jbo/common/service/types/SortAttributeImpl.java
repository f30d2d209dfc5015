/*
 * Stores one sort attribute as an SDO data object, holding the attribute name at property index 0
 * and the descending flag at index 1.
 */
package oracle.jbo.common.service.types;

import org.eclipse.persistence.sdo.SDODataObject;

public class SortAttributeImpl extends SDODataObject implements SortAttribute {
  public static final int START_PROPERTY_INDEX = 0;
  /**
   * The end index is 1 because the descending flag is the last property used here.
   */
  public static final int END_PROPERTY_INDEX = 1;

  // property 0
  public String getName() {
    return getString(0);
  }

  public void setName(String name) {
    set(0, name);
  }

  // property 1
  public boolean getDescending() {
    return getBoolean(1);
  }

  public void setDescending(boolean descending) {
    set(1, descending);
  }
}
