// Stand-in for a view criteria item: an attribute compared by an operator (= <> < <= > >=
// STARTSWITH) with one or more values (any may match), or, for a view-link accessor, nested
// criteria that one of the linked rows must meet.
package oracle.jbo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.jbo.server.ViewAttributeDefImpl;

public class ViewCriteriaItem {
    /**
     * Only these seven operators are known here, while the framework's view criteria items also
     * take others such as BETWEEN, CONTAINS and ENDSWITH.
     */
    private static final List<String> OPERATORS = Arrays.asList("=", "<>", "<", "<=", ">", ">=", "STARTSWITH");

    private final ViewCriteriaRow mRow;
    private final String mAttributeName;
    private final List<Object> mValues = new ArrayList<Object>();
    private String mOperator = "=";
    private Integer mConjunction;
    private boolean mUpperColumns;
    private ViewCriteria mNested;

    ViewCriteriaItem(ViewCriteriaRow row, String attributeName) {
        mRow = row;
        mAttributeName = attributeName;
    }

    public ViewCriteria getViewCriteria() {
        return mRow.getViewCriteria();
    }

    public String getAttributeName() {
        return mAttributeName;
    }

    public AttributeDef getAttributeDef() {
        return getViewCriteria().getViewObject().findAttributeDef(mAttributeName);
    }

    Integer getConjunction() {
        return mConjunction;
    }

    public void setConjunction(int conjunction) {
        mConjunction = conjunction;
    }

    public void setUpperColumns(boolean upper) {
        mUpperColumns = upper;
    }

    /** Sets a supported operator and returns true; refuses any other. */
    public boolean setOperator(String operator, boolean validate) {
        if (operator == null || !OPERATORS.contains(operator.toUpperCase())) {
            return false;
        }
        mOperator = operator.toUpperCase();
        return true;
    }

    public void setValue(int index, Object value) {
        while (mValues.size() <= index) {
            mValues.add(null);
        }
        mValues.set(index, value);
    }

    public void setValue(ViewCriteria nested) {
        mNested = nested;
    }

    /** Criteria over the accessor's view object, or null when the attribute is no accessor. */
    public ViewCriteria createViewCriteriaForAccessor() {
        AttributeDef def = getAttributeDef();
        if (def instanceof ViewAttributeDefImpl && ((ViewAttributeDefImpl)def).isAccessor()) {
            return new ViewCriteria(((ViewAttributeDefImpl)def).getAccessorVO(getViewCriteria().getViewObject()));
        }
        return null;
    }

    /** Turns this item into the first of a compound of items on the same attribute. */
    public ViewCriteriaItemCompound makeCompound() {
        if (this instanceof ViewCriteriaItemCompound) {
            return (ViewCriteriaItemCompound)this;
        }
        ViewCriteriaItemCompound compound = new ViewCriteriaItemCompound(mRow, mAttributeName, this);
        if (mConjunction != null) {
            compound.setConjunction(mConjunction);
        }
        mConjunction = null;
        mRow.replace(this, compound);
        return compound;
    }

    ViewCriteriaRow getRow() {
        return mRow;
    }

    boolean matches(Row row) {
        Object value = row.getAttribute(mAttributeName);
        if (mNested != null) {
            RowIterator linked = (RowIterator)value;
            linked.reset();
            while (linked.hasNext()) {
                if (mNested.matches(linked.next())) {
                    return true;
                }
            }
            return false;
        }
        for (Object expected : mValues) {
            if (compare(value, expected)) {
                return true;
            }
        }
        return false;
    }

    private boolean compare(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return mOperator.equals("=") ? actual == expected : mOperator.equals("<>") && actual != expected;
        }
        if ((mUpperColumns || mRow.isUpperColumns()) && actual instanceof String && expected instanceof String) {
            actual = ((String)actual).toUpperCase();
            expected = ((String)expected).toUpperCase();
        }
        if (mOperator.equals("STARTSWITH")) {
            return actual.toString().startsWith(expected.toString());
        }
        int c = ((Comparable)actual).compareTo(expected);
        switch (mOperator) {
        case "=": return c == 0;
        case "<>": return c != 0;
        case "<": return c < 0;
        case "<=": return c <= 0;
        case ">": return c > 0;
        default: return c >= 0;
        }
    }
}
