/*
 * Builds a static registry that maps Java class names (primitive keywords, wrapper and JDBC
 * classes, ADF domain classes) to an XSD type name, an SDO type and a result wrapper class name.
 * Class loading first runs init(true), which defines the service schema into one shared helper
 * context, records which classes the schema types stand for, and looks up the special SDO types
 * and the two predefined complex types. Only then are the mappings registered, each holding the
 * SDO type fields as they were at that moment. The public methods are static lookups on these
 * maps. reinit reloads the types and points the existing mappings at the new ones.
 */
package oracle.jbo.common.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.adf.share.common.ClassUtils;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.common.service.XSDConstants;
import oracle.jbo.common.service.types.BigDecimalResult;
import oracle.jbo.common.service.types.BigIntegerResult;
import oracle.jbo.common.service.types.BooleanResult;
import oracle.jbo.common.service.types.ByteResult;
import oracle.jbo.common.service.types.BytesResult;
import oracle.jbo.common.service.types.DataHandlerResult;
import oracle.jbo.common.service.types.DataObjectResult;
import oracle.jbo.common.service.types.DateResult;
import oracle.jbo.common.service.types.DoubleResult;
import oracle.jbo.common.service.types.FloatResult;
import oracle.jbo.common.service.types.IntegerResult;
import oracle.jbo.common.service.types.LongResult;
import oracle.jbo.common.service.types.MethodResult;
import oracle.jbo.common.service.types.ShortResult;
import oracle.jbo.common.service.types.StringResult;
import oracle.jbo.common.service.types.TimeResult;
import oracle.jbo.common.service.types.TimestampResult;
import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.Char;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.DBSequence;
import oracle.jbo.domain.NClobDomain;
import oracle.jbo.domain.TimestampLTZ;
import oracle.jbo.domain.TimestampTZ;

import org.eclipse.persistence.sdo.SDOConstants;
import org.eclipse.persistence.sdo.SDOType;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * This class contains information about various supported intrinsic ADF business component types which should be
 * used for Service interface types, parameters and return values.
 */
@Concealed("Use {@link oracle.jbo.service.helper.SDOTypeBuilder} and related classes for SDO generation.")
public class SDOTypeHandler {

  /**
   * Schema definition and every getType lookup go through this one context, so the types defined
   * in init can be found by the lookups that follow them.
   */
  private static final SDOHelperContext sHelperContext =
    new SDOHelperContext(ClassUtils.getClassLoader(SDOHelperContext.class));

  /**
   * Looked up once at class load from the core namespace and never refreshed by reinit, unlike the
   * fields below.
   */
  private static final SDOType SDO_DATAOBJECT = (SDOType) sHelperContext.getTypeHelper().getType("commonj.sdo", "DataObject");

  // Contains mapping of java class to QName of where the class was defined.
  private static Map<String, QName> sClassToQNameMap = new HashMap<String, QName>();

  /**
   * Internal map of intrinsic type name to {@link TypeMapping} structures.
   */
  private static Map<String, TypeMapping> sTypeMap;
  
  /**
   * Assigned in init. If init throws before an assignment, the field keeps its previous value,
   * which is null on the first load.
   */
  private static Type SDO_DATAHANDLER;
  private static Type SDO_METHODRESULT;
  private static Type SDO_TIMESTAMP;
  private static Type SDO_TIME;
  private static Type SDO_DATE;

  /**
   * Complex types predefined in the service schema, keyed by their QName string.
   */
  private static Map<String, Type> sComplexTypeMap = new HashMap<String, Type>();

  static {
    // Must run before the addTypeMapping calls, because each TypeMapping stores the current value
    // of SDO_TIMESTAMP, SDO_DATAHANDLER and the others. Reversing the order would register these
    // mappings with null types.
    init(true);

    // Register SDO class and XSD mapping to java
    sTypeMap = new HashMap<String, TypeMapping>(31, 1.0f);

    // Primitives are keyed by their keyword and wrappers by their full class name. Both share an
    // XSD name and a wrapper class, but each has its own SDO type (SDO_BOOLEAN versus
    // SDO_BOOLEANOBJECT).
    addTypeMapping("boolean", "boolean", SDOConstants.SDO_BOOLEAN, BooleanResult.class.getName());
    addTypeMapping(Boolean.class.getName(), "boolean", SDOConstants.SDO_BOOLEANOBJECT, BooleanResult.class.getName());
    addTypeMapping("byte", "byte", SDOConstants.SDO_BYTE, ByteResult.class.getName());
    addTypeMapping(Byte.class.getName(), "byte", SDOConstants.SDO_BYTEOBJECT, ByteResult.class.getName());
    // Both the runtime name of byte[] ("[B") and the source spelling "byte[]" are registered, so a
    // lookup by either form finds the SDO_BYTES mapping.
    addTypeMapping(byte[].class.getName(), "hexBinary", SDOConstants.SDO_BYTES, BytesResult.class.getName());
    addTypeMapping("byte[]", "hexBinary", SDOConstants.SDO_BYTES, BytesResult.class.getName());
    addTypeMapping("char", "string", SDOConstants.SDO_CHARACTER, StringResult.class.getName());
    addTypeMapping(Character.class.getName(), "string", SDOConstants.SDO_CHARACTEROBJECT, StringResult.class.getName());
    addTypeMapping("double", "double", SDOConstants.SDO_DOUBLE, DoubleResult.class.getName());
    addTypeMapping(Double.class.getName(), "double", SDOConstants.SDO_DOUBLEOBJECT, DoubleResult.class.getName());
    addTypeMapping("float", "float", SDOConstants.SDO_FLOAT, FloatResult.class.getName());
    addTypeMapping(Float.class.getName(), "float", SDOConstants.SDO_FLOATOBJECT, FloatResult.class.getName());
    addTypeMapping("int", "int", SDOConstants.SDO_INT, IntegerResult.class.getName());
    addTypeMapping(Integer.class.getName(), "int", SDOConstants.SDO_INTOBJECT, IntegerResult.class.getName());
    addTypeMapping("long", "long", SDOConstants.SDO_LONG, LongResult.class.getName());
    addTypeMapping(Long.class.getName(), "long", SDOConstants.SDO_LONGOBJECT, LongResult.class.getName());
    addTypeMapping("short", "short", SDOConstants.SDO_SHORT, ShortResult.class.getName());
    addTypeMapping(Short.class.getName(), "short", SDOConstants.SDO_SHORTOBJECT, ShortResult.class.getName());
    addTypeMapping(String.class.getName(), "string", SDOConstants.SDO_STRING, StringResult.class.getName());
    // The Char domain is treated exactly like String: XSD "string", SDO_STRING and StringResult.
    addTypeMapping(Char.class.getName(), "string", SDOConstants.SDO_STRING, StringResult.class.getName());

    addTypeMapping(BigDecimal.class.getName(), "decimal", SDOConstants.SDO_DECIMAL, BigDecimalResult.class.getName());
    // The ADF Number domain resolves to the same decimal mapping as BigDecimal.
    addTypeMapping(oracle.jbo.domain.Number.class.getName(), "decimal", SDOConstants.SDO_DECIMAL,
                   BigDecimalResult.class.getName());

    addTypeMapping(BigInteger.class.getName(), "integer", SDOConstants.SDO_INTEGER, BigIntegerResult.class.getName());
    // DBSequence is exposed as an XSD integer backed by BigIntegerResult.
    addTypeMapping(DBSequence.class.getName(), "integer", SDOConstants.SDO_INTEGER, BigIntegerResult.class.getName());
    // No wrapper class is given, so getSDOWrapperClassName returns null for java.lang.Object.
    addTypeMapping(java.lang.Object.class.getName(), "anyType", SDOConstants.SDO_OBJECT, null);

    // java.util.Date maps to "dateTime" with the timestamp type, while java.sql.Date on the next
    // line maps to "date".
    addTypeMapping(Date.class.getName(), "dateTime", SDO_TIMESTAMP, TimestampResult.class.getName());
    addTypeMapping(java.sql.Date.class.getName(), "date", SDO_DATE, DateResult.class.getName());
    addTypeMapping(Time.class.getName(), "time", SDO_TIME, TimeResult.class.getName());
    addTypeMapping(Timestamp.class.getName(), "dateTime", SDO_TIMESTAMP, TimestampResult.class.getName());
    addTypeMapping(oracle.jbo.domain.Date.class.getName(), "dateTime", SDO_TIMESTAMP, TimestampResult.class.getName());
    addTypeMapping(oracle.jbo.domain.Timestamp.class.getName(), "dateTime", SDO_TIMESTAMP,
                   TimestampResult.class.getName());
    addTypeMapping(TimestampLTZ.class.getName(), "dateTime", SDO_TIMESTAMP,
                   TimestampResult.class.getName());
    addTypeMapping(TimestampTZ.class.getName(), "dateTime", SDO_TIMESTAMP,
                   TimestampResult.class.getName());

    // XSD typename used for these objects is base64Binary.
    addTypeMapping("javax.activation.DataHandler", "base64Binary", SDO_DATAHANDLER, DataHandlerResult.class.getName());
    // Each "base64Binary" entry is repointed to the reloaded SDO_DATAHANDLER by reinit.
    addTypeMapping(BlobDomain.class.getName(), "base64Binary", SDO_DATAHANDLER, DataHandlerResult.class.getName());
    addTypeMapping(ClobDomain.class.getName(), "base64Binary", SDO_DATAHANDLER, DataHandlerResult.class.getName());
    addTypeMapping(NClobDomain.class.getName(), "base64Binary", SDO_DATAHANDLER, DataHandlerResult.class.getName());

    // Uses the core DataObject type, which reinit leaves untouched.
    addTypeMapping(DataObject.class.getName(), "anyType", SDO_DATAOBJECT,
                   DataObjectResult.class.getName());

    // The void entry has an empty XSD name. reinit updates it by its "void" key, not through
    // getTypesByXSD.
    addTypeMapping("void", "", SDO_METHODRESULT, MethodResult.class.getName());
  }

  /**
   * The class name must be registered; otherwise getSDOType returns null and calling
   * getInstanceClass on it throws a NullPointerException.
   */
  public static String getSDOJavaClassName(String paramClassName) {
    Type type = getSDOType(paramClassName);
    Class c = type.getInstanceClass();
    return c.getCanonicalName();
  }
  
  /**
   * Returns null for any class name that was never registered.
   */
  public static Type getSDOType(String paramClassName) {
    TypeMapping tm = getTypeMap(paramClassName);
    if (tm != null) {
      return tm.mSDOType;
    }
    else {
      return null;
    }
  }

  /**
   * Has no null check, so an unregistered name throws a NullPointerException. For
   * "java.lang.Object" it returns null.
   */
  public static String getSDOWrapperClassName(String paramClassName) {
    TypeMapping tm = getTypeMap(paramClassName);
    return tm.mSDOWrapperClassName;
  }
  
  /**
   * For example, "java.sql.Timestamp" gives "dateTime", "java.sql.Date" gives "date" and "void"
   * gives the empty string.
   */
  public static String getXSDTypeName(String paramClassName) {
    TypeMapping tm = getTypeMap(paramClassName);
    if (tm != null) {
      return tm.mXSDTypeName;
    }
    else {
      return null;
    }
  }

  /**
   * Keys are the instance class names recorded by initXSDTypes during the first init. The result
   * is null for classes the service schema does not define.
   */
  public static QName getSystemTypeQName(String className) {
    return sClassToQNameMap.get(className);
  }

  /**
   * The key must be in QName.toString form, "{namespace}localName", as built in init.
   */
  public static Type getComplexType(String typeName) {
    return sComplexTypeMap.get(typeName);
  }
 
  /**
   * Returns the map's live key set, not a copy.
   */
  public static Set<String> getPredefinedComplexTypes() {
    return sComplexTypeMap.keySet();
  }

  public static boolean isPredefinedComplexType(String typeName) {
    return sComplexTypeMap.containsKey(typeName);
  }

  /**
   * True when the registered type lives in the service types namespace, as the timestamp and data
   * handler types do. An unregistered name throws a NullPointerException.
   */
  public static boolean isSystemType(String paramClassName) {
    Type type = getSDOType(paramClassName);
    return XSDConstants.NS_SVC_TYPES.equals(type.getURI());
  }

  /**
   * An exact key match, so "java.lang.Integer" and "int" both pass, but "Integer" does not.
   */
  public static boolean isTypeSupported(String javaTypeName) {
    return sTypeMap.containsKey(javaTypeName);
  }

  /**
   * Reloads the SDO types and points the existing mappings at the reloaded types.
   */
  public static void reinit() {
    // With false, init defines the schema again and looks up the types again, but skips
    // initXSDTypes, so sClassToQNameMap keeps its first contents. The complex type entries are
    // replaced under the same keys.
    init(false);
    
    // This matches DataHandler, BlobDomain, ClobDomain and NClobDomain.
    List<TypeMapping> tm = getTypesByXSD("base64Binary");
    for (TypeMapping entry : tm) {
      entry.mSDOType = SDO_DATAHANDLER;
    }

    // This matches java.util.Date, java.sql.Timestamp, the ADF Date and Timestamp domains,
    // TimestampLTZ and TimestampTZ.
    tm = getTypesByXSD("dateTime");
    for (TypeMapping entry : tm) {
      entry.mSDOType = SDO_TIMESTAMP;
    }

    // Time and java.sql.Date each have their own XSD name ("time" and "date"), so they are fixed
    // by key instead of by an XSD search.
    sTypeMap.get(Time.class.getName()).mSDOType = SDO_TIME;

    sTypeMap.get(java.sql.Date.class.getName()).mSDOType = SDO_DATE;
    
    sTypeMap.get("void").mSDOType = SDO_METHODRESULT;
  }

  /**
   * Adds information about a specific java class to the supported java type registry.
   */
  private static void addTypeMapping(String javaClassName, String xsdTypeName, Type aSDOType,
                                     String wrapperClassName) {
    TypeMapping tm = new TypeMapping(javaClassName, xsdTypeName, aSDOType, wrapperClassName);
    // A later registration with the same key replaces the earlier entry.
    sTypeMap.put(javaClassName, tm);
  }

  private static TypeMapping getTypeMap(String javaClassName) {
    TypeMapping tm = sTypeMap.get(javaClassName);
    return tm;
  }
  
  /**
   * Returns list of TypeMapping entries by XSD typename.
   */
  private static List<TypeMapping> getTypesByXSD(String xsdTypeName) {
    List<TypeMapping> list = new ArrayList<TypeMapping>();
    for (TypeMapping entry : sTypeMap.values()) {
      // Every registered XSD name is a non-null literal, including the empty one for void, so this
      // equals call cannot meet a null.
      if (entry.mXSDTypeName.equals(xsdTypeName)) {
        list.add(entry);
      }
    }
    return list;
  }

  /**
   * Loads all intrinsic XSD type definitions including complex types AmountType, MeasureType.
   * This method also looks-up specific SDO types which are delivered within our special XSDs.
   */
  private static void init(boolean completeInit) {
    try {
      // The schema is loaded from the classpath and holds the intrinsic types and the
      // complex types AmountType and MeasureType.
      List xsdTypes = SDOHelper.INSTANCE.defineSchema(sHelperContext, "/META-INF/wsdl/BC4JServiceCS.xsd", false);
      // Only the first load fills the class-to-QName map. Reloads leave it as it is.
      if (completeInit)
        SDOTypeHandler.initXSDTypes(xsdTypes);

      // The local names must match type names declared in the service schema. The results are read
      // by the mappings registered after init.
      SDO_DATAHANDLER =
          sHelperContext.getTypeHelper().getType(XSDConstants.NS_SVC_TYPES, "base64Binary-DataHandler");

      SDO_TIMESTAMP = sHelperContext.getTypeHelper().getType(XSDConstants.NS_SVC_TYPES, "dateTime-Timestamp");
      SDO_TIME = sHelperContext.getTypeHelper().getType(XSDConstants.NS_SVC_TYPES, "time-Time");
      SDO_DATE = sHelperContext.getTypeHelper().getType(XSDConstants.NS_SVC_TYPES, "date-Date");

      SDO_METHODRESULT = sHelperContext.getTypeHelper().getType(XSDConstants.NS_SVC_TYPES, "MethodResult");


      // Keyed by the QName string so that getComplexType and isPredefinedComplexType can be called
      // with plain "{namespace}localName" strings.
      sComplexTypeMap.put(new QName(XSDConstants.NS_SVC_TYPES, "AmountType").toString(),
                          sHelperContext.getTypeHelper().getType(XSDConstants.NS_SVC_TYPES, "AmountType"));
      sComplexTypeMap.put(new QName(XSDConstants.NS_SVC_TYPES, "MeasureType").toString(),
                          sHelperContext.getTypeHelper().getType(XSDConstants.NS_SVC_TYPES, "MeasureType"));

    }
    catch (Exception e) {
      // Any failure is printed and swallowed, so class loading goes on, and fields not yet
      // assigned keep their previous values.
      e.printStackTrace();
    }
  }

  private static void initXSDTypes(List xsdTypes) {
    Iterator typesIter = xsdTypes.iterator();
    while (typesIter.hasNext()) {
      Type type = (Type) typesIter.next();
      Class cls = type.getInstanceClass();
      // When no Class is available, the instance class name declared on the SDOType is used
      // instead, which assumes every defined type is an SDOType.
      String className = (cls != null ? cls.getName() : ((SDOType) type).getInstanceClassName());
      
      // String is never recorded, so getSystemTypeQName("java.lang.String") returns null.
      if (String.class.getName().equals(className)) {
        continue;
      }
      
      QName key = new QName(type.getURI(), type.getName());
      // If two schema types share an instance class name, the later one in the list wins.
      sClassToQNameMap.put(className, key);
    }
  }

  /**
   * Mapping of a java class to its XSD type name, SDO type and result wrapper class.
   */
  private static class TypeMapping {
    String mJavaClassName;
    String mXSDTypeName;
    /**
     * Mutable because reinit reassigns it in place on entries that are already registered.
     */
    Type mSDOType;
    /**
     * Null for the java.lang.Object mapping.
     */
    String mSDOWrapperClassName;

    TypeMapping(String javaClassName, String xsdTypeName, Type aSDOType, String wrapperClassName) {
      mJavaClassName = javaClassName;
      mXSDTypeName = xsdTypeName;
      mSDOType = aSDOType;
      mSDOWrapperClassName = wrapperClassName;
    }
  }
}
