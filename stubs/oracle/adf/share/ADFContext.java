// Stand-in for the framework's application context: one context per thread (getCurrent() makes a
// DefaultContext when the thread has none), one process-wide configuration and metadata session,
// and an application scope map.
package oracle.adf.share;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;

public abstract class ADFContext {
    private static final ThreadLocal<ADFContext> CURRENT = new ThreadLocal<ADFContext>();
    private static final ADFConfig CONFIG = new ADFConfig();
    private static final MDSSession MDS_SESSION = new MDSSession((MDSInstance)CONFIG.getMDSInstance(true));
    private static final Map APPLICATION_SCOPE = new ConcurrentHashMap();

    private boolean mIsInServiceRequest;
    private Environment mEnvironment;

    public static ADFContext getCurrent() {
        ADFContext context = CURRENT.get();
        if (context == null) {
            context = new DefaultContext();
            context.setAsCurrent();
        }
        return context;
    }

    public static ADFContext findCurrent() {
        return CURRENT.get();
    }

    public static boolean hasCurrent() {
        return CURRENT.get() != null;
    }

    /**
     * This stub ignores all four arguments and only makes sure a context exists, unlike the
     * framework, which builds the context from them; it returns the previous context for
     * resetADFContext.
     */
    public static ADFContext initADFContext(Object context, Object session, Object request, Object response) {
        ADFContext previous = CURRENT.get();
        getCurrent();
        return previous;
    }

    public static void resetADFContext(ADFContext previous) {
        if (previous == null) {
            CURRENT.remove();
        } else {
            previous.setAsCurrent();
        }
    }

    public ADFContext setAsCurrent() {
        ADFContext previous = CURRENT.get();
        CURRENT.set(this);
        return previous;
    }

    public void removeAsCurrent() {
        if (CURRENT.get() == this) {
            CURRENT.remove();
        }
    }

    public ADFConfig getADFConfig() {
        return CONFIG;
    }

    public Object getMDSSessionAsObject() {
        return MDS_SESSION;
    }

    public Map getApplicationScope() {
        return APPLICATION_SCOPE;
    }

    public Environment getEnvironment() {
        if (mEnvironment == null) {
            mEnvironment = loadEnvironment();
        }
        return mEnvironment;
    }

    protected Environment loadEnvironment() {
        return null;
    }

    public boolean isInServiceRequest() {
        return mIsInServiceRequest;
    }

    public void setIsInServiceRequest(boolean isInServiceRequest) {
        mIsInServiceRequest = isInServiceRequest;
    }
}
