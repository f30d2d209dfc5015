// Stand-in for the framework's value map: a stored value (such as "Y") and the Java value text it
// stands for (such as "true"). An attribute names its domain in its "JboValueMapProperty" property.
package oracle.jbo.server;

import java.util.Collections;
import java.util.List;

import oracle.jbo.AttributeDef;
import oracle.jbo.Row;

public class JboValueMap {
    private final String mStorageValue;
    private final String mJavaStringValue;

    public JboValueMap(String storageValue, String javaStringValue) {
        mStorageValue = storageValue;
        mJavaStringValue = javaStringValue;
    }

    public String getStorageValue() {
        return mStorageValue;
    }

    public String getJavaStringValue() {
        return mJavaStringValue;
    }

    private static DomainDefImpl getDomain(AttributeDef attrDef) {
        Object name = attrDef == null ? null : attrDef.getProperty("JboValueMapProperty");
        return name == null ? null : DomainDefImpl.findDefObject(name.toString());
    }

    public static String getValueTypeName(AttributeDef attrDef) {
        DomainDefImpl domain = getDomain(attrDef);
        return domain == null ? null : domain.getValueTypeName();
    }

    public static List<JboValueMap> getValueMapForAttribute(AttributeDefImpl attrDef) {
        DomainDefImpl domain = getDomain(attrDef);
        return domain == null ? Collections.<JboValueMap>emptyList() :
               (List<JboValueMap>)domain.getProperty("AllJboValuesMapProperty");
    }

    private static List<JboValueMap> getValueMaps(Row row, String attrName) {
        return getValueMapForAttribute((AttributeDefImpl)row.getStructureDef().lookupAttributeDef(attrName));
    }

    public static JboValueMap getMatchingValueMapByValue(Row row, String attrName, String storageValue) {
        for (JboValueMap map : getValueMaps(row, attrName)) {
            if (map.mStorageValue.equals(storageValue)) {
                return map;
            }
        }
        return null;
    }

    public static JboValueMap getMatchingValueMapByName(Row row, String attrName, String javaStringValue) {
        for (JboValueMap map : getValueMaps(row, attrName)) {
            if (map.mJavaStringValue.equals(javaStringValue)) {
                return map;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mStorageValue + "=" + mJavaStringValue;
    }
}
