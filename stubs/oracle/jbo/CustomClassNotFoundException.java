// Stand-in for one of the framework's definition-loading exceptions.
package oracle.jbo;

public class CustomClassNotFoundException extends JboException {
    public CustomClassNotFoundException(Class resourceClass, String errorCode, Object[] params) {
        super(resourceClass, errorCode, params);
    }
}
