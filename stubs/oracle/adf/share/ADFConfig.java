// Stand-in for the framework's configuration: holds the process-wide metadata store instance.
package oracle.adf.share;

import oracle.mds.core.MDSInstance;

public class ADFConfig {
    private MDSInstance mMDSInstance;

    ADFConfig() {
    }

    /**
     * Returns the metadata store instance, creating it when create is true and there is none.
     */
    public synchronized Object getMDSInstance(boolean create) {
        if (mMDSInstance == null && create) {
            mMDSInstance = new MDSInstance();
        }
        return mMDSInstance;
    }
}
