package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

/**Wrapper for a ViewObject ViewCriteriaRow definition, based on the SDO model.
 */
public interface ViewCriteriaRow extends DataObject, oracle.jbo.common.types.ViewCriteriaRow {
}
