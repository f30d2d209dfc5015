// Stand-in for the metadata store's reference to a document by absolute name.
package oracle.mds.core;

public class MOReference {
    private final String mAbsoluteName;

    public MOReference(String absoluteName) {
        mAbsoluteName = absoluteName;
    }

    public String getAbsoluteName() {
        return mAbsoluteName;
    }

    /** The document's name: this reference. */
    public MOReference getMOName() {
        return this;
    }
}
