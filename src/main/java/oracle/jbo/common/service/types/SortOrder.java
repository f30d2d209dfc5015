package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

/**Wrapper for a ViewObject sortorder definition, based on the SDO model.
 */
public interface SortOrder extends DataObject, oracle.jbo.common.types.SortOrder {
}
