// Stand-in for the framework's class loading helper.
package oracle.adf.share.common;

public class ClassUtils {
    public static ClassLoader getClassLoader(Class clazz) {
        return clazz.getClassLoader();
    }
}
