// Stand-in for the framework's transaction.
package oracle.jbo;

public interface Transaction {
    void postChanges();

    void validate();

    void commit();

    void rollback();

    boolean isConnected();

    void disconnect(boolean retainState);
}
