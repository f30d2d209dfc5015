/*
 * Models one view criteria item as an SDO data object with six indexed properties: conjunction,
 * upper-case compare flag, attribute name, operator, a value list, and a nested view criteria at
 * index 5. Each getter and setter reads or writes only its own index.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class ViewCriteriaItemImpl extends SDODataObject implements ViewCriteriaItem {
  public static final int START_PROPERTY_INDEX = 0;
  public static final int END_PROPERTY_INDEX = 5;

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
  public String getAttribute() {
    return getString(2);
  }

  public void setAttribute(String attribute) {
    set(2, attribute);
  }

  // property 3
  public String getOperator() {
    return getString(3);
  }

  public void setOperator(String operator) {
    set(3, operator);
  }

  // property 4
  public List getValue() {
    return getList(4);
  }

  public void setValue(java.util.List value) {
    set(4, value);
  }

  // property 5
  public oracle.jbo.common.types.ViewCriteria getNested() {
    // get returns a plain Object, so a value at index 5 that does not implement the criteria
    // interface makes this cast throw ClassCastException.
    return (oracle.jbo.common.types.ViewCriteria)get(5);
  }

  public void setNested(oracle.jbo.common.types.ViewCriteria nested) {
    set(5, nested);
  }
}
