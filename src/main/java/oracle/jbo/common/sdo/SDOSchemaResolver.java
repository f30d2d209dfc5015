package oracle.jbo.common.sdo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Restricted;
import oracle.jbo.common.service.XSDConstants;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.naming.ReferenceException;
import oracle.mds.xml.MergedXML;

import org.eclipse.persistence.sdo.helper.DefaultSchemaResolver;
import org.xml.sax.SAXException;

/**
 * The SDOSchemaResolver is called by EclipseLink when it needs
 * to resolve an XML schema location.
 *
 * <p>When a schemaLocation is relative, the resolver resolves the path relative to the
 * source XSD's system id, or to the base schema location if there is none.
 * It first tries to load the schema through MDS; if not resolved in this fashion,
 * it loads the schemaLocation from the resolved URL or the classpath.
 */
public class SDOSchemaResolver extends DefaultSchemaResolver {


    /**
     * Classpath protocol.
     */
    public final static String CLASSPATH_PROTOCOL = "classpath:/";

    /**
     * oramds scheme
     */
    public static final String ORAMDS_SCHEME = "oramds";

    /**
     * oramds protocol
     */
    public static final String ORAMDS_PROTOCOL = "oramds:/";

    /**
     * MDS is used unless this system property is set to something other than "true"
     * (case-insensitive). It is also used only when an MDS instance is configured.
     */
    private static final String JBO_SDO_USES_MDS = "jbo.sdo.usemds";

    /**
     * Keys are '/'-prefixed document names. Values are the MDS lastModified Long when the metadata
     * object was found, otherwise Boolean.TRUE.
     */
    private HashMap _mdsDocuments = new HashMap();
    private Boolean _usesMDS;
    private ADFLogger _logger = ADFLogger.createADFLogger(SDOSchemaResolver.class);
    private ADFLogger _traceLogger = ADFLogger.createADFLogger("oracle.adf.model.svc.trace.ServiceExecution");
    /**
     * Default constructor.
     */
    @Restricted
    public SDOSchemaResolver() {}

    /**
     * The <code>resolveSchema</code> method attempts to resolve a schemaLocation
     * with a baseURL, if the schema is not located on the classpath.
     *
     * @param namespace the namespace of the schema being resolved.
     * @param schemaLocation the location attribute of the XSD's <code><import></code>
     * and <code><include></code> directive.
     * @return a source for the resolved schema, or null if resolving failed.
     */
    @Override
    public Source resolveSchema(Source sourceXSD, String namespace, String schemaLocation) {
        _logger.finer("namespace=" + namespace + " schemaLocation=" + schemaLocation);

        try
        {
            String documentName = null; // path used when fetching from MDS
            if (schemaLocation == null)
            {
                return null;
            }
            else {


            // oramds:/ locations go straight to MDS, bypassing the system-namespace and usesMDS
            // checks below. Their failures end in the outer catch, which returns null.
            if (schemaLocation.startsWith(ORAMDS_PROTOCOL))
            {
                // Resolve oramds:/ locations. The whole thing is the
                // document name.
                documentName = schemaLocation.substring(ORAMDS_PROTOCOL.length());
                return getMDSStreamSource(documentName);
            }

            URL targetURL = null;

            // targetURL stays null here, so after an MDS miss the name is loaded through the
            // context class loader.
            if (schemaLocation.startsWith(CLASSPATH_PROTOCOL))
            {
                // Resolve CLASSPATH:/ locations. The whole thing is the
                // document name.
                documentName = schemaLocation.substring(CLASSPATH_PROTOCOL.length());
            }
            else {

            // Otherwise, resolve location relative to the baseURL
            // to try to load the schemaLocation from the path
            // relative to the base URL.
            URI baseURI;

            if (sourceXSD != null && sourceXSD.getSystemId() != null) {
                // Resolve using the source XSD source system Id
                _logger.finer("Resolve using source system id " + sourceXSD.getSystemId());
                baseURI = new URI(sourceXSD.getSystemId());
            } else {
                // Resolve using the base URL as the location from which
                // schema locations are resolving against, this may be a
                // base schema location.
                _logger.finer("Resolve using base schema location " + getBaseSchemaLocation());
                baseURI = new URI(getBaseSchemaLocation());
            }
            String scheme = null;
            // An opaque base such as "jar:file:/a/lib.jar!/xsd/A.xsd" cannot resolve relative
            // references. The scheme is stripped, the rest is resolved and the scheme is put back,
            // so "B.xsd" becomes "jar:file:/a/lib.jar!/xsd/B.xsd".
            if (baseURI.isOpaque()) {
                scheme = baseURI.getScheme();
                baseURI = new URI(baseURI.getRawSchemeSpecificPart());
            }
            baseURI = baseURI.resolve(schemaLocation);
            if (scheme != null) {
                baseURI = new URI(scheme + ":" + baseURI.toString());
            }

            try {
              targetURL = baseURI.toURL();
              documentName = targetURL.getPath();
              // An oramds URL becomes an MDS name without its leading slash. targetURL is cleared,
              // so any non-MDS fallback goes through the classpath.
              if (ORAMDS_SCHEME.equals(targetURL.getProtocol())) {
                targetURL = null;
                // get rid of the leading slash
                documentName = documentName.substring(1);
              } else {
                // indexOf returns -1 when absent, so 1 and 4 mean "not found". Path
                // "file:/a/lib.jar!/xsd/B.xsd" gives "xsd/B.xsd". A plain file URL gives null,
                // which skips MDS and opens targetURL directly.
                int index = documentName.indexOf("!/") + 2;
                
                if (index == 1) {
                  // we haven't found the "!/", so look for: ".jar/"
                  index = documentName.indexOf(".jar/") + 5;
                  // if we now have 4, we want to return -1, if we still have -1, we will also return -1
                  if (index == 4) {
                    index = -1;
                  }
                }
                
                documentName = (index == -1) ?
                        //no jar path component found
                        null :
                             documentName.substring(index);

              }
            } catch (MalformedURLException murle) {
              // Possibly from ramd:, prt:, mds:, or classpath:
              targetURL = null;
              // Thrown when no URL handler exists for the scheme. The path, minus its leading
              // slash, is then resolved through MDS or the classpath.
              documentName = baseURI.getPath().substring(1);
            }
            }
            try
            {
                // Only MetadataNotFoundException falls back to the URL or classpath. Other MDS
                // errors reach the outer catch and yield null.
                if ((null != documentName) &&
                    !XSDConstants.isSystemNamespace(namespace) &&
                    usesMDS())
                {
                    return getMDSStreamSource(documentName);
                }
            }
            catch (MetadataNotFoundException e)
            {
                _logger.finer("Cannot find schema in MDS: /" + documentName + ": " + e.getMessage());
                _logger.finest(e);
                
            }

            if (targetURL == null) {
              targetURL = getResource(documentName);
              if (targetURL == null) {
                _logger.severe("Cannot find schema: /" + documentName);
                return null;
              }
            }
            InputStream is = targetURL.openStream();
            Source targetXSD = new StreamSource(is);
            targetXSD.setSystemId(targetURL.toExternalForm());
            // Sources outside MDS have no timestamp, so they are recorded as TRUE; a plain file
            // or http location has no document name and is not recorded.
            if (documentName != null)
                _mdsDocuments.put('/' + documentName, Boolean.TRUE);
            _logger.finer("Accessed schema location: " + targetXSD.getSystemId());
            if (_traceLogger.isFinest()) {
                _traceLogger.finest("found schema /" + documentName);
            }
            return targetXSD;
           } //else
        } catch (java.lang.Exception e)
        {
            _logger.severe("Cannot access schema location: " + schemaLocation + ": " + e.getMessage());
            _logger.finest(e);

            if (_traceLogger.isFinest()) {
                _traceLogger.finest("can't find schema namespace/location " + namespace +"/"+schemaLocation);
                _traceLogger.finest(e);            
            }
        }

        return null;
    }

    /**
     * Finds the resource with the specified name on the classpath.
     *
     * @param resourcePath the resource name
     * @return a URL to the resource or null if not found.
     */
    protected URL getResource(String resourcePath)
    {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL url = cl.getResource(resourcePath);
        if (url == null)
        {
            return null;
        }
        else
        {
            // Try to have ClassLoader load a URL (such as file:/),
            // substituting spaces by %20.
            try {
                String uriStr = url.toString();
                // Spaces are escaped, e.g. "file:/my dir/a.xsd" becomes "file:/my%20dir/a.xsd". If
                // the rebuilt URL is malformed, the loader's own URL is returned.
                uriStr = uriStr.replaceAll(" ", "%20");
                return new URL(uriStr);
            } catch (MalformedURLException e) {
                return url;
            }
        }
    }

    private boolean usesMDS()
    {
        if (_usesMDS == null)
        {
            // Evaluated once per resolver instance. Later changes to the property or the MDS
            // configuration are not seen.
            if (System.getProperty(JBO_SDO_USES_MDS, "true").equalsIgnoreCase("true") &&
                ADFContext.getCurrent().getADFConfig().getMDSInstance(false) != null)
            {
                _usesMDS = Boolean.TRUE;
            }
            else
            {
                _usesMDS = Boolean.FALSE;
            }
        }

        // An identity comparison is enough, because only the Boolean.TRUE and Boolean.FALSE
        // constants are ever assigned.
        return (_usesMDS == Boolean.TRUE);
    }

    private MDSSession getMDSSession()
    {
        return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    }

    /**
     * Creates an input stream for the specified MDS document.
     * The documentName must not begin with a '/' character.
     */
    private Source getMDSStreamSource(String documentName) throws IOException,
                                                                  SAXException,
                                                                  MetadataNotFoundException,
                                                                  ReferenceException
    {
        _logger.finer("documentName=/" + documentName);
        MDSSession mdsSession = getMDSSession();
        // MDS names are absolute, so a name that already starts with '/' would produce "//".
        MetadataObject mdsObject = mdsSession.getMetadataObject('/' + documentName);

        if (mdsObject != null)
        {
            long lastModified = mdsObject.lastModified();
            _mdsDocuments.put('/' + documentName, lastModified);
            _logger.finest("schema /" + documentName + " lastUpdateTime: " + lastModified);
        }
        else {
            // A missing metadata object is still recorded, and the merged stream is still
            // requested. Any failure from that request propagates to the caller.
            _mdsDocuments.put('/' + documentName, Boolean.TRUE);
            _logger.warning("schema /" + documentName + " not found through MDS getMetadataObject()!");
        }

        InputStream is = MergedXML.getXMLInputStream('/' + documentName, getMDSSession());
        Source targetXSD = new StreamSource(is);
        // This system id makes relative imports inside the schema resolve back to MDS names. For
        // example, "B.xsd" from "oramds:/xsd/A.xsd" becomes "xsd/B.xsd".
        targetXSD.setSystemId(ORAMDS_PROTOCOL + documentName);
        if (_traceLogger.isFinest()) {
            _traceLogger.finest("found schema /" + documentName + " from MDS or ear!");                                
        }
        return targetXSD;
    }

    /**
     * Returns a map of lastUpdateTime values for documents which
     * were accessed via this schema resolver.  The document names
     * are the map's keys. If lastUpdateTime is not available for a document,
     * its map value is Boolean.TRUE.
     */
    public Map getMDSDocumentMap()
    {
        // This is the live map, so later resolutions keep adding entries to what callers hold.
        return _mdsDocuments;
    }
}
