// Stand-in for the metadata store's base checked exception.
package oracle.mds.exception;

public class MDSException extends Exception {
    public MDSException(String message) {
        super(message);
    }
}
