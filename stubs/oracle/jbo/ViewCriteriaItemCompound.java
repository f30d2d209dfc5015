// Stand-in for a compound view criteria item: several items on one attribute, joined by their
// conjunctions (AND by default).
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.common.types.Conjunction;

public class ViewCriteriaItemCompound extends ViewCriteriaItem {
    private final List<ViewCriteriaItem> mItems = new ArrayList<ViewCriteriaItem>();
    private final List<Integer> mItemConjunctions = new ArrayList<Integer>();

    ViewCriteriaItemCompound(ViewCriteriaRow row, String attributeName, ViewCriteriaItem first) {
        super(row, attributeName);
        mItems.add(first);
        mItemConjunctions.add(null);
    }

    public int getItemCount() {
        return mItems.size();
    }

    public ViewCriteriaItem ensureItem(int index) {
        while (mItems.size() <= index) {
            mItems.add(new ViewCriteriaItem(getRow(), getAttributeName()));
            mItemConjunctions.add(null);
        }
        return mItems.get(index);
    }

    public void setItemConjunction(int index, int conjunction) {
        mItemConjunctions.set(index, conjunction);
    }

    @Override
    boolean matches(Row row) {
        Boolean result = null;
        for (int i = 0; i < mItems.size(); i++) {
            result = ViewCriteria.join(result, mItems.get(i).matches(row), mItemConjunctions.get(i), Conjunction.AND);
        }
        return result == null || result;
    }
}
