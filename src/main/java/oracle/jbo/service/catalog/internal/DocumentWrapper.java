package oracle.jbo.service.catalog.internal;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.jbo.JboException;
import oracle.jbo.service.catalog.Constants;
import oracle.mds.core.MetadataObject;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**<p>XML wrapper implementation for a single service document from the Service Catalog.</p>
 */
public class DocumentWrapper {
     /**
      * The capacity is only a sizing hint. The built string is a self-closing root element in the
      * catalog namespace.
      */
     private static final String EMPTYDOC = new StringBuilder(Constants.DOC_ELEM_NAME.length() * 2 + 25)
    .append("<").append(Constants.DOC_ELEM_NAME)
    .append(" xmlns=\"").append(Constants.NS_SVC_CATALOG).append("\"/>")
    .toString();

    private Document mDocument;
    private String mApplication;
    private String mName;
    /**
     * Entries are keyed by target namespace, so a duplicate namespace replaces the earlier entry.
     */
    private Map<String, DocumentEntryWrapper> mServices = new HashMap<String, DocumentEntryWrapper>(1);
    private boolean mDeleted;

    private DocumentWrapper(Document document) {
        mDocument = document;

        Element element = mDocument.getDocumentElement();
        mApplication = element.getAttribute(Constants.AT_APPLICATION);
        mName = element.getAttribute(Constants.AT_NAME);

        // The search covers all descendants by tag name, not only direct children of the root.
        NodeList nodeList = element.getElementsByTagName(Constants.EL_SERVICE);
        int length = nodeList != null ? nodeList.getLength() : 0;

        for (int i = 0; i < length; i++) {
            DocumentEntryWrapper service = new DocumentEntryWrapper((Element)nodeList.item(i));
            mServices.put(service.getTargetNamespace(), service);
        }
    }

    private DocumentWrapper(String appName, String svcName) {
        mApplication = appName;
        mName = svcName;
    }

    public static DocumentWrapper findServiceDocument(String documentName) {
        MetadataObject mo = Helper.findMetadataObject(documentName);
        // No null check is made here, so a missing metadata object fails at this call.
        Document document = mo.getDocument();
        return new DocumentWrapper(document);
    }

    public static DocumentWrapper findServiceDocument(String appName, String svcName) {
        String documentName = Helper.buildDocumentName(appName, svcName);
        return findServiceDocument(documentName);
    }

    /**
     * Unlike findServiceDocument, this returns null when there is no mutable document.
     */
    public static DocumentWrapper getServiceDocument(String appName, String svcName) {
        Document document = Helper.getMutableDocument(appName, svcName);

        if (document != null) {
            return new DocumentWrapper(document);
        }
        else {
            return null;
        }
    }

    public static DocumentWrapper newServiceDocument(String appName, String svcName) {
        return new DocumentWrapper(appName, svcName);
    }

    /**
     * Only marks the document; nothing is removed until saveChanges runs.
     */
    public static void deleteServiceDocument(DocumentWrapper document) {
        document.setDeleted(true);
    }


    /**
     * Get the application name for this document
     * @return the app name for this document
     */
    public String getApplication() {
        return mApplication;
    }

    /**
     * Get the name of this document
     * @return the name of this document
     */
    public String getName() {
        return mName;
    }

    /**
     * Get a collection of all DocumentEntryWrappers in this document.
     * @return the collection of all DocumentEntryWrapper instances on this document.
     */
    public Collection<DocumentEntryWrapper> getServices() {
        return mServices.values();
    }

    /**
     * Get a DocumentEntryWrapper for a given wsdl target namespace, null if not found
     * @param targetNS the name to locate
     * @return DocumentEntryWrapper corresponding to the targetNS
     */
    public DocumentEntryWrapper getService(String targetNS) {
        return mServices.get(targetNS);
    }

    /**
     * Add a new entry to this document representing a bound wsdl target namespace
     * @param targetNS a wsdl target namespace value
     * @param lbo an LBO name
     * @param lifecycle a lifecycle value
     * @param schemaLocation a location of the xsd
     * @param address the WS address of the wsdl
     * @return the new DocumentEntryWrapper instance
     */
    public DocumentEntryWrapper addService(String targetNS, String lbo, String lifecycle, String schemaLocation,
                                           String address) {
        DocumentEntryWrapper service = new DocumentEntryWrapper(targetNS, lbo, lifecycle, schemaLocation, address);
        // Replaces any entry with the same namespace; the replaced entry's element stays in the
        // DOM and is no longer tracked.
        mServices.put(targetNS, service);
        return service;
    }

    /**
     * Remove a DocumentEntryWrapper from this document
     * @param service the DocumentEntryWrapper to remove
     */
    public void removeService(DocumentEntryWrapper service) {
        // Deleted entries stay in the map until written, so getServices still returns them.
        service.setDeleted(true);
    }

    /**
     * Remove a DocumentEntryWrapper from this document corresponding to the targetNS
     * @param targetNS the wsdl targetNamespace corresponding to the entry to remove
     */
    public void removeService(String targetNS) {
        DocumentEntryWrapper service = getService(targetNS);

        if (service != null) {
            removeService(service);
        }
    }

    /**
     * Counts the services present on this document
     *
     * @return the number of services, not counting deleted ones
     */
    public int getServiceCount() {
        int count = 0;

        for (DocumentEntryWrapper service : mServices.values()) {
            if (!service.isDeleted()) {
                ++count;
            }
        }

        return count;
    }

    /**
     * The flush happens only when the write reports a change.
     */
    public void saveChanges() {
        if (writeDocument()) {
            Helper.flushChanges();
        }
    }

    private boolean writeDocument() {
        boolean written;

        if (mDeleted) {
            if (mDocument != null) {
                // A document that was never saved has nothing to delete, so only a persisted one
                // is removed.
                Helper.deleteMetadataObject(mApplication, mName);
                mDocument = null;
                written = true;
            }
            else {
                written = false;
            }
        }
        else {
            written = false;

            // Create the document from an empty catalog, if not already present
            if (mDocument == null) {
                DOMParser parser = new DOMParser();

                try {
                    parser.parse(new StringReader(EMPTYDOC));
                }
                catch (Exception ex) {
                    // The fixed empty catalog should always parse; any failure is wrapped as a
                    // JboException.
                    throw new JboException(ex);
                }

                Document document = parser.getDocument();
                Element element = document.getDocumentElement();
                element.setAttribute(Constants.AT_NAME, mName);
                element.setAttribute(Constants.AT_APPLICATION, mApplication);

                // The stored document comes from the metadata layer, not from the parsed copy, so
                // entries are written into the persisted instance.
                mDocument = Helper.createMetadataObject(mApplication, mName, document);

                written = true;
            }

            // Generate the XML for all the services found in this document
            for (DocumentEntryWrapper service : mServices.values()) {
                // Every entry must be written, so the results are combined with |= rather than a
                // short-circuiting operator.
                written |= service.writeContents(mDocument);
            }
        }

        return written;
    }

    private void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }
}
