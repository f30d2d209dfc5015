// Stand-in for the framework's application pool: one session cookie per application and session
// id, each handing out the pool's application module.
package oracle.jbo.common.ampool;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import oracle.jbo.ApplicationModule;

public class ApplicationPool {
    private final ApplicationModule mApplicationModule;
    private final Map<String, SessionCookie> mCookies = new ConcurrentHashMap<String, SessionCookie>();

    public ApplicationPool(ApplicationModule applicationModule) {
        mApplicationModule = applicationModule;
    }

    public SessionCookie findSessionCookie(String applicationId, String sessionId) {
        return mCookies.get(applicationId + "/" + sessionId);
    }

    public SessionCookie findOrCreateSessionCookie(String applicationId, String sessionId, Properties props) {
        return mCookies.computeIfAbsent(applicationId + "/" + sessionId, k -> new SessionCookie(mApplicationModule));
    }
}
