// Stand-in for one of the framework's definition-loading exceptions.
package oracle.jbo;

public class InvalidObjAccessException extends JboException {
    public InvalidObjAccessException(Class resourceClass, String errorCode, Object[] params) {
        super(resourceClass, errorCode, params);
    }
}
