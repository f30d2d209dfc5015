// Stand-in for the framework's query collection: the rows a row set's query returned, in order.
package oracle.jbo.server;

import java.util.List;

import oracle.jbo.Row;

public class QueryCollection {
    private final List<? extends Row> mRows;

    QueryCollection(List<? extends Row> rows) {
        mRows = rows;
    }

    public Object get(int index) {
        return mRows.get(index);
    }

    public int indexOf(Row row) {
        return mRows.indexOf(row);
    }
}
