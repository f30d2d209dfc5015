// Stand-in for one of the framework's row set events: the row set and the row concerned.
package oracle.jbo;

import java.util.EventObject;

public class NavigationEvent extends EventObject {
    private final Row mRow;

    public NavigationEvent(Object source, Row row) {
        super(source);
        mRow = row;
    }

    public Row getRow() {
        return mRow;
    }
}
