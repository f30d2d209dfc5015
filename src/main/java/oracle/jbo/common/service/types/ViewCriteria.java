package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

/**Wrapper for a ViewObject ViewCriteria definition, based on the SDO model.
 */
public interface ViewCriteria extends DataObject, oracle.jbo.common.types.ViewCriteria {
}
