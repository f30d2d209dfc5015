// Stand-in for the framework's named definition object: a name, a package-qualified full name and
// custom properties.
package oracle.jbo.common;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.mom.DefinitionObject;

public class NamedObjectImpl implements DefinitionObject {
    private final String mFullName;
    private final Map<String, Object> mProperties = new HashMap<String, Object>();

    public NamedObjectImpl(String fullName) {
        mFullName = fullName;
    }

    public String getName() {
        return mFullName.substring(mFullName.lastIndexOf('.') + 1);
    }

    public String getFullName() {
        return mFullName;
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

    /** Deprecated when its "deprecated" property is "true". */
    public boolean isDeprecated(Object context) {
        return "true".equals(mProperties.get("deprecated"));
    }

    @Override
    public String toString() {
        return mFullName;
    }
}
