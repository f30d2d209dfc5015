// Stand-in for a sandbox in use by a metadata session.
package oracle.mds.sandbox;

public class SandboxUsage {
    private final String mSandboxName;

    SandboxUsage(String sandboxName) {
        mSandboxName = sandboxName;
    }

    public String getSandboxName() {
        return mSandboxName;
    }
}
