package oracle.jbo.service.helper;

import commonj.sdo.Type;

import java.net.URL;
import java.util.List;
import java.util.Map;

import oracle.javatools.annotations.Exported;

/**
 * <code>SDOBuilderSrc</code> interface defines a generic interface of an SDO builder source
 * A concrete implementation of this would allow generate an SDO for an arbitrary
 * source
 *
 */
@Exported
public interface SDOBuilderSrc {

    /**
     * Returns the base types of this <code>SDOBuilderSrc</code>
     * 
     * @return map containing 0, 1 or multiple mappings of base type to schema location.
     */
    Map<Type, URL> getBaseTypes();
    
    /**
     * Returns the schema file location for this SDO builder source.
     */
    URL getSchemaLocation();

    /**
     * Returns the XML name of this generation context.
     */
    String getXMLName();

    /**
     * Returns the XML type name of this generation context.
     */
    String getXMLTypeName();
    
    /**
     * Returns the XML type namespace of this generated schema.
     */
    String getXMLNamespace();
    
    /**
     * Returns the names of the key properties of the SDO model.
     *  
     */
    List<String> getKeyPropertyNames();

    /**
     * Returns true if the type of context of this context is SDO many type.
     */
    boolean isMany();
    
    /**
     * Returns true if the type of the context has a nullable attribute.
     */
    boolean isNullable();

    /**
     * Return the fully qualified java class name of this generated compiled view def
     */
    String getJavaTypeName();
    
    /**
     * Returns the associated SDO Type.
     */
    Type getSDOType();

    /**
     * Return the properties of this context.
     */
    List<SDOBuilderSrc> getProperties();

    /**
     * Returns default value of the primitive type of this context.
     * Must return null if this context is not an SDO primitive type or this context 
     * does not have a default value.
     * 
     */
    Object getDefault();
    
    /**
     * Returns true if the type of the context is an SDO primitive type
     */
    boolean isSimpleType();

    /**
     * Returns the data type of property of this context.
     */
    Type getXMLDataTypeProperty();

    /**
     * Returns the mime type property of this context.
     */
    MimeTypeProperty getMimeTypeProperty();
    
    /**
     * Class to support the definition of the mime type and associated custom property.
     */
    static class MimeTypeProperty {
        /**
         * Holds a mime type and whether it is fixed; both are set once in the constructor and have
         * no setters.
         */
        private String mMimeType;
        private boolean mIsFixed;
        public MimeTypeProperty(String mimeType, boolean isFixed) {
            mMimeType = mimeType;
            mIsFixed = isFixed;
        }
        /**
         * Package-private accessors, readable only inside this package.
         */
        String getMimeType() {
            return mMimeType; 
        }
        boolean isFixed() {
            return mIsFixed;
        }
    };

}
