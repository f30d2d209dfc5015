package oracle.jbo.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import weblogic.invocation.ComponentInvocationContext;
import weblogic.invocation.ComponentInvocationContextManager;

import org.junit.Test;

/**
 * Job 24: the application scope key from the server's invocation context, found through the
 * manager's service entry under src/test/resources.
 */
public class WLSApplicationAccessTest {
    static String moduleName;

    public static class TestContextManager extends ComponentInvocationContextManager {
        public ComponentInvocationContext getCurrentComponentInvocationContext() {
            return new ComponentInvocationContext() {
                public String getApplicationId() {
                    return "hrApp";
                }

                public String getApplicationVersion() {
                    return "1.0";
                }

                public String getModuleName() {
                    return moduleName;
                }
            };
        }
    }

    @Test
    public void keyIsAppVersionAndModule() {
        WLSApplicationAccess access = new WLSApplicationAccess();
        WLSApplicationAccess.resetApplicationScopeKey();
        moduleName = null;
        assertNull(access.getApplicationScopeKey());
        moduleName = "hrModule";
        assertEquals("hrApp::1.0::hrModule", access.getApplicationScopeKey());
        WLSApplicationAccess.resetApplicationScopeKey();
    }
}
