// Stand-in for the framework's row set listener: told of row changes in a row set.
package oracle.jbo;

public interface RowSetListener {
    void rangeRefreshed(RangeRefreshEvent event);

    void rangeScrolled(ScrollEvent event);

    void rowInserted(InsertEvent event);

    void rowDeleted(DeleteEvent event);

    void rowUpdated(UpdateEvent event);

    void navigated(NavigationEvent event);
}
