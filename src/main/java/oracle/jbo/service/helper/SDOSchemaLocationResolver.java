package oracle.jbo.service.helper;

import commonj.sdo.Type;

import java.net.URL;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jbo.common.service.XSDConstants;

import org.eclipse.persistence.sdo.helper.SchemaLocationResolver;

/**
 * Resolves import locations between generated schemas using a type-to-URL map supplied by the
 * caller.
 */
public class SDOSchemaLocationResolver implements SchemaLocationResolver {
    private Map<Type, URL> mSchemaLocationMap;

    private ADFLogger _logger = ADFLogger.createADFLogger(SDOSchemaLocationResolver.class);

    public SDOSchemaLocationResolver(Map<Type, URL> schemaLocationMap) {
        mSchemaLocationMap = schemaLocationMap;
    }

    /**
     * Returns a location pointing to the schema file where targetType is defined. 
     * The location is relative to the schema file where sourceType is defined where possible. 
     * @param sourceType
     * @param targetType
     * @return null if both sourceType and targetType are defined in the same schema file, for built-in SDO types,
     *         or if no location is known. Otherwise, return a location. 
     */
    public String resolveSchemaLocation(Type sourceType, Type targetType) {
        try {
        // Error and common service types resolve to fixed classpath schemas regardless of the map.
        if (targetType.getURI().equals(XSDConstants.NS_SVC_ERRORS)) {
            return getSystemFilePath(XSDConstants.ERRORS_XSD_FILE);
        } else if (targetType.getURI().equals(XSDConstants.NS_SVC_TYPES)) {
            return getSystemFilePath(XSDConstants.TYPES_XSD_FILE);
        } else if (targetType.getURI().equals("commonj.sdo/java") || 
                   targetType.getURI().equals("commonj.sdo/xml") || 
                   targetType.getURI().equals("commonj.sdo")) {
            // Built-in SDO namespaces need no import, so no location is returned.
            return null;
        } 
        
        URL url = mSchemaLocationMap.get(targetType);
        if (url == null) {
            _logger.finer("Cannot find schema location for type: {" + targetType.getURI() + "}" + targetType.getName());
            return null;
        }
        URL base = mSchemaLocationMap.get(sourceType);
        // Equal locations mean both types live in one schema file, which needs no import.
        if (url.equals(base)) 
            return null; // same schema file
        
        if ("oramds".equals(url.getProtocol())) {
            // A source type missing from the map leaves base null, which is treated like a source
            // outside the metadata store.
            if (base == null || !"oramds".equals(base.getProtocol())) {
                // The target is in metadata but the source is not, so no relative location
                // can be produced; the external form of the target location is returned.
                return url.toExternalForm();
            }
            
            // Both are oramds: map them to file locations with the same relative layout
            url = toLocationURL(url.getPath());
            // Both metadata paths are rebased under "./" so the relative spec keeps their
            // directory layout.
            base = toLocationURL(base.getPath());
        }
        return URLFileSystem.toRelativeSpec(url, base);
        } catch (Exception e) {
          // Any failure is printed and yields null, the same result as an unknown location.
          e.printStackTrace();
          return null;
        }
    }
    
    /**
     * Example: "BC4JService.xsd" gives "classpath:/META-INF/wsdl/BC4JService.xsd".
     */
    public static String getSystemFilePath(String schemaFileName) {
        StringBuilder sb = new StringBuilder("classpath:/");
        sb.append(XSDConstants.XSD_FILE_ROOT);
        sb.append(schemaFileName);
        return sb.toString();
    }
    
    public static String toClasspathLoc(String filePath) {
        return "classpath:/" + filePath; 
    }
    public static URL toClasspathURL(String filePath) {
        return URLFactory.newURL(toClasspathLoc(filePath));
    }

    public static URL toLocationURL(String filePath) {
        return URLFactory.newFileURL("./" + filePath);
    }

    /**
     * Classpath targets are returned unchanged; other paths are made relative to the source path.
     */
    public static String toRelativeLoc(String sourcePath, String targetPath) {
        if (targetPath.startsWith("classpath:/")) {
            // assume it's a root path
            return targetPath;
        }
        URL url = toLocationURL(targetPath);
        URL base =  toLocationURL(sourcePath);
        return URLFileSystem.toRelativeSpec(url, base);
    }

}
