/*
 * Joins the SDO DataObject API with the common find criteria contract.
 */
package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

public interface FindCriteria extends DataObject, oracle.jbo.common.types.FindCriteria {
}
