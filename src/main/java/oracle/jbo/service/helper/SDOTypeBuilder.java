package oracle.jbo.service.helper;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.impl.HelperProvider;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.MDSTransManager;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.AnnotationSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.AppinfoSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.BaseSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ImportSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.IncludeSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaDeserializer;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSerializer;
import oracle.j2ee.ws.wsdl.util.XMLWriter;
import oracle.javatools.annotations.Exported;
import oracle.jbo.common.service.XSDConstants;
import oracle.jbo.common.sdo.SDOTypeHandler;
import oracle.jbo.server.ViewAnnotations;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.naming.ReferenceException;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.eclipse.persistence.sdo.SDOConstants;
import org.eclipse.persistence.sdo.SDOProperty;
import org.eclipse.persistence.sdo.SDOType;
import org.eclipse.persistence.sdo.helper.SDOTypeHelper;
import org.eclipse.persistence.sdo.helper.SDOXSDHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class provides utilities to generate a schema description file
 * (.xsd file)given an instance of SDOBuilderSrc interface.
 * It uses the methods available in the SDOBuilderSrc class to construct
 * the schema description.
 *
 * In the SDOBuilderSrc interface, there are three types of properties:
 * <ul> 
 * <li> Property - A property can either be a simple type or a complex type property</li>
 * <ul>
 *   <li>
 *    Complex type(composition-by-value) property - Has a type that 
 *    can contain other properties.
 *  </li>
 *  <li>
 *    Simple type - A property of primitive type. 
 *  </li>
 *  </ul>
 *  <li>Properties that are associations to complex types ( composition-by-reference ) - For 
 *    example a AddressDetail property that is composition-by-reference to a Vendor complex type property. 
 *    The association property can also be multivalued, possibly has several addresses. 
 *    In such cases, you can only represent the relationship using the keys defined on the associated type. 
 *    All scalar properties in the complex type that should be included in the SDO representation of the association 
 *    should be represented in the association property. 
 *  </li> 
 * </ul> 
 * 
 *
 */
@Exported
public class SDOTypeBuilder
{
  //The wrapper class around the result type is defined to be of type xxxx+SDO_WRAPPER_SUFFIX:
  //BvoAddressResult when the BvoAddress Type is to be wrapped
  /** Suffix for result wrapper types when generating schema for query operations. */
  public static final String SDO_WRAPPER_SUFFIX = "Result";
  private static final ADFLogger _logger = ADFLogger.createADFLogger("oracle.adf.model.svc.log.SchemaGen");
  
  private HelperContext _helperContext;
  
  /**
   * Create an instance of SDOTypeBuilder that stores all 
   * of its generated globals in the default HelperContext.
   * @deprecated Use {@link #SDOTypeBuilder(HelperContext)} instead
   */
  @Deprecated
  public SDOTypeBuilder()
  {
    this(HelperProvider.getDefaultContext() );
  }
  
  /**
   * Create an instance of SDOTypeBuilder that stores all of its 
   * generated globals in the passed in HelperContext.
   * @param helperContext the context into which all SDO construction 
   *                      will be done.
   */
  public SDOTypeBuilder(HelperContext helperContext)
  {
    _helperContext = helperContext;
  }
  
  /**
   * Create a schema description (.xsd) file based on the information
   * in <code>src</code>.
   * 
   * @param src An instance of SDOBuilderSrc(a sdo object) that has the details
   *            of this object
   * @param hContext The HelperContext in which the SDO types are defined.
   * @throws Exception
   * @deprecated Use {@link #createSchemaFile(SDOBuilderSrc,boolean,HelperContext,SDOAnnotationProvider)} instead
   */
  @Deprecated
  public static void createSchemaFile(SDOBuilderSrc src, HelperContext hContext) throws Exception
  {
    SDOTypeBuilder.createSchemaFile(src, hContext, null);
  }
  
  /**
   * @param src
   * @param displayName
   * @param hContext
   * @throws Exception
   * @deprecated Use {@link #createSchemaFile(SDOBuilderSrc,boolean,HelperContext,SDOAnnotationProvider)} instead
   */
  @Deprecated
  public static void createSchemaFile(SDOBuilderSrc src, String displayName, HelperContext hContext) throws Exception
  {
    SDOTypeBuilder.createSchemaFile(src, hContext, new NameAnnotationProvider(displayName));
  }
  
  /**
   * @param src
   * @param hContext
   * @param provider
   * @throws Exception
   * @deprecated Use {@link #createSchemaFile(SDOBuilderSrc,boolean,HelperContext,SDOAnnotationProvider)} instead
   */
  @Deprecated
  public static void createSchemaFile(SDOBuilderSrc src, HelperContext hContext, SDOAnnotationProvider provider) throws Exception
  {
    SDOTypeBuilder.createSchemaFile(src, false, hContext, provider);
  }

  
  /**
   * @param src
   * @param genWrapper
   * @param displayName
   * @param hContext
   * @throws Exception
   * @deprecated Use {@link #createSchemaFile(SDOBuilderSrc,boolean,HelperContext,SDOAnnotationProvider)} instead
   */
  @Deprecated
  public static void createSchemaFile(SDOBuilderSrc src, boolean genWrapper, String displayName, HelperContext hContext) throws Exception
  {
    SDOTypeBuilder.createSchemaFile(src, genWrapper, hContext, new NameAnnotationProvider(displayName));
  }

  
  /**
   * Create a schema description (.xsd) file based on the information in <code>src</code>
   * @param src An instance of SDOBuilderSrc(a sdo object) that has the details
   *            of this object
   * @param genWrapper specifies whether a wrapper type for this type should be generated
   * @param hContext The HelperContext in which the SDO types are defined.
   * @param provider An additional annotation provider for @display_name and @description
   * @throws Exception
   */
  public static void createSchemaFile(SDOBuilderSrc src, boolean genWrapper, HelperContext hContext, SDOAnnotationProvider provider) throws Exception
  {    
    // The XSD is built fully in memory first and written to MDS only after generation succeeded,
    // so a failure during generation leaves the stored document untouched.
    StringWriter writer = new StringWriter();
    try
    {
      SDOTypeBuilder.createSchemaFile(src, genWrapper, writer, hContext, provider);
      
      // The location is checked after generation; a null location therefore still costs a full
      // generation before the NullPointerException.
      java.net.URL location = src.getSchemaLocation();
      if (location == null)
      {
        throw new NullPointerException("src.getSchemaLocation() returned null");
      }

      writeMDSDocument(writer, location.getPath());
    }
    finally
    {
      if (writer != null)
      {
        writer.close();
      }
    }
  }
  
  private static void writeMDSDocument(Writer writer, String absoluteDocName)
    throws Exception
  {
    StringReader sr = null;
    try
    {
      String xsd = writer.toString();

      if (_logger.isFinest())
      {
        StringBuilder sb = new StringBuilder("Writing schema document ");
        sb.append(absoluteDocName).append(": ").append(xsd);
        _logger.finest(sb.toString());
      }
      
      DOMParser parser = new DOMParser();
      sr = new StringReader(xsd);
      parser.parse(sr);
  
      Document newDoc = parser.getDocument();
  
      MDSSession session = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
      Document moDoc = getMDSDocument(session, absoluteDocName);
      Element moDocEl = moDoc.getDocumentElement();
      Element newDocEl = newDoc.getDocumentElement();
  
      // Importing the parsed root into the MDS document is required because a DOM node cannot be
      // inserted into a document other than its owner. Replacing the root element in place keeps
      // the same metadata object, so the flush persists the new schema under the existing name.
      newDocEl = (Element) moDoc.importNode(newDocEl, true);
      moDoc.replaceChild(newDocEl, moDocEl);

      // beginFlush followed at once by endFlush commits the changes made to the mutable MO;
      // without this pair the replaced root stays only in the session.
      MDSTransManager.beginFlush(session);
      MDSTransManager.endFlush(session);
    }
    finally
    {
      if (sr != null)
      {
        sr.close();
      }
    }
  }
  
  private static Document getMDSDocument(MDSSession session, String absoluteDocName)
    throws Exception
  {
    MetadataObject mo;
    MOReference moRef;
    
    try
    {
      moRef = session.getMOReference(absoluteDocName);
      
      // When MDS no-customization mode is off, the two-argument getMutableMO form is used; in
      // no-cust mode the single-argument form is used. Both branches must stay in step with the
      // catch block below.
      if ( ! MDSTransManager.isMDSNoCustEnabled(session) )
        mo = session.getMutableMO(moRef, true);
      else
        mo = session.getMutableMO(moRef);
    }
    catch (MetadataNotFoundException e)
    {
      // The document does not exist; create it
      SchemaSchemaElement schema = new SchemaSchemaElement(null);
      Document emptyDoc = schema.getDoc();
      
      // The empty schema element is copied into a fresh XMLDocument before the metadata object is
      // created, rather than passing the SchemaSchemaElement's own document.
      Document anotherDoc = new XMLDocument();
      Element newElem = (Element)anotherDoc.importNode(emptyDoc.getDocumentElement(), true);
      anotherDoc.appendChild(newElem);

      session.createMetadataObject(absoluteDocName, anotherDoc);
      
      moRef = session.getMOReference(absoluteDocName);
      if ( ! MDSTransManager.isMDSNoCustEnabled(session))
        mo = session.getMutableMO(moRef, true);
      else
        mo = session.getMutableMO(moRef);
    }
    
    return mo.getDocument();
  }
  
  /**
   * The path part of the schema location URL is used as the MDS document name, so a null location
   * is rejected before any MDS access.
   */
  public static boolean deleteSchemaFile(SDOBuilderSrc src) throws Exception
  {
    java.net.URL location = src.getSchemaLocation();
    if (location == null)
    {
      throw new NullPointerException("src.getSchemaLocation() returned null");
    }
    
    return deleteMDSDocument(location.getPath());
  }

  /**
   * Deletes the schema document at the given MDS path and commits at once. Returns false when the
   * name cannot be resolved to a reference, true after a delete and flush.
   */
  private static boolean deleteMDSDocument(String absoluteDocName)
    throws Exception
  {
    MDSSession session = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    MOReference moRef = null;
    
    try
    {
      // Only a ReferenceException from resolving the name is reported as false; a failure from
      // deleteMetadataObject or the flush propagates to the caller.
      moRef = session.getMOReference(absoluteDocName);
    }
    catch (ReferenceException e)
    {
      return false;
    }

    session.deleteMetadataObject(moRef);

    MDSTransManager.beginFlush(session);
    MDSTransManager.endFlush(session);

    return true;
  }
  
  /**
   * Create a schema description (.xsd) file based on the information
   * in <code>src</code>, using the reset default HelperContext.
   * 
   * @param src An instance of SDOBuilderSrc(a sdo object) that has the details
   *            of this object
   * @param writer - The writer into which to write the XSD information
   * @throws Exception
   */
  @Deprecated
  public static void createSchemaFile(SDOBuilderSrc src, Writer writer) throws Exception
  {
    HelperContext hContext = getGlobalContext();
    
    SDOTypeBuilder.createSchemaFile(src, writer, hContext);
  }
  
  /**
   * Create a schema description (.xsd) file based on the information
   * in <code>src</code>.
   * 
   * @param src An instance of SDOBuilderSrc(a sdo object) that has the details
   *            of this object
   * @param writer - The writer into which to write the XSD information
   * @param hContext The HelperContext in which the SDO types are defined.
   * @throws Exception
   */
  public static void createSchemaFile(SDOBuilderSrc src, Writer writer, HelperContext hContext) throws Exception
  {
    SDOTypeBuilder.createSchemaFile(src, false, writer, hContext);
  }

  
  /**
   * Create a schema description (.xsd) file based on the information
   * in <code>src</code>, using the reset default HelperContext.
   * 
   * @param src An instance of SDOBuilderSrc(a sdo object) that has the details
   *            of this object
   * @param genWrapper specifies whether a wrapper type for this type should be generated
   * @param writer - The writer into which to write the XSD information
   * @throws Exception
   */
  @Deprecated
  public static void createSchemaFile(SDOBuilderSrc src, boolean genWrapper, Writer writer) throws Exception
  {
    HelperContext hContext = getGlobalContext();
    
    SDOTypeBuilder.createSchemaFile(src, genWrapper, writer, hContext);
  }
  
  /**
   * Create a schema description (.xsd) file based on the information in <code>src</code>
   * @param src An instance of SDOBuilderSrc(a sdo object) that has the details
   *            of this object
   * @param genWrapper specifies whether a wrapper type for this type should be generated
   * @param writer - The writer into which to write the XSD information
   * @param hContext The HelperContext in which the SDO types are defined.
   * @throws Exception
   */
  public static void createSchemaFile(SDOBuilderSrc src, boolean genWrapper, Writer writer, HelperContext hContext) throws Exception
  {
    SDOTypeBuilder.createSchemaFile(src, genWrapper, writer, hContext, null);
  }
  
  /**
   * @param src
   * @param genWrapper
   * @param displayName
   * @param writer
   * @param hContext
   * @throws Exception
   * @deprecated Use {@link #createSchemaFile(SDOBuilderSrc,boolean,Writer,HelperContext,SDOAnnotationProvider)} instead
   */
  @Deprecated
  public static void createSchemaFile(SDOBuilderSrc src, boolean genWrapper, String displayName, Writer writer, HelperContext hContext) throws Exception
  {
    SDOTypeBuilder.createSchemaFile(src, genWrapper, writer, hContext, new NameAnnotationProvider(displayName));
  }
  
  /**
   * Create a schema description (.xsd) file based on the information in <code>src</code>
   * @param src An instance of SDOBuilderSrc(a sdo object) that has the details
   *            of this object
   * @param genWrapper specifies whether a wrapper type for this type should be generated
   * @param writer - The writer into which to write the XSD information
   * @param hContext The HelperContext in which the SDO types are defined.
   * @param provider An additional annotation provider for @display_name and @description
   * @throws Exception
   */
  public static void createSchemaFile(SDOBuilderSrc src, boolean genWrapper, Writer writer, HelperContext hContext,
                                      SDOAnnotationProvider provider) throws Exception
  {
    SDOTypeBuilder builder = new SDOTypeBuilder(hContext);
    
    // Map from the SDO types to their corresponding schema locations.
    Map<Type, java.net.URL> schemaLocationMap = new HashMap<Type, java.net.URL>();
    
    // Defining the types also fills schemaLocationMap for the root type, every nested complex type
    // and every base type, which the resolver uses to emit import locations.
    Type type = builder.defineSDOTypes(src, schemaLocationMap);
    
    // Capacity 2 fits the root type plus the optional result wrapper.
    List<Type> types = new ArrayList<Type>(2);
    types.add(type);
    
    if (genWrapper)
    {
      // The wrapper lives in the same namespace as the wrapped type, so it maps to the same schema
      // location as src. For a type named BvoAddress the wrapper is BvoAddressResult.
      type = builder.defineWrapperType(type, SDO_WRAPPER_SUFFIX);
      schemaLocationMap.put(type, src.getSchemaLocation());
      types.add(type);
    }

    SDOSchemaLocationResolver resolver = new SDOSchemaLocationResolver(schemaLocationMap);

    // The cast assumes the context's XSDHelper is the EclipseLink implementation; another
    // implementation fails here with a ClassCastException.
    String xsd = ((SDOXSDHelper)hContext.getXSDHelper()).generate(types, resolver);
    
    // The generated XSD is re-parsed into schema element objects so key appinfo, documentation and
    // view-specific changes can be applied before serializing.
    SchemaSchemaElement schema = addSchemaAppinfo(src, xsd);
    
    SDOXsdDocumentHelper.updateXsdDocumentation(schema, provider);
    
    // Only view builder sources get the extra schema update; other SDOBuilderSrc implementations
    // are serialized as generated.
    if (src instanceof SDOViewBuilderSrcImpl)
    {
      ((SDOViewBuilderSrcImpl)src).updateSchemaFile(schema);
    }

    SchemaSerializer serializer = new SchemaSerializer();

    serializer.marshall(null, null, schema, new XMLWriter(writer), null, null);
  }
  
  private static SchemaSchemaElement addSchemaAppinfo(SDOBuilderSrc src, String xsd) throws Exception
  {
    StringReader sr = null;

    try
    {
      DOMParser parser = new DOMParser();
      sr = new StringReader(xsd);
      parser.parse(sr);
      
      SchemaSchemaElement schema = deserializeSchema(parser.getDocument().getDocumentElement());
      
      // Now put the key in the appinfo on the complexType
      QName qname = new QName(src.getXMLNamespace(), src.getXMLTypeName());
      
      // The complex type for src is looked up by namespace and type name; it must exist in the
      // generated XSD, otherwise the annotation below fails on a null type.
      BaseSchemaElement complexType = schema.findType(qname);
      
      String prefix = schema.findPrefixForNamespace("http://www.w3.org/2001/XMLSchema");
      
      // The annotation constructor attaches itself to the type, but xsd:annotation must be the
      // first child of a complexType, so it is detached and reinserted ahead of the current first
      // child.
      AnnotationSchemaElement annotation = new AnnotationSchemaElement(schema, complexType);
      // The generated elements take the schema's own prefix for the XML Schema namespace so they
      // match the rest of the document.
      annotation.getDOMElement().setPrefix(prefix);
      complexType.getDOMElement().removeChild(annotation.getDOMElement());
      complexType.getDOMElement().insertBefore(annotation.getDOMElement(), complexType.getDOMElement().getFirstChild());
      
      AppinfoSchemaElement appinfo = new AppinfoSchemaElement(schema, annotation);
      appinfo.getDOMElement().setPrefix(prefix);
      appinfo.setAttributeValue("source", XSDConstants.NS_SVC_METADATA);
      
      BaseSchemaElement key = new BaseSchemaElement(schema, appinfo, "key");
      // The key element declares the metadata namespace as its default namespace, so the key and
      // attribute children are in that namespace without a prefix.
      key.addNamespaceDecl("", XSDConstants.NS_SVC_METADATA);
      
      // Each key property name becomes one attribute element whose text is the name, in list
      // order. An empty list produces an empty key element.
      List<String> keyAttrs = src.getKeyPropertyNames();
      for ( String keyAttr : keyAttrs)
      {
        BaseSchemaElement attribute = new BaseSchemaElement(schema, key, "attribute");

        Text text = schema.getDoc().createTextNode(keyAttr);
        attribute.getDOMElement().appendChild(text);
      }
      
      return schema;
    }
    finally
    {
      if (sr != null)
      {
        sr.close();
      }
    }
  }
  
  @Deprecated
  public static void updateXsdDocumentation(Document xsdDoc, String displayName) throws Exception
  {
    SDOXsdDocumentHelper.updateXsdDocumentation( xsdDoc, new NameAnnotationProvider(displayName) );
  }

  
  /**
   * Shorthand for addRemoveSchemaImports with nothing to remove. Returns true only when something
   * was written to outputSchema.
   */
  public static boolean addSchemaImports(Reader inputSchema, Writer outputSchema,
                                         Map<String, String> locationToNSMap) throws Exception
  {
    final Set<String> deleteLocationSet = Collections.emptySet();

    return addRemoveSchemaImports(inputSchema, outputSchema, locationToNSMap, deleteLocationSet);
  }
  
  /**
   * Adds and/or removes schema imports to the schema contained in <code>inputSchema</code> and
   * writes the result to <code>outputSchema</code>. If an import is to be added, then the arguments
   * <code>locationToNSMap</code> provides the namespaces and the corresponding schema locations for
   * the imports to add. If an import is to be removed, then <code>deleteLocationSet</code>
   * provides the schema locations for the imports to remove.
   * 
   * @param inputSchema the schema in which imports are to be added and/or removed. Cannot be NULL.
   * @param outputSchema the result of adding and/or removing imports in the returned schema. Cannot
   *                    be NULL.
   * @param locationToNSMap map whose keys are the schema locations and values are the corresponding
   *                        namespaces for the imports to be added.
   * @param deleteLocationSet set of schema locations of imports to remove.
   * @return true if the schema has been modified; false otherwise
   * @throws Exception
   */
  public static boolean addRemoveSchemaImports(Reader inputSchema, Writer outputSchema,
                                               Map<String, String> locationToNSMap,
                                               Set<String> deleteLocationSet) throws Exception
  {
    DOMParser parser = new DOMParser();

    parser.parse(inputSchema);

    SchemaSchemaElement schema =
      addRemoveSchemaImports(parser.getDocument().getDocumentElement(), locationToNSMap,
                             deleteLocationSet);

    // A null schema means nothing changed; outputSchema is then left unwritten, so callers must
    // check the return value before using it.
    if (schema != null)
    {
      SchemaSerializer serializer = new SchemaSerializer();

      XMLWriter writer = new XMLWriter(outputSchema);

      serializer.marshall(null, null, schema, writer, null, null);
    }

    return schema != null; 
  }
  
  private static SchemaSchemaElement addRemoveSchemaImports(Element element,
                                                            Map<String, String> locationToNSMap,
                                                            Set<String> deleteLocationSet)
    throws Exception
  {
    SchemaSchemaElement schema = deserializeSchema(element);

    return addRemoveSchemaImports(schema, locationToNSMap, deleteLocationSet);
  }

  /**
   * Adds and/or removes schema imports and/or includes to the schema represented by the
   * <code>schema</code> argument and returns the schema. If no modification is needed, then NULL is
   * returned. If an import/include is to be added, then the arguments
   * <code>locationToNSMap</code> provides the namespaces and the corresponding schema locations for
   * the imports/includes to add. If an import/include is to be removed, then
   * <code>deleteLocationSet</code> provides the schema locations for the imports/includes to
   * remove.
   * 
   * @param schema the schema in which imports and/or includes are to be added and/or removed.
   * @param locationToNSMap map whose keys are the schema locations and values are the corresponding
   *                        namespaces for the imports/includes to be added. If the
   *                        namespace of the schema being imported/included is the same as the
   *                        namespace of the schema containing the imports/includes, then an
   *                        include is generated. An import is generated if the two namespaces are
   *                        different.
   * @param deleteLocationSet set of schema locations of imports and/or includes to remove.
   * @return the same schema contained in the <code>schema</code> argument; NULL if the schema
   *         doesn't need to be serialized.
   * @throws Exception
   */
  public static SchemaSchemaElement addRemoveSchemaImports(SchemaSchemaElement schema,
                                                           Map<String, String> locationToNSMap,
                                                           Set<String> deleteLocationSet)
    throws Exception
  {
    // save turns true on any removal or addition and decides whether the schema is returned or
    // null.
    boolean save = false;

    // Remove duplicates
    Map<String, String> importsAndIncludes = new HashMap<String, String>();

    for (Iterator<ImportSchemaElement> imports = schema.getImports(); imports.hasNext(); /*empty*/)
    {
      ImportSchemaElement imp = imports.next();

      // Removal is matched on schemaLocation only, for both imports and includes; the namespace
      // plays no part.
      if (deleteLocationSet.contains(imp.getSchemaLocation()))
      {
        schema.getDOMElement().removeChild(imp.getDOMElement());

        save = true;
      }
      else
      {
        // Key=schema location, Value=namespace
        importsAndIncludes.put(imp.getSchemaLocation(), imp.getNamespace());
      }
    }

    String targetNS = schema.getTargetNamespaceURI();

    for (Iterator<IncludeSchemaElement> includes = schema.getIncludes(); includes.hasNext();
      /*empty*/)
    {
      IncludeSchemaElement incl = includes.next();

      if (deleteLocationSet.contains(incl.getSchemaLocation()))
      {
        schema.getDOMElement().removeChild(incl.getDOMElement());

        save = true;
      }
      else
      {
        // If the target namespace == <code>targetNS</code> then it is a duplicate.
        importsAndIncludes.put(incl.getSchemaLocation(), targetNS);
      }
    }

    for (String schemaLocation : locationToNSMap.keySet())
    {
      String namespace = locationToNSMap.get(schemaLocation);

      // A location already imported or included is skipped even if the requested namespace differs
      // from the existing one.
      if (importsAndIncludes.containsKey(schemaLocation))
      {
        continue;
      }

      // Same namespace as the target produces an include; any other namespace, including null,
      // produces an import. targetNS must be non-null here or equals throws.
      if (targetNS.equals(namespace))
      {
        // Schema being included has the same namespace as the schema being modified so add an
        // include.
        IncludeSchemaElement incl =
          new IncludeSchemaElement(schema, schema, createIncludeOrImportElement(schema, "include",
                                                                                schemaLocation));

        incl.setSchemaLocation(schemaLocation);
      }
      else
      {
        // Add the import just before the first element (import or include) in the
        // <code>schema</code> element
        ImportSchemaElement imp =
          new ImportSchemaElement(schema, schema, createIncludeOrImportElement(schema, "import",
                                                                               schemaLocation));

        imp.setNamespace(namespace);
        imp.setSchemaLocation(schemaLocation);
      }

      save = true;
    }

    return save ? schema : null;
  }

  private static Element createIncludeOrImportElement(SchemaSchemaElement schema, String name,
                                                      String schemaLocation)
  {
    String prefix = schema.findPrefixForNamespace("http://www.w3.org/2001/XMLSchema");

    // An empty or missing prefix means the XML Schema namespace is the default, so the element
    // name is left unqualified.
    String elementName = (prefix != null) && (prefix.length() != 0) ? prefix + ":" + name : name;

    Element element =
      schema.getDoc().createElementNS("http://www.w3.org/2001/XMLSchema", elementName);

    // Add an xml:id
    element.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:id",
                           schemaLocation.replace('/', '-').replace(':', '-').replace('.', '-'));

    // Add the element just before the first element (import or include) in the <code>schema</code>
    // element
    schema.getDOMElement().insertBefore(element, schema.getDOMElement().getFirstChild());

    return element;
  }

  /**
   * Adds schema imports to an existing schema to the schema contained in MDS.
   * 
   * @param absoluteDocName the complete MDS path to the schema for which the imports are to be
   *                        generated.
   * @param locationToNSMap map whose keys are the schema locations and values are the corresponding
   *                        namespaces for the imports to be added.
   * @throws Exception
   */
  public static void addSchemaImports(String absoluteDocName,
                                      Map<String, String> locationToNSMap) throws Exception
  {
    final Set<String> deleteLocationSet = Collections.emptySet();

    addRemoveSchemaImports(absoluteDocName, locationToNSMap, deleteLocationSet);
  }

  /**
   * Adds and/or removes schema imports to the schema contained in MDS. If an import is to be added,
   * then the arguments <code>locationToNSMap</code> provides the namespaces and the corresponding
   * schema locations for the imports to add. If an import is to be removed, then
   * <code>deleteLocationSet</code> provides the schema locations for the imports to remove.
   * 
   * @param absoluteDocName the complete MDS path to the schema for which the imports are to be
   *                        added and/or removed.
   * @param locationToNSMap map whose keys are the schema locations and values are the corresponding
   *                        namespaces for the imports to be added.
   * @param deleteLocationSet set of schema locations of imports to remove.
   * @throws Exception
   */
  public static void addRemoveSchemaImports(String absoluteDocName,
                                            Map<String, String> locationToNSMap,
                                            Set<String> deleteLocationSet) throws Exception
  {
    MDSSession session = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();

    Document moDoc = getMDSDocument(session, absoluteDocName);

    SchemaSchemaElement schema =
      addRemoveSchemaImports(moDoc.getDocumentElement(), locationToNSMap, deleteLocationSet);

    // The MDS document is flushed only when an import or include was actually added or removed.
    if (schema != null)
    {
      MDSTransManager.beginFlush(session);
      MDSTransManager.endFlush(session);
    }
  }

  /**
   * Builds the type graph first as DataObjects and defines it in a single TypeHelper.define call,
   * then sets instance class names and schema locations on the defined types.
   */
  public Type defineSDOTypes(SDOBuilderSrc src, Map<Type, java.net.URL> schemaLocationMap)
  {
    Map<QName, DataObject> typeDOMap = new HashMap<QName, DataObject>();
    List<SDOBuilderSrc> srcList = new ArrayList<SDOBuilderSrc>();

    DataObject typeDO = defineSDOTypes(src, schemaLocationMap, typeDOMap, srcList);

    Type type = _helperContext.getTypeHelper().define(typeDO);

    // The instance class names are set after define, because the types only exist in the
    // TypeHelper once define has run.
    redefineSDOTypes(srcList, schemaLocationMap);

    return type;
  }

  private DataObject defineSDOTypes(SDOBuilderSrc src, Map<Type, java.net.URL> schemaLocationMap,
                                    Map<QName, DataObject> typeDOMap,
                                    List<SDOBuilderSrc> srcList)
  {
    // Types are keyed by namespace and local name; a source seen earlier returns its existing
    // DataObject, which ends recursion for cyclic or shared property types.
    DataObject typeDO = findSDOType(src, typeDOMap);

    if (typeDO != null)
    {
      return typeDO;
    }

    typeDO = _helperContext.getDataFactory().create("commonj.sdo", "Type");
    typeDO.set("uri", src.getXMLNamespace());
    typeDO.set("name", src.getXMLTypeName());

    // Save the <SDOBuilderSrc, DataObject> mapping so cyclic graphs work
    typeDOMap.put(new QName(src.getXMLNamespace(), src.getXMLTypeName()), typeDO);
    
    // Save the SDOBuilderSrc so we can redefine the SDO types after adding base types
    srcList.add(src);

    Map<Type, java.net.URL> baseMap = src.getBaseTypes();

    // The list is raw because the SDO "baseType" property takes Type instances.
    List baseTypes = new ArrayList(baseMap.size()); // must be Type elements
    for (Iterator<Type> it = baseMap.keySet().iterator(); it.hasNext(); /*empty*/)
    {
      Type baseType = it.next();
      
      baseTypes.add(baseType);
      
      // Base types are defined elsewhere, so their schema locations come from src and are recorded
      // for the resolver.
      schemaLocationMap.put(baseType, baseMap.get(baseType));
    }
    typeDO.set("baseType", baseTypes);

    List<SDOBuilderSrc> propSrcList = src.getProperties();

    for (SDOBuilderSrc propSrc : propSrcList)
    {
      defineSDOProperty(propSrc, typeDO, schemaLocationMap, typeDOMap, srcList);
    }

    return typeDO;
  }

  private void redefineSDOTypes(List<SDOBuilderSrc> srcList, Map<Type, java.net.URL> schemaLocationMap)
  {
    for (SDOBuilderSrc src : srcList)
    {
      // Get the Type from the TypeHelper and set the InstanceClassName
      Type type =
        _helperContext.getTypeHelper().getType(src.getXMLNamespace(), src.getXMLTypeName());

      // Map the Type to the java.net.URL
      schemaLocationMap.put(type, src.getSchemaLocation());
      
      String instanceClassName = src.getJavaTypeName();
      
      // A java type name equal to DataObject means no generated interface, so the instance class
      // name is cleared to null.
      if( DataObject.class.getName().equals( instanceClassName ) )
        instanceClassName = null;
      
      ((SDOType)type).setInstanceClassName(instanceClassName);
    }

  }

  /**
  * Define a complex result wrapper types for the types passed in.
  * 
  * @param wrappedType the wrapped SDO type
  */
  private Type defineWrapperType(Type wrappedType, String suffix)
  {

    List baseTypes = new ArrayList();
    
    // The wrapper's base type comes from SDOTypeHandler under the name "void".
    baseTypes.add(SDOTypeHandler.getSDOType("void"));
    
    DataObject typeDO = _helperContext.getDataFactory().create("commonj.sdo", "Type");
    
    typeDO.set("uri", wrappedType.getURI());
    typeDO.set("name", wrappedType.getName() + suffix);
    typeDO.set("baseType", baseTypes);
    DataObject propDO = typeDO.createDataObject("property");

    propDO.set("name", "Value");
    // Value is many-valued and containing, so one wrapper holds a list of wrapped instances.
    propDO.set("many", Boolean.valueOf(true));
    propDO.set("type", wrappedType);
    propDO.set("containment", Boolean.valueOf(true));
    
    Type type = _helperContext.getTypeHelper().define(typeDO);
    
    ((SDOType)type).setInstanceClassName(((SDOType)wrappedType).getInstanceClassName() + suffix);
    
    return type;
  }


  /**
   * Resets the shared TypeHelper and SDOTypeHandler state, so any types defined earlier in the
   * default context are gone for every user of that context.
   */
  private static HelperContext getGlobalContext() 
  {
    // Clear the SDO type state left over from earlier schema generation before
    // handing out the default context.
    ((SDOTypeHelper)TypeHelper.INSTANCE).reset();
    SDOTypeHandler.reinit();

    return HelperProvider.getDefaultContext();
  }

  private void defineSDOProperty(SDOBuilderSrc propSrc, DataObject typeDO,
                                 Map<Type, java.net.URL> schemaLocationMap,
                                 Map<QName, DataObject> typeDOMap,
                                 List<SDOBuilderSrc> srcList)
  {
    DataObject propDO = typeDO.createDataObject("property");

    propDO.set("name", propSrc.getXMLName());
    // Simple properties carry default, nullability and MIME type; complex ones are defined
    // recursively and contained.
    propDO.set("many", Boolean.valueOf(propSrc.isMany()));

    if (propSrc.isSimpleType())
    {
      propDO.set("type", propSrc.getSDOType());
      propDO.set("default", propSrc.getDefault());
      propDO.set("nullable", Boolean.valueOf(propSrc.isNullable()));

      SDOBuilderSrc.MimeTypeProperty mimeType = propSrc.getMimeTypeProperty();
      if (mimeType != null)
      {
        // A fixed MIME type is stored as the MIME type value itself; otherwise the value names the
        // property that supplies the MIME type at runtime.
        if (mimeType.isFixed())
          propDO.set(SDOConstants.MIME_TYPE_PROPERTY, mimeType.getMimeType());
        else
          propDO.set(SDOConstants.MIME_TYPE_PROPERTY_PROPERTY, mimeType.getMimeType());
      }
    }
    else
    {
      DataObject propTypeDO =
        defineSDOTypes(propSrc, schemaLocationMap, typeDOMap, srcList);

      propDO.set("type", propTypeDO);
      propDO.set("containment", Boolean.valueOf(true));
      
      Type dataType = propSrc.getXMLDataTypeProperty();
      
      // When the source supplies an XML data type, both the data type and the schema type are set
      // on the property.
      if (dataType != null)
      {
        propDO.set(getXMLDataTypeProperty(), dataType);
        propDO.set(getXMLSchemaTypeProperty(), propTypeDO);
      }

    }

    // Every property, simple or complex, is marked to be written as an XML element rather than an
    // attribute.
    propDO.set(SDOConstants.XMLELEMENT_PROPERTY, Boolean.valueOf(true));
  }

  private DataObject findSDOType(SDOBuilderSrc src, Map<QName, DataObject> typeDOMap)
  {
    return typeDOMap.get(new QName(src.getXMLNamespace(), src.getXMLTypeName()));
  }

  /**
   * A new SDOProperty is built on each call rather than looked up; it is keyed by the
   * "commonj.sdo/xml" URI and the name "dataType".
   */
  private SDOProperty getXMLDataTypeProperty()
  {
    SDOType type = (SDOType)_helperContext.getTypeHelper().getType("commonj.sdo", "Type");
    
    return new SDOProperty(_helperContext, "commonj.sdo/xml", "dataType", type);
  }
  
  private SDOProperty getXMLSchemaTypeProperty()
  {
    SDOType type = (SDOType)_helperContext.getTypeHelper().getType("commonj.sdo", "Type");
    
    return new SDOProperty(_helperContext, "org.eclipse.persistence.sdo", "xmlSchemaType", type);
  }
  
  static SchemaSchemaElement deserializeSchema(Element element) throws WSDLException
  {
    SchemaDeserializer deserializer = new SchemaDeserializer();
    
    return (SchemaSchemaElement)deserializer.unmarshall(null, null, element, null, null);
  }
  
  /**
   * Supplies only a display name; every other annotation is null or an empty list.
   */
  private static class NameAnnotationProvider implements SDOAnnotationProvider
  {
    private String _name;
    
    private NameAnnotationProvider(String displayName)
    {
      _name = displayName;
    }
    
    public String getDisplayName()
    {
      return _name;
    }
  
    public String getDescription()
    {
      return null;
    }
  
    public String getLifecycle()
    {
      return null;
    }
  
    public List<String> getKeywords()
    {
      return Collections.emptyList();
    }
  
    public List<String> getCategoryValues(ViewAnnotations.Category category)
    {
      return Collections.emptyList();
    }
  
    public List<String[]> getDocumentation()
    {
      return Collections.emptyList();
    }
  
    public List<String[]> getRelationships()
    {
      return Collections.emptyList();
    }
  
    public List<String> getAttributeNames()
    {
      return Collections.emptyList();
    }
  
    public String getAttributeDescription(String attrName)
    {
      return null;
    }
  
    public String getAttributeLifecycle(String attrName)
    {
      return null;
    }
  }
}
