package oracle.jbo.service.catalog.internal;

import java.net.URI;
import java.net.URISyntaxException;

import oracle.jbo.service.catalog.Constants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**<p>XML wrapper for a single service document entry in the Service Catalog.</p>
 */
public class DocumentEntryWrapper {
    private Element mElement;
    private String mTargetNamespace;
    private String mLBO;
    private String mLifecycle;
    private String mXSDLocation;
    private String mWSDLAddress;
    private boolean mDeleted;

    /**
     * Wraps an entry read from an existing document; every attribute is cached up front, so later
     * setters change only the cached values until writeContents runs.
     */
    DocumentEntryWrapper(Element element) {
        mElement = element;
        mTargetNamespace = mElement.getAttribute(Constants.AT_TARGETNAMESPACE);
        mLBO = mElement.getAttribute(Constants.AT_LBO);
        mLifecycle = mElement.getAttribute(Constants.AT_LIFECYCLE);
        mXSDLocation = mElement.getAttribute(Constants.AT_XSDLOCATION);
        mWSDLAddress = mElement.getAttribute(Constants.AT_WSDLADDRESS);
    }

    /**
     * Creates an entry with no element yet; writeContents builds and appends its element on the
     * next write.
     */
    DocumentEntryWrapper(String targetNS, String lbo, String lifecycle, String schemaLocation, String address) {
        mTargetNamespace = targetNS;
        mLBO = lbo;
        mLifecycle = lifecycle;
        mXSDLocation = schemaLocation;
        mWSDLAddress = address;
    }

    /**
     * Get the target namespace this entry binds to
     * @return the target namespace as a String
     */
    public String getTargetNamespace() {
        return mTargetNamespace;
    }

    /**
     * Get the name of the LBO provided on this object
     * @return the lbo as a String
     */
    public String getLBO() {
        return mLBO;
    }

    public void setLBO(String lbo) {
        mLBO = lbo;
    }

    /**
     * Get the lifecycle for this entry
     * @return the lifecycle
     */
    public String getLifecycle() {
        return mLifecycle;
    }

    /**
     * Set the lifecycle for this entry
     * @param lifecycle value
     */
    public void setLifecycle(String lifecycle) {
        mLifecycle = lifecycle;
    }

    /**
     * Get the location of the XSD for this entry
     * @return the XSD location
     */
    public String getXSDLocation() {
        return mXSDLocation;
    }

    /**
     * Set the location of the XSD for this entry
     * @param schemaLocation the XSD location
     */
    public void setXSDLocation(String schemaLocation) {
        mXSDLocation = schemaLocation;
    }

    /**
     * Get the URL for connecting to the WSDL for this entry
     * @return the URL for the WSDL
     */
    public String getWSDLAddress() {
        return mWSDLAddress;
    }

    /**
     * Set the URL for connecting to the WSDL for this entry
     * @param address the WSDL address
     */
    public void setWSDLAddress(String address) {
        mWSDLAddress = address;
    }

    /**
     * Returns true only when the DOM actually changed, so callers can skip flushing an unchanged
     * document. A deleted entry that was never written produces no change. The target namespace is
     * never rewritten on an existing element because it is the entry's key.
     */
    boolean writeContents(Document document) {
        boolean written;

        if (mDeleted) {
            if (mElement != null) {
                // Clearing mElement makes a repeated write of a deleted entry report no change.
                mElement.getParentNode().removeChild(mElement);
                mElement = null;
                written = true;
            }
            else {
                written = false;
            }
        }
        else if (mElement == null) {
            mElement = document.createElementNS(Constants.NS_SVC_CATALOG, Constants.EL_SERVICE);
            mElement.setAttribute(Constants.AT_TARGETNAMESPACE, mTargetNamespace);
            mElement.setAttribute(Constants.AT_LBO, mLBO);
            mElement.setAttribute(Constants.AT_LIFECYCLE, mLifecycle);
            mElement.setAttribute(Constants.AT_XSDLOCATION, mXSDLocation);
            mElement.setAttribute(Constants.AT_WSDLADDRESS, mWSDLAddress);
            document.getDocumentElement().appendChild(mElement);
            written = true;
        }
        else {
            written = false;
            written |= setAttribute(mElement, Constants.AT_LBO, mLBO, false);
            written |= setAttribute(mElement, Constants.AT_LIFECYCLE, mLifecycle, false);
            written |= setAttribute(mElement, Constants.AT_XSDLOCATION, mXSDLocation, false);
            // The WSDL address is compared as a URI, so a change in host or port alone does not
            // count as a change.
            written |= setAttribute(mElement, Constants.AT_WSDLADDRESS, mWSDLAddress, true);
        }

        return written;
    }

    private boolean setAttribute(Element serviceEl, String name, String value, boolean isURI) {
        String attrValue = serviceEl.getAttribute(name);
        boolean equals = isURI ? compareURIs(attrValue, value) : compareStrings(attrValue, value);

        if (!equals) {
            if (Helper.getLogger().isFinest()) {
                Helper.getLogger().finest("Updating attribute '" + name + "' from '" + attrValue + "' to '" + value +
                    "'");
            }

            serviceEl.setAttribute(name, value);
        }

        return !equals;
    }

    private boolean compareURIs(String oldValue, String newValue) {
        boolean same;

        try {
            // A null value makes the URI constructor throw NullPointerException, which is not
            // caught here.
            URI oldURI = new URI(oldValue);
            URI newURI = new URI(newValue);
            same = compareStrings(oldURI.getPath(), newURI.getPath());
        }
        catch (URISyntaxException ex) {
            same = compareStrings(oldValue, newValue);
        }

        return same;
    }

    private boolean compareStrings(String oldValue, String newValue) {
        boolean same;

        // Two nulls count as equal; null and any string count as different.
        if (oldValue == null) {
            same = newValue == null;
        }
        else {
            same = oldValue.equals(newValue);
        }

        return same;
    }

    void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    boolean isDeleted() {
        return mDeleted;
    }
}
