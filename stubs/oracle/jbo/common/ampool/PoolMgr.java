// Stand-in for the framework's pool manager: application pools registered by name by the host.
package oracle.jbo.common.ampool;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PoolMgr {
    private static final PoolMgr INSTANCE = new PoolMgr();
    private final Map<String, ApplicationPool> mPools = new ConcurrentHashMap<String, ApplicationPool>();

    public static PoolMgr getInstance() {
        return INSTANCE;
    }

    public void addResourcePool(String name, ApplicationPool pool) {
        mPools.put(name, pool);
    }

    public Object getResourcePool(String name) {
        return mPools.get(name);
    }

    /** The registered pool; this stand-in creates no pool from a configuration. */
    public ApplicationPool findPool(String name, String packageName, String configName, Properties props) {
        return mPools.get(name);
    }
}
