// Stand-in for the framework's row validation exception: the object and the row's key.
package oracle.jbo;

public class RowValException extends JboException {
    private final String mObjName;
    private final Key mRowKey;
    private final boolean mEntity;

    public RowValException(Class resourceClass, String errorCode, String objName, Key rowKey, Object[] params,
                           boolean entity) {
        super(resourceClass, errorCode, params);
        mObjName = objName;
        mRowKey = rowKey;
        mEntity = entity;
    }

    public String getObjName() {
        return mObjName;
    }

    public Key getRowKey() {
        return mRowKey;
    }

    /** 121 for an entity row, 111 for a view row. */
    public int getObjType() {
        return mEntity ? AttrValException.TYP_ENTITY_OBJECT : AttrValException.TYP_VIEW_OBJECT;
    }

    public String getRowDefFullName() {
        return mObjName;
    }
}
