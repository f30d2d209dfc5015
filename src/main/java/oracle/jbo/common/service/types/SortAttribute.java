package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

/**Wrapper for a ViewObject sort attribute definition, based on the SDO model.
 */
public interface SortAttribute extends DataObject, oracle.jbo.common.types.SortAttribute {
}
