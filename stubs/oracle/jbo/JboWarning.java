// Stand-in for the framework's warning: a JboException of warning severity.
package oracle.jbo;

public class JboWarning extends JboException {
    public JboWarning(Class resourceClass, String errorCode, Object[] params) {
        super(resourceClass, errorCode, params);
        setSeverity(SEVERITY_WARNING);
    }

    public JboWarning(String message) {
        super(message);
        setSeverity(SEVERITY_WARNING);
    }
}
