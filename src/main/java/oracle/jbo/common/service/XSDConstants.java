/*
 * Holds the namespace URIs and schema file names for service errors, metadata and types. It also
 * tests whether a namespace is one of the three system namespaces collected at class load.
 */
package oracle.jbo.common.service;

import java.util.HashSet;
import java.util.Set;

public class XSDConstants {
    public static final String NS_SVC_ERRORS = "http://xmlns.oracle.com/adf/svc/errors/";
    public static final String NS_SVC_METADATA = "http://xmlns.oracle.com/adf/svc/metadata/";
    public static final String NS_SVC_TYPES = "http://xmlns.oracle.com/adf/svc/types/";
    
    public static final String ERRORS_WSDL_FILE = "ServiceException.wsdl"; 
    public static final String ERRORS_XSD_FILE = "ServiceException.xsd";
    public static final String TYPES_XSD_FILE = "BC4JService.xsd";
    public static final String TYPES_CS_XSD_FILE = "BC4JServiceCS.xsd";
    public static final String METADATA_XSD_FILE = "ServiceMetadata.xsd";
    public static final String XSD_FILE_ROOT = "META-INF/wsdl/";
    
    private static final Set<String> NS =new HashSet<String>(3);
    
    static {
      NS.add(NS_SVC_ERRORS);
      NS.add(NS_SVC_METADATA);
      NS.add(NS_SVC_TYPES);
    }
    
    /**
     * Matching is exact string equality, so the trailing slash must be present. A null argument
     * returns false because the set holds no null.
     */
    public static final boolean isSystemNamespace(String ns) {
      return NS.contains(ns);
    }
}
