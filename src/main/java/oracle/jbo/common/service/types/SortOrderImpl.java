/*
 * Holds a sort order as an SDO data object whose single property, at index 0, is the list of sort
 * attributes.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class SortOrderImpl extends SDODataObject implements SortOrder {
  public static final int START_PROPERTY_INDEX = 0;
  public static final int END_PROPERTY_INDEX = 0;

  // property 0
  public List getSortAttribute() {
    return getList(0);
  }

  public void setSortAttribute(java.util.List sortAttribute) {
    set(0, sortAttribute);
  }
}
