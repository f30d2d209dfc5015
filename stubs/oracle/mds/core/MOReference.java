// Stand-in for the metadata store's reference to a document by absolute name.
package oracle.mds.core;

public class MOReference {
    private final String mAbsoluteName;

    MOReference(String absoluteName) {
        mAbsoluteName = absoluteName;
    }

    public String getAbsoluteName() {
        return mAbsoluteName;
    }
}
