/*
 * Holds the object hint list at property index 0 and the attribute hints list at index 1 of the
 * SDO data object; both lists are raw.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class ObjAttrHintsImpl extends SDODataObject implements ObjAttrHints {
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 1;

    public List getObjHint() {
        return getList(0);
    }

    public void setObjHint(List value) {
        set(0, value);
    }

    public List getAttrHints() {
        return getList(1); 
    }

    public void setAttrHints(List value) {
        set(1, value);
    }

}
