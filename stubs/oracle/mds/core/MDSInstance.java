// Stand-in for a metadata store instance: an in-memory map of absolute document names to DOM
// documents with their last-saved time, and the store's namespace mappings.
package oracle.mds.core;

import java.util.Map;
import java.util.TreeMap;

import oracle.mds.persistence.PersistenceManager;

import org.w3c.dom.Document;

public class MDSInstance {
    private final Map<String, MetadataObject> mDocuments = new TreeMap<String, MetadataObject>();
    private final PersistenceManager mPersistenceManager = new PersistenceManager();
    private long mLastModified;

    public PersistenceManager getPersistenceManager() {
        return mPersistenceManager;
    }

    /**
     * The saved documents, by absolute name.
     */
    public synchronized Map<String, MetadataObject> getDocuments() {
        return new TreeMap<String, MetadataObject>(mDocuments);
    }

    synchronized MetadataObject find(String absoluteName) {
        return mDocuments.get(absoluteName);
    }

    /**
     * Saves (or, with a null document, removes) a document; each save gets a later time.
     */
    synchronized void store(String absoluteName, Document document) {
        if (document == null) {
            mDocuments.remove(absoluteName);
        } else {
            mLastModified = Math.max(mLastModified + 1, System.currentTimeMillis());
            mDocuments.put(absoluteName, new MetadataObject(absoluteName, document, mLastModified));
        }
    }
}
