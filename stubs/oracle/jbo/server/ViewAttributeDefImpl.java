// Stand-in for the framework's view attribute: a scalar attribute, or a view-link accessor whose
// value is the row set of the destination view object's rows linked to the row.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.jbo.AttributeDef;
import oracle.jbo.ViewObject;

public class ViewAttributeDefImpl extends AttributeDefImpl {
    private ViewLinkDefImpl mViewLink;
    private ViewObjectImpl mAccessorVO;
    private AttributeDef mEntityAttributeDef;
    private final Map<String, String> mXSDViewAttrNames = new HashMap<String, String>();
    private QName mXSDTypeName;

    public ViewAttributeDefImpl(String name, Class javaType) {
        super(name, javaType);
    }

    public ViewDefImpl getViewDef() {
        return (ViewDefImpl)getDef();
    }

    /** Makes this attribute the accessor of a view link, reading the given view object's rows. */
    public void setAccessor(ViewLinkDefImpl viewLink, ViewObjectImpl accessorVO) {
        mViewLink = viewLink;
        mAccessorVO = accessorVO;
    }

    public boolean isAccessor() {
        return mViewLink != null;
    }

    /** An accessor is of kind 6 when its destination end is many, 2 when one. */
    @Override
    public byte getAttributeKind() {
        if (mViewLink == null) {
            return super.getAttributeKind();
        }
        int cardinality = mViewLink.getDestinationEnd().getCardinality();
        return (byte)(cardinality > 1 || cardinality < 0 ? 6 : 2);
    }

    public boolean isReverseAccessor() {
        return false;
    }

    public boolean isSDOHidden() {
        return "true".equals(getProperty("SDO_HIDDEN"));
    }

    /** The complex XSD type (such as AmountType) of the attribute, or null. */
    public QName getXSDTypeName() {
        return mXSDTypeName;
    }

    public void setXSDTypeName(QName xsdTypeName) {
        mXSDTypeName = xsdTypeName;
    }

    public ViewLinkDefImpl findViewLinkDefImpl() {
        return mViewLink;
    }

    public ViewObject getAccessorVO(ViewObject viewObject) {
        return mAccessorVO;
    }

    /** The row set of the accessor view object's rows linked to the master row. */
    public Object getViewLinkAccessorResult(ViewRowImpl masterRow, boolean create) {
        return mViewLink == null ? null : masterRow.findOrCreateViewLinkAccessorRS(getName());
    }

    public AttributeDef getEntityAttributeDef() {
        return mEntityAttributeDef;
    }

    public void setEntityAttributeDef(AttributeDef entityAttributeDef) {
        mEntityAttributeDef = entityAttributeDef;
    }

    public AttributeDef getReferenceAttribute() {
        return mEntityAttributeDef;
    }

    public boolean isEntityDiscrColumn() {
        return false;
    }

    /** The view attribute holding a part (such as currencyCode) of this complex-typed attribute. */
    public String getXSDViewAttrName(String xsdName) {
        return mXSDViewAttrNames.get(xsdName);
    }

    public void setXSDViewAttrName(String xsdName, String viewAttrName) {
        mXSDViewAttrNames.put(xsdName, viewAttrName);
    }
}
