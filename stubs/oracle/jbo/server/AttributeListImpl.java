// Stand-in for the framework's name/value list, in insertion order.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.AttributeList;

public class AttributeListImpl implements AttributeList {
    private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

    public Object getAttribute(String name) {
        return mValues.get(name);
    }

    public Object getAttribute(int index) {
        return new ArrayList<Object>(mValues.values()).get(index);
    }

    public void setAttribute(String name, Object value) {
        mValues.put(name, value);
    }

    public int getAttributeCount() {
        return mValues.size();
    }

    public String[] getAttributeNames() {
        return mValues.keySet().toArray(new String[0]);
    }

    public Object[] getAttributeValues() {
        return mValues.values().toArray();
    }
}
