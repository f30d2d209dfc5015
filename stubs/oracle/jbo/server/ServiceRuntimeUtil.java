// Stand-in for the framework's service runtime utility: a row is valid while it is not removed.
package oracle.jbo.server;

public class ServiceRuntimeUtil {
    public static boolean isRowQCValid(ViewRowImpl row) {
        return !row.isDead();
    }
}
