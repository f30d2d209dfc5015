// Stand-in for the sandbox helper: the sandbox a version context reads, or null.
package oracle.mds.sandbox;

import oracle.mds.versioning.VersionContext;

public class SandboxHelper {
    public static SandboxUsage getSandboxUsage(VersionContext context) {
        return context == null || context.getSandboxName() == null ? null : new SandboxUsage(context.getSandboxName());
    }
}
