/*
 * Represents a view criteria row as an SDO data object holding a conjunction string at index 0, an
 * upper-case compare flag at 1 and the list of items at 2.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class ViewCriteriaRowImpl extends SDODataObject implements ViewCriteriaRow {
  public static final int START_PROPERTY_INDEX = 0;
  /**
   * Index 2, the item list, is the last property used here.
   */
  public static final int END_PROPERTY_INDEX = 2;

  // property 0
  public String getConjunction() {
    return getString(0);
  }

  public void setConjunction(String conjunction) {
    set(0, conjunction);
  }

  // property 1
  public boolean getUpperCaseCompare() {
    return getBoolean(1);
  }

  public void setUpperCaseCompare(boolean upperCaseCompare) {
    set(1, upperCaseCompare);
  }

  // property 2
  public List getItem() {
    return getList(2);
  }

  public void setItem(java.util.List item) {
    set(2, item);
  }
}
