// Stand-in for the metadata store's exception for a malformed document name.
package oracle.mds.naming;

import oracle.mds.exception.MDSException;

public class ReferenceException extends MDSException {
    public ReferenceException(String message) {
        super(message);
    }
}
