/*
 * Abstract base that exposes a view definition as a complex SDO property source. It can also
 * describe the destination end of a view link. The view constructors take the view directly. The
 * view-link constructors take the view from the link's destination owner and name the property
 * after the destination end. When no HelperContext is given, the default context is used. Types
 * are looked up in that context by the view's SDO namespace and name, or as commonj.sdo DataObject
 * for generic views. As an annotation provider, it reads descriptions, keywords, categories,
 * documentation and relationships from ViewAnnotations first. Where annotations give nothing,
 * descriptions fall back to properties on the view or on its attributes.
 */
package oracle.jbo.service.helper;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.impl.HelperProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.jbo.AttributeDef;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ComponentAnnotations;
import oracle.jbo.server.NamedObjectAnnotations;
import oracle.jbo.server.ViewAnnotations;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;

import org.eclipse.persistence.sdo.SDOType;

//
// Expose view attributes and view link relationships
// as view object SDO.
//
public abstract class SDOViewBuilderSrcImpl implements SDOBuilderSrc, SDOAnnotationProvider
{
  public SDOViewBuilderSrcImpl(ViewDefImpl view)
  {
    // Delegates to the two-argument form with the default SDO helper context.
    this(view, HelperProvider.getDefaultContext());
  }
  
  public SDOViewBuilderSrcImpl(ViewDefImpl view, HelperContext helperContext)
  {
    mView = view;
    mHelperContext = helperContext;
  }
  
  public SDOViewBuilderSrcImpl(ViewLinkDefImpl viewLink)
  {
    this(viewLink, HelperProvider.getDefaultContext());
  }
  
  public SDOViewBuilderSrcImpl(ViewLinkDefImpl viewLink, HelperContext helperContext)
  {
    mViewLink = viewLink;
    // The cast requires the link's destination owner to be a ViewDefImpl; both the link and its
    // destination view are kept.
    mView = (ViewDefImpl) viewLink.getDestinationOwner();
    mHelperContext = helperContext;
  }
  

  public Object getDefault()
  {
    return null;
  }

  public String getJavaTypeName()
  {
    // Generic views are exposed as plain DataObjects.
    if (mView.isSDOGeneric())
    {
      return DataObject.class.getName();
    }
    
    Type sdoType = getSDOType(mView);

    if (sdoType != null)
    {
      Class cls = sdoType.getInstanceClass();
      // When the instance class cannot be given, the name comes from the EclipseLink SDOType, so
      // the resolved type must be that implementation.
      return cls != null? cls.getName(): ((SDOType) sdoType).getInstanceClassName();
    }

    // Null when the view's type was not found in the helper context.
    return null;
  }
  
  public List<String> getKeyPropertyNames()
  {
    // Key property names come from the primary key attributes of the view.
    AttributeDefImpl[] attrs = mView.getAttributeDefImpls();
    // Names follow the order of the view's attribute array; the list is empty when no attribute is
    // a primary key.
    List<String> keyAttrList = new ArrayList<String>();

    for (AttributeDefImpl attr : attrs)
    {
      if (attr.isPrimaryKey())
        keyAttrList.add(attr.getName());
    }

    return keyAttrList;
  }
  
  public MimeTypeProperty getMimeTypeProperty()
  {
    return null;
  }
  
  public Type getSDOType()
  {
    // This no-argument form always returns null; the type lookup lives in getSDOType(ViewDefImpl).
    return null;
  }
  
  public Type getXMLDataTypeProperty()
  {
    if (getJavaTypeName() == DataObject.class.getName())
    {
      return mHelperContext.getTypeHelper().getType("commonj.sdo", "DataObject");
    }

    return null;
  }
  
  public String getXMLName()
  {
    // For a view-link source, the destination end's name takes precedence over the view's SDO
    // name.
    if (mViewLink != null)
    {
      return mViewLink.getDestinationEnd().getName();
    }

    return mView.getSdoName();
  }
  
  public String getXMLNamespace()
  {
    return mView.getSdoNameSpace();
  }
    
  public String getXMLTypeName()
  {
    // The type name is always the view's SDO name, even for a view-link source whose XML name is
    // the link end name.
    return mView.getSdoName();
  }
  
  public boolean isMany()
  {
    // A cardinality above 1 or below 0 counts as many; for example 1 or 0 gives false, and -1
    // gives true.
    int cardinality = mViewLink.getDestinationEnd().getCardinality();
    return (cardinality > 1 || cardinality < 0);
  }

  public boolean isNullable()
  {
    return false;
  }

  public boolean isSimpleType()
  {
    return false;
  }

  protected Type getSDOType(ViewDefImpl viewDef)
  {
    if (viewDef.isSDOGeneric())
    {
      return mHelperContext.getTypeHelper().getType("commonj.sdo", "DataObject");
    }
    else
    {
      return mHelperContext.getTypeHelper().getType(viewDef.getSdoNameSpace(), viewDef.getSdoName());
    }
  }

  /**
   * Does nothing in this class.
   */
  protected void updateSchemaFile(SchemaSchemaElement schema)
  {
  }

  @Override
  public String getDisplayName()
  {
    return (String)mView.getProperty("LABEL");
  }

  @Override
  public String getDescription()
  {
    // A non-empty annotation description wins; an empty or missing one falls back to the view's
    // description property.
    ViewAnnotations annotObj = getAnnotationsFile();
    if (annotObj != null)
    {
      String description = annotObj.getDescription();
      if (description != null && description.length() > 0)
      {
        return description;
      }
    }
    return (String)mView.getProperty("description");
  }

  @Override
  public String getLifecycle()
  {
    // Gives the literal Deprecated for a deprecated view and null otherwise.
    if (mView.isDeprecated(null))
    {
      return "Deprecated";
    }
    
    return null;
  }

  @Override
  public List<String> getKeywords()
  {
    ViewAnnotations annotObj = getAnnotationsFile();

    if (annotObj != null)
    {
      return annotObj.getKeywordList();
    }

    return Collections.emptyList();
  }

  @Override
  public List<String> getCategoryValues(ViewAnnotations.Category category)
  {
    ViewAnnotations annotObj = getAnnotationsFile();

    if (annotObj != null)
    {
      // The category is looked up by its toString value.
      return annotObj.getCategoryValues(category.toString());
    }

    return Collections.emptyList();
  }

  @Override
  public List<String[]> getDocumentation()
  {
    ViewAnnotations annotObj = getAnnotationsFile();

    if (annotObj != null)
    {
      List<ComponentAnnotations.DocumentAnnot> docs = annotObj.getDocumentList();
      if (docs != null)
      {
        // Each entry is a two-element array of name and URL; with no annotations or no document
        // list, the result is an empty list.
        List<String[]> list = new ArrayList<String[]>(docs.size());
        for (ComponentAnnotations.DocumentAnnot doc : docs)
        {
          list.add(new String[] { doc.getName(), doc.getURL() });
        }
        return list;
      }
    }

    return Collections.emptyList();
  }

  @Override
  public List<String[]> getRelationships()
  {
    ViewAnnotations annotObj = getAnnotationsFile();

    if (annotObj != null)
    {
      List<ComponentAnnotations.RelationAnnot> rels = annotObj.getRelationList();
      if (rels != null)
      {
        List<String[]> list = new ArrayList<String[]>(rels.size());
        for (ComponentAnnotations.RelationAnnot rel : rels)
        {
          // Each entry is a two-element array of relation name and relation type.
          list.add(new String[] { rel.getName(), rel.getType()});
        }
        return list;
      }
    }

    return Collections.emptyList();
  }

  @Override
  public List<String> getAttributeNames()
  {
    // Names come from the property sources supplied by the concrete subclass, in their order,
    // using each source's XML name.
    List<SDOBuilderSrc> propSrcList = getProperties();
    int size = propSrcList.size();
    if (size > 0)
    {
      List<String> names = new ArrayList<String>(size);
      for (SDOBuilderSrc propSrc : propSrcList)
      {
        names.add(propSrc.getXMLName());
      }
      return names;
    }

    return Collections.emptyList();
  }

  @Override
  public String getAttributeDescription(String attrName)
  {
    ViewAnnotations annotObj = getAnnotationsFile();
    if (annotObj != null)
    {
      NamedObjectAnnotations attr = annotObj.findAttribute(attrName);
      if (attr != null)
      {
        // Follows the same precedence as getDescription, but per attribute: the annotation comes
        // first, then the attribute's description property.
        String description = attr.getDescription();
        if (description != null && description.length() > 0)
        {
          return description;
        }
      }
    }
    
    AttributeDef attrDef = findAttributeDef(attrName);
    if (attrDef != null)
    {
      return (String)attrDef.getProperty("description");
    }

    return null;
  }

  @Override
  public String getAttributeLifecycle(String attrName)
  {
    AttributeDef attrDef = findAttributeDef(attrName);
    // The instanceof test also covers an unknown name, because a null attrDef fails it and yields
    // null.
    if (attrDef instanceof AttributeDefImpl && ((AttributeDefImpl) attrDef).isDeprecated(null))
    {
      return "Deprecated";
    }

    return null;
  }

  protected AttributeDef findAttributeDef(String attrName)
  {
    // Protected, so subclasses can resolve attribute names differently; both
    // getAttributeDescription and getAttributeLifecycle go through it.
    return mView.lookupAttributeDef(attrName);
  }
  
  private ViewAnnotations getAnnotationsFile()
  {
    // Annotations are fetched again on every call, and each caller handles a null result.
    return ViewAnnotations.getViewAnnotations(mView);
  }
  
  /**
   * Null for sources built from a view; only the view-link constructors set it.
   */
  protected ViewLinkDefImpl mViewLink;
  protected ViewDefImpl mView;
  protected HelperContext mHelperContext;
}
