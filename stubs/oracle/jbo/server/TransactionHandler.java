// Stand-in for the framework's transaction handler: whether a transaction is open.
package oracle.jbo.server;

public class TransactionHandler {
    private boolean mInTransaction;

    public boolean isInTransaction() {
        return mInTransaction;
    }

    public void setInTransaction(boolean inTransaction) {
        mInTransaction = inTransaction;
    }
}
