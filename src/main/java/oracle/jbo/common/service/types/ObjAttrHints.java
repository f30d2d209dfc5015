/*
 * Contract for object-level hints and per-attribute hints, both held as raw lists.
 */
package oracle.jbo.common.service.types;

import java.io.Serializable;
import java.util.List;

public interface ObjAttrHints extends Serializable {
    List getObjHint();
    void setObjHint(List value);

    List getAttrHints();
    void setAttrHints(List value);

}
