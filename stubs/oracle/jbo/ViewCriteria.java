// Stand-in for the framework's view criteria over a view object: rows of criteria items and nested
// criteria. A row matches when the elements, joined in order by their conjunctions (rows OR by
// default, nested criteria AND), hold; NOT negates an element.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.common.types.Conjunction;

public class ViewCriteria {
    public static final int CRITERIA_MODE_QUERY = 1;
    public static final int CRITERIA_MODE_CACHE = 2;

    private final ViewObject mViewObject;
    private final List<Object> mElements = new ArrayList<Object>();
    private String mName;
    private Integer mConjunction;

    public ViewCriteria(ViewObject viewObject) {
        mViewObject = viewObject;
    }

    public ViewObject getViewObject() {
        return mViewObject;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setConjunction(int conjunction) {
        mConjunction = conjunction;
    }

    /** The criteria are always evaluated in memory here. */
    public void setCriteriaMode(int mode) {
    }

    public ViewCriteriaRow createViewCriteriaRow() {
        return new ViewCriteriaRow(this);
    }

    public ViewCriteria createCriteria() {
        return new ViewCriteria(mViewObject);
    }

    public void add(ViewCriteriaRow row) {
        mElements.add(row);
    }

    public void add(ViewCriteria nested) {
        mElements.add(nested);
    }

    public void copyFrom(ViewCriteria other) {
        mConjunction = other.mConjunction;
        mElements.addAll(other.mElements);
    }

    /**
     * Always false in this stub; the framework's criteria report whether they refer to transient
     * attributes.
     */
    public boolean hasTransientAttrs() {
        return false;
    }

    public void useBindVarsOnly() {
    }

    public boolean matches(Row row) {
        Boolean result = null;
        for (Object element : mElements) {
            boolean isRow = element instanceof ViewCriteriaRow;
            Integer conj = isRow ? ((ViewCriteriaRow)element).getConjunction() : ((ViewCriteria)element).mConjunction;
            boolean value = isRow ? ((ViewCriteriaRow)element).matches(row) : ((ViewCriteria)element).matches(row);
            result = join(result, value, conj, isRow ? Conjunction.OR : Conjunction.AND);
        }
        return result == null || result;
    }

    /** Joins a value to the result so far by the conjunction (or the default one). */
    static Boolean join(Boolean result, boolean value, Integer conjunction, int defaultConjunction) {
        int conj = conjunction != null ? conjunction : defaultConjunction;
        if ((conj & Conjunction.NOT) != 0) {
            value = !value;
        }
        if (result == null) {
            return value;
        }
        return (conj & Conjunction.AND) != 0 ? result && value : result || value;
    }
}
