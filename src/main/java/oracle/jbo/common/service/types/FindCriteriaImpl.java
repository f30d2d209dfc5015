/*
 * Gives typed access to a find criteria's properties, each getter and setter reading or writing
 * one SDO property by its fixed index, with casts for the filter and sort order.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

/**
 * Properties are indexed 0 to 6: fetch start, fetch size, filter, sort order, find attribute
 * list, exclude flag and child find criteria list. ChildFindCriteriaImpl continues at 7.
 */
public class FindCriteriaImpl extends SDODataObject implements FindCriteria {
  /**
   * The range is inclusive at both ends, so the class covers END - START + 1 = 7 properties.
   */
  public static final int START_PROPERTY_INDEX = 0;
  public static final int END_PROPERTY_INDEX = 6;

  // property 0
  public int getFetchStart() {
    return getInt(0);
  }

  public void setFetchStart(int fetchStart) {
    set(0, fetchStart);
  }

  // property 1
  public int getFetchSize() {
    return getInt(1);
  }

  public void setFetchSize(int fetchSize) {
    set(1, fetchSize);
  }

  // property 2
  public oracle.jbo.common.types.ViewCriteria getFilter() {
    // The cast throws ClassCastException if property 2 holds anything other than a ViewCriteria.
    return (oracle.jbo.common.types.ViewCriteria)get(2);
  }

  public void setFilter(oracle.jbo.common.types.ViewCriteria filter) {
    set(2, filter);
  }

  // property 3
  public oracle.jbo.common.types.SortOrder getSortOrder() {
    return (oracle.jbo.common.types.SortOrder)get(3);
  }

  public void setSortOrder(oracle.jbo.common.types.SortOrder sortOrder) {
    set(3, sortOrder);
  }

  // property 4
  public List getFindAttribute() {
    return getList(4);
  }

  public void setFindAttribute(java.util.List findAttribute) {
    set(4, findAttribute);
  }

  // property 5
  public boolean getExcludeAttribute() {
    return getBoolean(5);
  }

  public void setExcludeAttribute(boolean excludeAttribute) {
    set(5, excludeAttribute);
  }

  // property 6
  public List getChildFindCriteria() {
    return getList(6);
  }

  public void setChildFindCriteria(java.util.List childFindCriteria) {
    set(6, childFindCriteria);
  }
}
