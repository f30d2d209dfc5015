// Stand-in for the framework's row set: rows of one view object with an access mode.
package oracle.jbo;

public interface RowSet extends RowIterator {
    /** Access modes: scrollable keeps the fetched rows, range paging fetches one range at a time. */
    byte SCROLLABLE = 0;
    byte FORWARD_ONLY = 1;
    byte RANGE_PAGING = 2;

    String getName();

    ViewObject getViewObject();

    ApplicationModule getApplicationModule();

    byte getAccessMode();

    void setAccessMode(byte mode);

    long getEstimatedRowCount();
}
