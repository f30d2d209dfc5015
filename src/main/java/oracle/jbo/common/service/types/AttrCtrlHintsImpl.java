/*
 * Keeps an attribute name string at property index 0 and its control hint list at index 1 of the
 * underlying SDO data object.
 */
package oracle.jbo.common.service.types;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class AttrCtrlHintsImpl extends SDODataObject implements AttrCtrlHints {
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 1;

    public String getAttrName() {
        return getString(0);
    }

    public void setAttrName(String value) {
        set(0, value);
    }

    /**
     * The list is raw, so callers cast each entry themselves.
     */
    public List getCtrlHint() {
        return getList(1);
    }

    public void setCtrlHint(List value) {
        set(1, value);
    }
}
