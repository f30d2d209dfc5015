// Stand-in for the framework's service runtime utility: a row is valid while it is not removed;
// a missing row is not valid.
package oracle.jbo.server;

public class ServiceRuntimeUtil {
    public static boolean isRowQCValid(ViewRowImpl row) {
        return row != null && !row.isDead();
    }
}
