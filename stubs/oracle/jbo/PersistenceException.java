// Stand-in for the framework's exception for failures of the persistent store.
package oracle.jbo;

public class PersistenceException extends JboException {
    public PersistenceException(String errorCode, Object[] params) {
        super(CSMessageBundle.class, errorCode, params);
    }
}
