package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

/**Wrapper for a ViewObject ViewCriteriaItem definition, based on the SDO model.
 */
public interface ViewCriteriaItem extends DataObject, oracle.jbo.common.types.ViewCriteriaItem {
}
