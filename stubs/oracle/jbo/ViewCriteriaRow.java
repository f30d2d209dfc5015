// Stand-in for a row (group) of view criteria items: the items hold together (AND by default).
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.common.types.Conjunction;

public class ViewCriteriaRow {
    private final ViewCriteria mViewCriteria;
    private final List<ViewCriteriaItem> mItems = new ArrayList<ViewCriteriaItem>();
    private Integer mConjunction;
    private boolean mUpperColumns;

    ViewCriteriaRow(ViewCriteria viewCriteria) {
        mViewCriteria = viewCriteria;
    }

    public ViewCriteria getViewCriteria() {
        return mViewCriteria;
    }

    Integer getConjunction() {
        return mConjunction;
    }

    public void setConjunction(int conjunction) {
        mConjunction = conjunction;
    }

    boolean isUpperColumns() {
        return mUpperColumns;
    }

    public void setUpperColumns(boolean upper) {
        mUpperColumns = upper;
    }

    public ViewCriteriaItem getCriteriaItem(String attrName) {
        for (ViewCriteriaItem item : mItems) {
            if (item.getAttributeName().equals(attrName)) {
                return item;
            }
        }
        return null;
    }

    /** The item on the attribute, added when missing; a name the view does not have is refused. */
    public ViewCriteriaItem ensureCriteriaItem(String attrName) {
        ViewCriteriaItem item = getCriteriaItem(attrName);
        if (item == null) {
            if (mViewCriteria.getViewObject().findAttributeDef(attrName) == null) {
                throw new JboException("Attribute " + attrName + " is not found in view object "
                                       + mViewCriteria.getViewObject().getName() + ".");
            }
            item = new ViewCriteriaItem(this, attrName);
            mItems.add(item);
        }
        return item;
    }

    void replace(ViewCriteriaItem item, ViewCriteriaItem by) {
        mItems.set(mItems.indexOf(item), by);
    }

    boolean matches(Row row) {
        Boolean result = null;
        for (ViewCriteriaItem item : mItems) {
            result = ViewCriteria.join(result, item.matches(row), item.getConjunction(), Conjunction.AND);
        }
        return result == null || result;
    }
}
