/*
 * Extends FindCriteriaImpl with one more property, the child attribute name string, read and
 * written at property index 7 of the data object.
 */
package oracle.jbo.common.service.types;

public class ChildFindCriteriaImpl extends FindCriteriaImpl implements ChildFindCriteria {
    /**
     * Start and end are equal, so this class adds exactly one property index.
     */
    public static final int START_PROPERTY_INDEX = 7;
    public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX;

    public ChildFindCriteriaImpl() {
    }

    public String getChildAttrName() {
        return getString(START_PROPERTY_INDEX);
    }

    public void setChildAttrName(String value) {
        this.set(START_PROPERTY_INDEX, value);
    }
}
