/*
 * Serializable service variant of the common control hint contract, with no extra members.
 */
package oracle.jbo.common.service.types;

import java.io.Serializable;

public interface CtrlHint extends oracle.jbo.common.types.CtrlHint, Serializable {
}
