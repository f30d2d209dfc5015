// Stand-in for the framework's domain definition: a named value type with its value maps (the
// "AllJboValuesMapProperty" property). Domains are found by full name.
package oracle.jbo.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.jbo.common.NamedObjectImpl;

public class DomainDefImpl extends NamedObjectImpl {
    private static final Map<String, DomainDefImpl> DEFS = new ConcurrentHashMap<String, DomainDefImpl>();
    private final String mValueTypeName;

    public DomainDefImpl(String fullName, String valueTypeName, List<JboValueMap> valueMaps) {
        super(fullName);
        mValueTypeName = valueTypeName;
        setProperty("AllJboValuesMapProperty", valueMaps);
        DEFS.put(fullName, this);
    }

    public static DomainDefImpl findDefObject(String fullName) {
        return DEFS.get(fullName);
    }

    public String getValueTypeName() {
        return mValueTypeName;
    }
}
