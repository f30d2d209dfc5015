// Stand-in for a metadata store session: reads the instance's documents; creations, deletions
// and mutable copies stay in the session until flushChanges() saves those that changed.
package oracle.mds.core;

import java.io.StringWriter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.mds.config.MDSConfigurationException;
import oracle.mds.naming.ReferenceException;
import oracle.mds.notifications.NotificationManager;

import org.w3c.dom.Document;

public class MDSSession {
    private final MDSInstance mInstance;
    /** Documents this session created or holds mutable, by name. */
    private final Map<String, Document> mMutable = new LinkedHashMap<String, Document>();
    private final Set<String> mDeleted = new HashSet<String>();

    public MDSSession(MDSInstance instance) {
        mInstance = instance;
    }

    private SessionOptions mSessionOptions = new SessionOptions(null);

    public MDSInstance getMDSInstance() {
        return mInstance;
    }

    public SessionOptions getSessionOptions() {
        return mSessionOptions;
    }

    public void setSessionOptions(SessionOptions options) {
        mSessionOptions = options;
    }

    public MOReference getMOReference(String absoluteName) throws ReferenceException {
        if (absoluteName == null || !absoluteName.startsWith("/")) {
            throw new ReferenceException("Not an absolute document name: " + absoluteName);
        }
        return new MOReference(absoluteName);
    }

    public MetadataObject getMetadataObject(String absoluteName) throws MetadataNotFoundException, ReferenceException {
        return getMetadataObject(getMOReference(absoluteName));
    }

    public synchronized MetadataObject getMetadataObject(MOReference ref) throws MetadataNotFoundException {
        String name = ref.getAbsoluteName();
        MetadataObject saved = mDeleted.contains(name) ? null : mInstance.find(name);
        Document mutable = mMutable.get(name);
        if (mutable != null) {
            return new MetadataObject(name, mutable, saved != null ? saved.lastModified() : 0L);
        }
        if (saved == null) {
            throw new MetadataNotFoundException(name);
        }
        return saved;
    }

    public MetadataObject getMutableMO(MOReference ref) throws MetadataNotFoundException {
        return getMutableMO(ref, null, null);
    }

    /**
     * The flag is ignored in this stub, which keeps no customization layers, so the copy is always
     * the base document; the library applies customizations unless the flag is true.
     */
    public MetadataObject getMutableMO(MOReference ref, boolean ignoreCustomizations) throws MetadataNotFoundException {
        return getMutableMO(ref, null, null);
    }

    public MetadataObject getMutableMO(MOReference ref, Object customizationContext, Object sandbox,
                                       boolean ignoreCustomizations) throws MetadataNotFoundException {
        return getMutableMO(ref, customizationContext, sandbox);
    }

    /**
     * A session-private copy of the document; flushChanges() saves it.
     */
    public synchronized MetadataObject getMutableMO(MOReference ref, Object customizationContext,
                                                    Object sandbox) throws MetadataNotFoundException {
        MetadataObject mo = getMetadataObject(ref);
        if (!mMutable.containsKey(ref.getAbsoluteName())) {
            Document copy = (Document)mo.getDocument().cloneNode(true);
            mMutable.put(ref.getAbsoluteName(), copy);
            mo = new MetadataObject(ref.getAbsoluteName(), copy, mo.lastModified());
        }
        return mo;
    }

    public synchronized MetadataObject createMetadataObject(String absoluteName, Document document) throws ReferenceException {
        getMOReference(absoluteName);
        if (mMutable.containsKey(absoluteName) || (!mDeleted.contains(absoluteName) && mInstance.find(absoluteName) != null)) {
            throw new ReferenceException("Metadata object already exists: " + absoluteName);
        }
        mDeleted.remove(absoluteName);
        mMutable.put(absoluteName, document);
        return new MetadataObject(absoluteName, document, 0L);
    }

    public synchronized void deleteMetadataObject(MOReference ref) throws MetadataNotFoundException {
        getMetadataObject(ref);
        mMutable.remove(ref.getAbsoluteName());
        mDeleted.add(ref.getAbsoluteName());
    }

    /**
     * Saves the deletions and every created or mutable document whose content differs from the
     * saved one. The mutable copies stay with the session for later changes.
     */
    public synchronized void flushChanges() {
        NotificationManager notifications = NotificationManager.get(mInstance);
        for (String name : mDeleted) {
            mInstance.store(name, null);
            notifications.fireChanged(new MOReference(name));
        }
        mDeleted.clear();
        for (Map.Entry<String, Document> entry : mMutable.entrySet()) {
            MetadataObject saved = mInstance.find(entry.getKey());
            String text = serialize(entry.getValue());
            if (saved == null || !text.equals(serialize(saved.getDocument()))) {
                mInstance.store(entry.getKey(), (Document)entry.getValue().cloneNode(true));
                notifications.fireChanged(new MOReference(entry.getKey()));
            }
        }
    }

    private static String serialize(Document document) {
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new MDSConfigurationException(e.toString());
        }
    }
}
