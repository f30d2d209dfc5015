// Stand-in for the framework's attribute definition: name, Java type, index in its owner, key and
// refresh flags, selection and custom properties.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.Map;

import java.util.Locale;

import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.common.NamedObjectImpl;

public class AttributeDefImpl implements AttributeDef, AttributeHints {
    public static final byte UPDATEABLE = 0;
    public static final byte READONLY = 1;
    public static final byte UPDATEABLE_WHILE_NEW = 2;

    private final String mName;
    private final Class mJavaType;
    private NamedObjectImpl mDef;
    private int mIndex = -1;
    private boolean mPrimaryKey;
    private boolean mDiscrColumn;
    private boolean mSelected = true;
    private boolean mRetrievedOnInsert;
    private boolean mRetrievedOnUpdate;
    private byte mUpdateableFlag = UPDATEABLE;
    private byte mHistoryKind;
    private String mColumnName;
    private boolean mMandatory;
    private int mPrecision;
    private int mScale;
    private Object mDefaultValue;
    private byte mAttributeKind;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public AttributeDefImpl(String name, Class javaType) {
        mName = name;
        mJavaType = javaType;
        mColumnName = name.toUpperCase();
    }

    public String getName() {
        return mName;
    }

    public Class getJavaType() {
        return mJavaType;
    }

    public int getIndex() {
        return mIndex;
    }

    void setOwner(NamedObjectImpl def, int index) {
        mDef = def;
        mIndex = index;
    }

    public NamedObjectImpl getDef() {
        return mDef;
    }

    public String getFullName() {
        return (mDef != null ? mDef.getFullName() + "." : "") + mName;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        mPrimaryKey = primaryKey;
    }

    public boolean isDiscrColumn() {
        return mDiscrColumn;
    }

    public String getColumnNameForQuery() {
        return mColumnName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isRetrievedOnInsert() {
        return mRetrievedOnInsert;
    }

    public boolean isRetrievedOnUpdate() {
        return mRetrievedOnUpdate;
    }

    public void setRetrieved(boolean onInsert, boolean onUpdate) {
        mRetrievedOnInsert = onInsert;
        mRetrievedOnUpdate = onUpdate;
    }

    public byte getUpdateableFlag() {
        return mUpdateableFlag;
    }

    public void setUpdateableFlag(byte flag) {
        mUpdateableFlag = flag;
    }

    public byte getHistoryKind() {
        return mHistoryKind;
    }

    public Object getProperty(String name) {
        return mProperties.get(name);
    }

    public Object getRawPropertyValue(String name) {
        return mProperties.get(name);
    }

    public void setProperty(String name, Object value) {
        mProperties.put(name, value);
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
    }

    public int getPrecision() {
        return mPrecision;
    }

    public int getScale() {
        return mScale;
    }

    public void setPrecisionScale(int precision, int scale) {
        mPrecision = precision;
        mScale = scale;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        mDefaultValue = defaultValue;
    }

    /** 0 for a plain attribute; accessors are 2 (one row) and 6 (a row set). */
    public byte getAttributeKind() {
        return mAttributeKind;
    }

    public void setAttributeKind(byte kind) {
        mAttributeKind = kind;
    }

    /** Deprecated when its "deprecated" property is "true". */
    public boolean isDeprecated(Object context) {
        return "true".equals(mProperties.get("deprecated"));
    }

    /** The hints of an attribute are its properties. */
    public String getHint(Locale locale, String hintName) {
        // The locale is ignored in this stub, which gives the raw property text under the hint
        // name, whereas the framework's hints are resolved for the locale passed in.
        Object value = mProperties.get(hintName);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
