// Stand-in for the framework's naming helper: the bind variable name used for an attribute.
package oracle.jbo.common;

public class JboNameUtil {
    public static String getDefaultBindingName(String attrName) {
        return "Bind" + attrName;
    }
}
