// Stand-in for the framework's class loading helper: loads a class by name with the thread's
// context class loader.
package oracle.jbo.common;

public class JBOClass {
    public static Class forName(String className) throws ClassNotFoundException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }
}
