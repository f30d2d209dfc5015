/*
 * Builds and caches a key that names the running application module, taken from the WebLogic
 * component invocation context. The static initializer obtains the context manager, but only when
 * the context class loader can see the manager's service descriptor. Any failure there is logged
 * and leaves the manager null. getApplicationScopeKey caches each key per context class loader,
 * and resetApplicationScopeKey empties that cache.
 */
package oracle.jbo.common.service;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.adf.share.logging.ADFLogger;

import weblogic.invocation.ComponentInvocationContext;
import weblogic.invocation.ComponentInvocationContextManager;

public class WLSApplicationAccess {
    private static final String CIC_MANAGER_CLASS_NAME = "weblogic.invocation.ComponentInvocationContextManager";
    private static final String APPSCOPE_KEY_SEPARATOR = "::";
    private static ComponentInvocationContextManager cicManagerInstance = null;
    private static ADFLogger sLogger = ADFLogger.createADFLogger("oracle.adf.model.svc.trace.ServiceExecution");
    /**
     * Weak keys let the entries for an undeployed application's class loader be collected. Reads
     * and writes are synchronized on the map.
     */
    private static  Map<ClassLoader, String> appScopeKeys = Collections.synchronizedMap(new WeakHashMap());
    
    static {   
        try {
          // getInstance is called only when this descriptor resource is found. Otherwise the
          // manager stays null and every key lookup yields null.
          if (Thread.currentThread().getContextClassLoader().getResource("META-INF/services/" + CIC_MANAGER_CLASS_NAME) != null) {
            cicManagerInstance = ComponentInvocationContextManager.getInstance();
          }
        } catch (Throwable e) {
          sLogger.warning(e);
          cicManagerInstance = null;
        }
    }

    @Deprecated
    public String getApplicationScopeKey() {
        ClassLoader classloader  = Thread.currentThread().getContextClassLoader();
        // A null key is never stored, so a thread with no invocation context repeats the lookup on
        // each call.
        if (appScopeKeys.containsKey(classloader)) {
            return appScopeKeys.get(classloader);
        } else {
            String appScopeKey = getApplicationScopeKeyInternal();
            if (appScopeKey != null) {
                synchronized(appScopeKeys) {
                    appScopeKeys.put(classloader, appScopeKey);
                }   
            } 
            return appScopeKey;
        }    
    }
    
    /**
     * The key has the form appId::version::module. For example, application shop, version 1.0 and
     * module web give shop::1.0::web. A null id or version is written as the text null, while a
     * null module yields no key.
     */
    private String getApplicationScopeKeyInternal() {
        if (cicManagerInstance != null) {
            ComponentInvocationContext cicInstance = cicManagerInstance.getCurrentComponentInvocationContext();
            if (cicInstance != null) {
                String appname = cicInstance.getApplicationId();
                String appversion = cicInstance.getApplicationVersion();
                String modulename = cicInstance.getModuleName();
                if (modulename != null) return appname + APPSCOPE_KEY_SEPARATOR + appversion + APPSCOPE_KEY_SEPARATOR + modulename;
            }   
        }        
        return null; 
    }
    
    /**
     * Drops the cached keys for all class loaders, so later calls rebuild them from the current
     * invocation context.
     */
    protected static void resetApplicationScopeKey() {
        synchronized (appScopeKeys) {
            appScopeKeys.clear();
        }
    }
}
