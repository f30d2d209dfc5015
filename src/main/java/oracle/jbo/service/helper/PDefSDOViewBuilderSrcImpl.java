package oracle.jbo.service.helper;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Exported;
import oracle.jbo.AttributeDef;
import oracle.jbo.common.sdo.SDOHelper;
import oracle.jbo.mom.PersDefBase;
import oracle.jbo.server.PDefViewObject;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;

/**
 * Implements <code>SDOBuilder</code> source interface for view object and view link 
 * definitions, including the attributes and view links of their persistent definitions.
 * It is implemented by wrapping a view object (<code>ViewDefImpl</code>) or 
 * a view link (<code>ViewLinkDefImpl</code>)
 * 
 */
@SuppressWarnings("serial")
@Exported
public class PDefSDOViewBuilderSrcImpl extends SDOViewBuilderSrcImpl {

    private static final ADFLogger _logger = ADFLogger.createADFLogger("oracle.adf.model.svc.log.SchemaGen");

    /**
     * Creates a new <code>PDefSDOViewBuilderSrcImpl</code>
     * @param view
     * @param helperContext
     */
    public PDefSDOViewBuilderSrcImpl(ViewDefImpl view, HelperContext helperContext) {
        super(view, helperContext);
    }

    /**
     * Creates a new <code>PDefSDOViewBuilderSrcImpl</code>
     * @param viewLink
     * @param helperContext
     */
    public PDefSDOViewBuilderSrcImpl(ViewLinkDefImpl viewLink, HelperContext helperContext) {
        super(viewLink, helperContext);
    }

    /**
     * Returns the base types of this <code>SDOViewBuilderSrcImpl</code>
     * A base type is only returned if the base view definition of this view
     * is also SDO generatable; otherwise the map is empty.
     */
    @Override
    public Map<Type, URL> getBaseTypes() {
        // With no SDO-generatable base, an empty immutable map is returned; callers must not add
        // to it.
        ViewDefImpl baseVO = (ViewDefImpl) mView.getBaseDefObject();
        if (baseVO != null && baseVO.isSdoGen()) {
            Map<Type, URL> baseTypes = new HashMap<Type, URL>();
            Type baseType = getSDOType(baseVO);
            // A base type that still cannot be resolved after schema redefinition is left out, so
            // the map may be empty even with a generatable base.
            if (baseType != null) {
                baseTypes.put(baseType, getSDOSchemaLocation(baseVO));
            }
            return baseTypes;
        } else {
            return Collections.emptyMap();
        }

    }

    /**
     * Return the fully qualified java class name of this generated compiled view def
     */
    @Override
    public String getJavaTypeName() {
        return getFullSDOClassName(mView);
    }

    /**
     * Own attributes first, then persistent-definition attributes appended; a null list from the
     * persistent definition adds nothing.
     */
    protected List<AttributeDef> getAttributeDefs() {
        AttributeDef[] defs = mView.getAttributeDefs();
        List<AttributeDef> attrDefList = new ArrayList<AttributeDef>(Arrays.asList(defs));
        PersDefBase pdef = mView.getPersDef();
        if (pdef instanceof PDefViewObject) {
            @SuppressWarnings("unchecked")
            ArrayList<AttributeDef> pAttrDefList = ((PDefViewObject) pdef).getAttributeDefs();
            if (pAttrDefList != null) {
                attrDefList.addAll(pAttrDefList);
            }
        }

        return attrDefList;
    }

    /**
     * Return the properties of this context.
     */
    @Override
    public List<SDOBuilderSrc> getProperties() {
        ViewDefImpl baseVO = (ViewDefImpl) mView.getBaseDefObject();
        List<AttributeDef> attrDefList = getAttributeDefs();
        StringBuilder sb = null;
        // The builder is only allocated at finest level, so the per-attribute appends below are
        // skipped when sb is null.
        if (_logger.isFinest()) {
            sb = new StringBuilder(mView.getFullName());
            _logger.finest("Got " + attrDefList.size() + " attribute defs for " + sb.toString());
            sb.append("(").append(mView).append(") has SDO properties:");
        }
        List<SDOBuilderSrc> srcList = new ArrayList<SDOBuilderSrc>(attrDefList.size());
        for (AttributeDef attrDef : attrDefList) {
            ViewAttributeDefImpl attr = (ViewAttributeDefImpl) attrDef;
            byte attrKind = attr.getAttributeKind();
            _logger.finest("Evaluating attribute def " + attr.getName() + " of kind " + attrKind);

            // kinds 2 and 6 are accessor attributes backed by view links
            if (attrKind != 2 &&
                attrKind != 6) {
                // Kinds 2 and 6 were handled above as view link accessors; kind 7 is dropped
                // without producing a property.
                if (attrKind == 7) {
                    // kind 7 attributes are not exposed as SDO properties
                } else if (!attr.isSDOHidden() && !isBaseAttr(baseVO, attr)) {
                    // handle "normal" attributes not special ones
                    // e.g. not the view rows & view link accessors (instead create a view attribute)
                    if (sb != null) {
                        sb.append(" ").append(attr.getName());
                    }
                    srcList.add(new SDOViewAttrBuilderSrcImpl(attr));
                }                
            } else if (attr.isReverseAccessor()) {
                // skip the reverse accessor
            } else {
                // Looks up the link on the view first, then falls back to its persistent
                // definition, so accessors added only there still resolve.
                ViewLinkDefImpl link = getViewLinkDefImplFromAttrDef(attr);
                /**
                 * hide SDO hidden links and attributes coming from the base, and
                 * links whose destination view is not SDO generatable
                 */
                if (link != null && !link.isSDOHidden() && !isBaseAttr(baseVO, attr)) {
                    // A link is emitted only when its destination view is also SDO generatable,
                    // since otherwise there is no schema type to reference.
                    ViewDefImpl view = (ViewDefImpl) link.getDestinationOwner();
                    if (view != null && view.isSdoGen()) {
                        if (sb != null) {
                            sb.append(" ").append(link.getDestinationEnd().getName());
                        }
                        srcList.add(new PDefSDOViewBuilderSrcImpl(link, mHelperContext));
                    }
                }
            }
        }
        if (sb != null) {
            _logger.finest(sb.toString());
        }
        return srcList;
    }

    /**
     * Returns the schema file location for this SDO view model builder source.
     * The location is an oramds URL built from the SDO package and name of the view,
     * with ".xsd" appended.
     */
    @Override
    public URL getSchemaLocation() {
        return getSDOSchemaLocation(mView);
    }

    // returns viewDef's registered sdo type
    @Override
    protected Type getSDOType(ViewDefImpl viewDef) {
        Type type = mHelperContext.getTypeHelper().getType(viewDef.getSdoNameSpace(), viewDef.getSdoName());
        if (type != null) {
            return type;
        }
        /**
         * The type is not registered yet: redefine the schema in the helper context
         * so that the requested type becomes available
         */
        try {
            // Any failure while redefining is printed and swallowed, so the second lookup may
            // still return null.
            String path = getSDOSchemaLocation(viewDef).getPath();
            SDOHelper.INSTANCE.redefineSchema(mHelperContext, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // do it again
        return mHelperContext.getTypeHelper().getType(viewDef.getSdoNameSpace(), viewDef.getSdoName());
    }

    /**
     * Generic views map to the plain DataObject class instead of a generated class name.
     */
    private String getFullSDOClassName(ViewDefImpl viewDef) {
        if (viewDef.isSDOGeneric()) {
            return DataObject.class.getName();
        }
        return getFullSDOName(viewDef);
    }

    /**
     * Example: package "a.b" and SDO name "Emp" give "a.b.Emp".
     */
    private String getFullSDOName(ViewDefImpl viewDef) {
        StringBuilder sb = new StringBuilder(viewDef.getSDOPackageName());
        sb.append('.');
        sb.append(viewDef.getSdoName());
        return sb.toString();
    }

    /**
     * Example: "a.b.Emp" becomes "oramds:/a/b/Emp.xsd". A malformed result is rethrown unchecked.
     */
    private URL getSDOSchemaLocation(ViewDefImpl viewDef) {
        StringBuilder sb = new StringBuilder("oramds:/");
        sb.append(getFullSDOName(viewDef).replace('.', '/'));
        sb.append(".xsd");
        try {
            return new URL(sb.toString());
        } catch (MalformedURLException e) {
            throw new RuntimeException("Cannot create URL: " + sb.toString(), e);
        }
    }

    /**
     * Falls back to the persistent definition when the view itself does not define the attribute.
     */
    @Override
    protected AttributeDef findAttributeDef(String attrName) {
        AttributeDef attrDef = super.findAttributeDef(attrName);
        if (attrDef == null) {
            PersDefBase pdef = mView.getPersDef();
            if (pdef instanceof PDefViewObject) {
                attrDef = ((PDefViewObject) pdef).lookupAttributeDef(attrName);
            }
        }
        return attrDef;
    }

    protected ViewLinkDefImpl getViewLinkDefImplFromAttrDef(ViewAttributeDefImpl attr) {
        ViewLinkDefImpl link = mView.findViewLinkDefImpl(attr);
        if (link == null) {
            PersDefBase pdef = mView.getPersDef();
            if (pdef instanceof PDefViewObject) {
                link = ((PDefViewObject) pdef).findViewLinkDefImpl(attr);
            }
        }
        return link;
    }

    /**
     * Check if an attribute comes from its base view (def). This method
     * make sure the base is SDO generable
     * @param baseVO
     * @param attr
     * @return true if the base is SDO generable and defines the attribute
     */
    private boolean isBaseAttr(ViewDefImpl baseVO, ViewAttributeDefImpl attr) {
        // Attributes of a base that is not SDO generatable are never treated as inherited, so they
        // stay in this view's properties.
        if (baseVO != null && baseVO.isSdoGen()) {
            if (baseVO.lookupAttributeDef(attr.getName()) != null) {
                return true;
            }
            PersDefBase pdef = baseVO.getPersDef();
            if (pdef instanceof PDefViewObject) {
                if (((PDefViewObject) pdef).lookupAttributeDef(attr.getName()) != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
