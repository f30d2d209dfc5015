// Stand-in for the framework's session cookie: hands out its session's application module and
// keeps the session environment.
package oracle.jbo.common.ampool;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.ApplicationModule;

public class SessionCookie {
    private final ApplicationModule mApplicationModule;
    private final Map<String, Object> mEnvironment = new HashMap<String, Object>();
    private boolean mInUse;

    SessionCookie(ApplicationModule applicationModule) {
        mApplicationModule = applicationModule;
    }

    public ApplicationModule useApplicationModule() {
        mInUse = true;
        return mApplicationModule;
    }

    /**
     * The release mode is ignored in this stub, while the framework's session cookie uses it to
     * choose how the module goes back to its pool.
     */
    public void releaseApplicationModule(int mode) {
        mInUse = false;
    }

    public boolean isApplicationModuleInUse() {
        return mInUse;
    }

    public void setEnvironment(String name, Object value) {
        mEnvironment.put(name, value);
    }
}
