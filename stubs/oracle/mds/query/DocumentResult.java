// Stand-in for one document found by a document query.
package oracle.mds.query;

public class DocumentResult {
    private final String mAbsoluteName;

    DocumentResult(String absoluteName) {
        mAbsoluteName = absoluteName;
    }

    public String getAbsoluteName() {
        return mAbsoluteName;
    }
}
