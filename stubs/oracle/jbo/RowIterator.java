// Stand-in for the framework's row iterator: a current position over a row collection with a range.
package oracle.jbo;

public interface RowIterator {
    boolean hasNext();

    Row next();

    Row first();

    void reset();

    int getRowCount();

    Row[] getAllRowsInRange();

    void setRangeSize(int size);

    void setRangeStart(int start);

    Row[] findByKey(Key key, int maxRows);

    Row createRow();

    void insertRow(Row row);

    Row createAndInitRow(AttributeList initValues);
}
