// Stand-in for the framework's attribute validation exception: the object, attribute and value.
package oracle.jbo;

public class AttrValException extends JboException {
    public static final int TYP_VIEW_OBJECT = 111;
    public static final int TYP_ENTITY_OBJECT = 121;

    private final String mObjName;
    private final String mAttrName;
    private final Object mAttrValue;
    private int mObjType = TYP_VIEW_OBJECT;
    private Key mEntityKey;

    public AttrValException(Class resourceClass, String errorCode, String objName, String attrName, Object attrValue,
                            Object[] params) {
        super(resourceClass, errorCode, params);
        mObjName = objName;
        mAttrName = attrName;
        mAttrValue = attrValue;
    }

    public String getObjName() {
        return mObjName;
    }

    public String getAttrName() {
        return mAttrName;
    }

    public Object getAttrValue() {
        return mAttrValue;
    }

    public int getObjType() {
        return mObjType;
    }

    public String getRowDefFullName() {
        return mObjName;
    }

    public Key getEntityKey() {
        return mEntityKey;
    }
}
