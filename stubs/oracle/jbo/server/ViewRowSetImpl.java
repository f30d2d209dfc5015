// Stand-in for the framework's row set over a view object's rows: the rows its view object's query
// gives (for an accessor row set, those linked to the master row), a current position, a range,
// an access mode (range paging stops at the row limit) and listeners. The query runs on first
// use and again after reset().
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeList;
import oracle.jbo.InsertEvent;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowLimitExceededWarning;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetListener;
import oracle.jbo.UpdateEvent;
import oracle.jbo.ViewObject;

public class ViewRowSetImpl implements RowSet {
    private final ViewObjectImpl mViewObject;
    private final ViewRowImpl mMaster;
    private final Association mLink;
    private final List<ViewRowImpl> mFixedRows;
    private List<ViewRowImpl> mRows;
    private int mCurrent = -1;
    private int mRangeStart;
    private int mRangeSize = -1;
    private byte mAccessMode = SCROLLABLE;
    private Object[] mParameters;
    private final List<RowSetListener> mListeners = new CopyOnWriteArrayList<RowSetListener>();

    /** The rows of the view object's query; with a master row and link, only the linked rows. */
    ViewRowSetImpl(ViewObjectImpl viewObject, ViewRowImpl master, Association link) {
        mViewObject = viewObject;
        mMaster = master;
        mLink = link;
        mFixedRows = null;
        viewObject.addRowSet(this);
    }

    /** A row set over rows already found. */
    ViewRowSetImpl(ViewObjectImpl viewObject, List<ViewRowImpl> rows) {
        mViewObject = viewObject;
        mMaster = null;
        mLink = null;
        mFixedRows = rows;
    }

    /** The row set itself, or a view object's default row set. */
    static ViewRowSetImpl of(RowSet rowSet) {
        return rowSet instanceof ViewObjectImpl ? ((ViewObjectImpl)rowSet).getDefaultRowSet() : (ViewRowSetImpl)rowSet;
    }

    ViewObjectImpl getViewObjectImpl() {
        return mViewObject;
    }

    List<ViewRowImpl> queryRows() {
        if (mRows == null) {
            mRows = mFixedRows != null ? new ArrayList<ViewRowImpl>(mFixedRows) : mViewObject.query(this, true);
            for (ViewRowImpl row : mRows) {
                row.setRowSet(this);
            }
        }
        return mRows;
    }

    /** True when the row is linked to this row set's master row (always, without a master). */
    boolean isLinked(ViewRowImpl row) {
        if (mMaster == null) {
            return true;
        }
        AttributeDefImpl[] source = mLink.getSourceEnd().getAttributeDefImpls();
        AttributeDefImpl[] dest = mLink.getDestinationEnd().getAttributeDefImpls();
        for (int i = 0; i < source.length; i++) {
            if (!Objects.equals(mMaster.getAttribute(source[i].getName()), row.getAttribute(dest[i].getName()))) {
                return false;
            }
        }
        return true;
    }

    public String getName() {
        return mMaster == null ? mViewObject.getName() : mViewObject.getName() + "_" + mMaster.getKey();
    }

    public ViewObject getViewObject() {
        return mViewObject;
    }

    public ApplicationModule getApplicationModule() {
        return mViewObject.getApplicationModule();
    }

    public boolean hasNext() {
        return mCurrent + 1 < queryRows().size();
    }

    public Row next() {
        return hasNext() ? queryRows().get(++mCurrent) : null;
    }

    public Row first() {
        mCurrent = 0;
        return queryRows().isEmpty() ? null : queryRows().get(0);
    }

    public void reset() {
        if (mFixedRows == null) {
            mRows = null;
        }
        mCurrent = -1;
    }

    /**
     * The mode is ignored in this stub, so the last range page holds only the remaining rows; ADF
     * keeps the mode, which can fill the last page back to full size.
     */
    public void setIterMode(int mode) {
    }

    public int getRowCount() {
        return queryRows().size();
    }

    public long getEstimatedRowCount() {
        return getRowCount();
    }

    /**
     * The rows of the range. In range paging, only the rows up to the view object's row limit are
     * fetched, and a row limit warning goes to the root application module when more qualify.
     */
    public Row[] getAllRowsInRange() {
        List<ViewRowImpl> rows = queryRows();
        long limit = mViewObject.getRowLimit();
        if (mAccessMode == RANGE_PAGING && limit > 0 && rows.size() > limit) {
            rows = rows.subList(0, (int)limit);
            ((DBTransactionImpl)getApplicationModule().getTransaction()).getRootApplicationModule()
                .addWarning(new RowLimitExceededWarning(getName()));
        }
        int from = Math.min(mRangeStart, rows.size());
        int to = mRangeSize < 0 ? rows.size() : Math.min(rows.size(), from + mRangeSize);
        return rows.subList(from, to).toArray(new Row[to - from]);
    }

    public void setRangeSize(int size) {
        mRangeSize = size;
    }

    public void setRangeStart(int start) {
        mRangeStart = start;
    }

    public byte getAccessMode() {
        return mAccessMode;
    }

    public void setAccessMode(byte mode) {
        mAccessMode = mode;
    }

    /** The linked rows with the key, whatever criteria the view object applies. */
    public Row[] findByKey(Key key, int maxRows) {
        List<Row> found = new ArrayList<Row>();
        for (ViewRowImpl row : mViewObject.query(this, false)) {
            if ((maxRows < 0 || found.size() < maxRows) && row.getKey().equals(key)) {
                found.add(row);
                if (row.getRowSet() == null) {
                    row.setRowSet(this);
                }
            }
        }
        return found.toArray(new Row[found.size()]);
    }

    public Row[] findDateEffectiveRowByKey(Key key) {
        return findByKey(key, -1);
    }

    /** A new row, linked to the master row when there is one. */
    public Row createRow() {
        ViewRowImpl row = new ViewRowImpl(mViewObject, ViewRowImpl.STATUS_INITIALIZED);
        if (mMaster != null) {
            AttributeDefImpl[] source = mLink.getSourceEnd().getAttributeDefImpls();
            AttributeDefImpl[] dest = mLink.getDestinationEnd().getAttributeDefImpls();
            for (int i = 0; i < source.length; i++) {
                row.setAttribute(dest[i].getName(), mMaster.getAttribute(source[i].getName()));
            }
        }
        return row;
    }

    public Row createAndInitRow(AttributeList initValues) {
        Row row = createRow();
        if (initValues != null) {
            for (String name : initValues.getAttributeNames()) {
                if (row.getAttributeIndexOf(name) >= 0) {
                    row.setAttribute(name, initValues.getAttribute(name));
                }
            }
        }
        return row;
    }

    /** Adds the row to the view object's rows and to this row set. */
    public void insertRow(Row row) {
        ViewRowImpl vrow = (ViewRowImpl)row;
        mViewObject.insert(vrow);
        if (!queryRows().contains(vrow)) {
            mRows.add(vrow);
        }
        vrow.setRowSet(this);
        for (RowSetListener listener : mListeners) {
            listener.rowInserted(new InsertEvent(this, row));
        }
    }

    public QueryCollection getQueryCollection() {
        return new QueryCollection(queryRows());
    }

    public Object[] getParameters(boolean includeMaster) {
        return mParameters;
    }

    public void setExecuteParameters(Object context, Object[] parameters, boolean execute) {
        mParameters = parameters;
    }

    public void addListener(RowSetListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(RowSetListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Ignored in this stub, so listeners hear only rows inserted through this row set; ADF can
     * pass on inserts made through other row sets of the view object.
     */
    public void setReceiveAllInsertEvents(boolean receive) {
    }

    void fireRowUpdated(ViewRowImpl row, int[] indices) {
        if (row.getRowSet() == this || (mRows != null && mRows.contains(row))) {
            for (RowSetListener listener : mListeners) {
                listener.rowUpdated(new UpdateEvent(this, row, indices));
            }
        }
    }

    void forget(ViewRowImpl row) {
        if (mRows != null) {
            mRows.remove(row);
        }
    }
}
