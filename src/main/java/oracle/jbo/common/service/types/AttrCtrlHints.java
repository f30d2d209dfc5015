/*
 * Serializable service form of the common attribute control hints contract, adding no members.
 */
package oracle.jbo.common.service.types;

import java.io.Serializable;

public interface AttrCtrlHints extends oracle.jbo.common.types.AttrCtrlHints, Serializable {
}
