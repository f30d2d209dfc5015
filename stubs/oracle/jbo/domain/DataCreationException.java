// Stand-in for the framework's exception for a value that cannot be converted to a domain type.
package oracle.jbo.domain;

import oracle.jbo.JboException;

public class DataCreationException extends JboException {
    public DataCreationException(Class resourceClass, String errorCode, Object[] params) {
        super(resourceClass, errorCode, params);
    }
}
