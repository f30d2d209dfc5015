// Stand-in for the framework's database transaction: posting saves the new and changed rows of
// the module's view objects; the handler tells whether a transaction is open.
package oracle.jbo.server;

import oracle.jbo.Key;
import oracle.jbo.Row;

public class DBTransactionImpl implements DBTransaction {
    private final ApplicationModuleImpl mRoot;
    private final TransactionHandler mHandler = new TransactionHandler();

    DBTransactionImpl(ApplicationModuleImpl root) {
        mRoot = root;
    }

    public ApplicationModuleImpl getRootApplicationModule() {
        return mRoot;
    }

    public TransactionHandler getTransactionHandler() {
        return mHandler;
    }

    public void postChanges() {
        for (ViewObjectImpl vo : mRoot.getViewObjects()) {
            vo.postChanges();
        }
    }

    public void validate() {
    }

    /**
     * Unlike the framework, neither this nor validate() checks pending rows, and no database
     * commit runs.
     */
    public void commit() {
        postChanges();
        mHandler.setInTransaction(false);
    }

    public void rollback() {
        mHandler.setInTransaction(false);
    }

    public boolean isConnected() {
        return mHandler.isInTransaction();
    }

    public void disconnect(boolean retainState) {
    }

    /** The row with the key in the first view object of the definition. */
    public Object findByPrimaryKey(String defName, Key key) {
        for (ViewObjectImpl vo : mRoot.getViewObjects()) {
            if (vo.getDefFullName().equals(defName)) {
                Row[] rows = vo.findByKey(key, 1);
                return rows.length > 0 ? rows[0] : null;
            }
        }
        return null;
    }
}
