// Stand-in for a metadata session's options: the version context (sandbox) it reads.
package oracle.mds.core;

import oracle.mds.versioning.VersionContext;

public class SessionOptions {
    private final VersionContext mVersionContext;

    public SessionOptions(VersionContext versionContext) {
        mVersionContext = versionContext;
    }

    public VersionContext getVersionContext() {
        return mVersionContext;
    }
}
