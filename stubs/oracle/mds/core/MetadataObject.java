// Stand-in for the metadata store's document handle: the DOM document and when it was last saved.
package oracle.mds.core;

import org.w3c.dom.Document;

public class MetadataObject {
    private final String mAbsoluteName;
    private final Document mDocument;
    private final long mLastModified;

    MetadataObject(String absoluteName, Document document, long lastModified) {
        mAbsoluteName = absoluteName;
        mDocument = document;
        mLastModified = lastModified;
    }

    public String getAbsoluteName() {
        return mAbsoluteName;
    }

    public Document getDocument() {
        return mDocument;
    }

    public long lastModified() {
        return mLastModified;
    }
}
