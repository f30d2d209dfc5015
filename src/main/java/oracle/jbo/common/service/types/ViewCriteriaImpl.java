/*
 * Represents view criteria as an SDO data object with three indexed properties: the conjunction
 * string at 0, the group list at 1 and the nested list at 2.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class ViewCriteriaImpl extends SDODataObject implements ViewCriteria {
  public static final int START_PROPERTY_INDEX = 0;
  public static final int END_PROPERTY_INDEX = 2;

  // property 0
  public String getConjunction() {
    return getString(0);
  }

  public void setConjunction(String conjunction) {
    set(0, conjunction);
  }

  // property 1
  public List getGroup() {
    return getList(1);
  }

  public void setGroup(java.util.List group) {
    set(1, group);
  }

  // property 2
  public List getNested_2() {
    return getList(2);
  }

  /**
   * Writes the same index 2 that getNested_2 reads.
   */
  public void setNested(java.util.List nested) {
    set(2, nested);
  }
}
