// Stand-in for the framework's model configuration: custom properties and the default row limit
// (-1, none), both set by the host.
package oracle.adf.model.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdfmConfig {
    private static final Map<String, Object> CUSTOM_PROPERTIES = new ConcurrentHashMap<String, Object>();
    private static volatile long sRowLimitDefault = -1;

    public static Object getCustomProperty(String name) {
        return CUSTOM_PROPERTIES.get(name);
    }

    public static void setCustomProperty(String name, Object value) {
        CUSTOM_PROPERTIES.put(name, value);
    }

    public static long getRowLimitDefault() {
        return sRowLimitDefault;
    }

    public static void setRowLimitDefault(long rowLimit) {
        sRowLimitDefault = rowLimit;
    }
}
