// Stand-in for one customization found by a customization query.
package oracle.mds.query;

import oracle.mds.core.MOReference;

public class CustResult {
    private final MOReference mName;
    private final String mSandboxName;
    private final boolean mGlobal;

    CustResult(MOReference name, String sandboxName, boolean global) {
        mName = name;
        mSandboxName = sandboxName;
        mGlobal = global;
    }

    public MOReference getMOName() {
        return mName;
    }

    public String getSandboxName() {
        return mSandboxName;
    }

    public boolean isGlobal() {
        return mGlobal;
    }
}
