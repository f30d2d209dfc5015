// Stand-in for the framework's row update event: the row set, the row and the changed attributes.
package oracle.jbo;

import java.util.EventObject;

public class UpdateEvent extends EventObject {
    private final Row mRow;
    private final int[] mChangedAttrIndices;

    public UpdateEvent(Object source, Row row, int[] changedAttrIndices) {
        super(source);
        mRow = row;
        mChangedAttrIndices = changedAttrIndices;
    }

    public Row getRow() {
        return mRow;
    }

    public int[] getChangedAttrIndices() {
        return mChangedAttrIndices;
    }
}
