/*
 * Describes one view attribute as a leaf SDO property source, with no child properties, key names,
 * base types or schema location. getSDOType resolves the type in one of two ways. If the attribute
 * has an XSD type name, that name gives a complex type. Otherwise the attribute's Java type is
 * mapped through SDOTypeHandler. getAttrJavaType settles that Java type: attributes whose value
 * type is Boolean report Boolean, and integral Number attributes are narrowed by their precision.
 * getDefault converts a Boolean-mapped default in the same way, so the default value matches the
 * reported type.
 */
package oracle.jbo.service.helper;

import commonj.sdo.Type;

import java.math.BigInteger;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.jbo.common.sdo.SDOHelper;
import oracle.jbo.common.sdo.SDOTypeHandler;
import oracle.jbo.server.JboValueMap;
import oracle.jbo.server.ViewAttributeDefImpl;

public class SDOViewAttrBuilderSrcImpl implements SDOBuilderSrc
{
  public SDOViewAttrBuilderSrcImpl(ViewAttributeDefImpl viewAttr)
  {
    mViewAttr = viewAttr;
  }
  
  public Map<Type, URL> getBaseTypes()
  {
    return Collections.emptyMap();
  }  

  public Object getDefault()
  {
    Object defaultValue = mViewAttr.getDefaultValue();

    // Only a non-null default on a Boolean-mapped attribute is converted, so a null default stays
    // null.
    if (defaultValue != null && isMappedBoolean(mViewAttr))
    {
      defaultValue =
        SDOHelper.INSTANCE.convertToSDOValue(Boolean.class, defaultValue, mViewAttr);
    }
    
    return defaultValue;
  }
  
  public String getJavaTypeName()
  {
    Type sdoType = getSDOType();
    // getJavaTypeName has no lookup of its own; it uses whichever type getSDOType resolved,
    // including a complex XSD type.
    return sdoType.getInstanceClass().getName();
  }
  
  public List<String> getKeyPropertyNames()
  {
    return Collections.emptyList();
  }

  public MimeTypeProperty getMimeTypeProperty()
  {
    // A literal MIME_TYPE wins over MIME_TYPE_REF; the boolean flag is true for the literal value
    // and false for the reference.
    String mimeType = (String) mViewAttr.getProperty("MIME_TYPE");

    if (mimeType != null)
      return new MimeTypeProperty(mimeType, true);

    mimeType = (String) mViewAttr.getProperty("MIME_TYPE_REF");

    if (mimeType != null)
      return new MimeTypeProperty(mimeType, false);
    
    return null;
  }
  
  public List<SDOBuilderSrc> getProperties()
  {
    return Collections.emptyList();
  }  

  public URL getSchemaLocation()
  {
    return null;
  }

  public Type getSDOType()
  {
    // An XSD type name takes precedence, and the Java type is then not consulted at all.
    if (mViewAttr.getXSDTypeName() != null)
    {
      return SDOTypeHandler.getComplexType(mViewAttr.getXSDTypeName().toString());
    }

    String javaTypeName = getAttrJavaType();
    return SDOTypeHandler.getSDOType(javaTypeName);
  }
  
  public Type getXMLDataTypeProperty()
  {
    return null;
  }

  public String getXMLName()
  {
    return mViewAttr.getName();
  }

  public String getXMLNamespace()
  {
    return null;
  }

  public String getXMLTypeName()
  {
    // Unlike getSDOType, this ignores any XSD type name and always derives the XML type from the
    // Java type.
    String javaTypeName = getAttrJavaType();
    return SDOTypeHandler.getXSDTypeName(javaTypeName);
  }

  public boolean isMany()
  {
    byte attrKind = mViewAttr.getAttributeKind();
    // Attribute kind 6 is the only kind reported as many-valued.
    return (attrKind == 6);
  }

  public boolean isNullable()
  {
    return !mViewAttr.isMandatory();
  }

  public boolean isSimpleType()
  {
    byte attrKind = mViewAttr.getAttributeKind();
    // Kinds 2 and 6 are the only kinds treated as non-simple.
    return ((attrKind != 2) &&
            (attrKind != 6));
  }

  protected String getAttrJavaType()
  {
    // The Boolean check runs first, so a Boolean-mapped attribute reports Boolean even when its
    // Java type is Number.
    if (isMappedBoolean(mViewAttr))
    {
      return Boolean.class.getName();
    }

    Class javaType = mViewAttr.getJavaType();

    // Integral numbers are narrowed to a Java type by their precision
    if (oracle.jbo.domain.Number.class.equals(javaType) && mViewAttr.getScale() == 0)
    {
      // For example, precision 9 gives Integer, precision 10 to 18 gives Long, and precision 19 or
      // more gives BigInteger; a nonzero scale skips this and keeps Number.
      int precision = mViewAttr.getPrecision();
      if (precision < 10)
        javaType = Integer.class;
      else if (precision >= 10 && precision < 19)
        javaType = Long.class;
      else
        javaType = BigInteger.class;
    }

    return javaType.getName();
  }

  private boolean isMappedBoolean(ViewAttributeDefImpl viewAttr)
  {
    return BOOLEAN_CLASS_NAME.equals(JboValueMap.getValueTypeName(viewAttr));
  }
  
  private ViewAttributeDefImpl mViewAttr;
  private static final String BOOLEAN_CLASS_NAME = Boolean.class.getName();
}
