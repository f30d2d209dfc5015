// Stand-in for the framework's diagnostics: assertions and stack trace logging.
package oracle.jbo.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Diagnostic {
    public static void ASSERT(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    public static void printStackTrace(Exception e) {
        Logger.getLogger(Diagnostic.class.getName()).log(Level.FINE, e.toString(), e);
    }
}
