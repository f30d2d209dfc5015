// Stand-in for one of the framework's definition-loading exceptions.
package oracle.jbo;

public class NoDefException extends JboException {
    public NoDefException(Class resourceClass, String errorCode, Object[] params) {
        super(resourceClass, errorCode, params);
    }
}
