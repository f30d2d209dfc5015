// Stand-in for a metadata version context: the sandbox read, if any.
package oracle.mds.versioning;

public class VersionContext {
    private final String mSandboxName;

    public VersionContext(String sandboxName) {
        mSandboxName = sandboxName;
    }

    public String getSandboxName() {
        return mSandboxName;
    }
}
