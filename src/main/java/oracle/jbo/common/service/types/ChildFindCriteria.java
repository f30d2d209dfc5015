/*
 * Merges the SDO DataObject API with the common child find criteria contract.
 */
package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

public interface ChildFindCriteria extends DataObject, oracle.jbo.common.types.ChildFindCriteria {
}
