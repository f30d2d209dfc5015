/*
 * Checks that WLSApplicationAccess builds the application scope key from the server's current
 * component invocation context, set through ComponentInvocationContextManagerImpl. The key joins
 * application id, version and module name, and a context without a module yields no key.
 */
package oracle.jbo.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import weblogic.invocation.ComponentInvocationContext;
import weblogic.invocation.ComponentInvocationContextManagerImpl;

import org.junit.Test;

/**
 * Job 24: the application scope key from the server's invocation context, which the host sets on
 * the application server stand-in's manager.
 */
public class WLSApplicationAccessTest {
    /**
     * The application id and version are fixed; only the module name varies between calls.
     */
    private static ComponentInvocationContext context(String moduleName) {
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

    @Test
    public void keyIsAppVersionAndModule() {
        WLSApplicationAccess access = new WLSApplicationAccess();
        // The scope key state is static, so it is reset before and after the test, along with the
        // current invocation context, so nothing carries into other tests.
        WLSApplicationAccess.resetApplicationScopeKey();
        ComponentInvocationContextManagerImpl.setCurrentComponentInvocationContext(context(null));
        // A null module name gives a null key, and that null is not kept: the next call with a
        // module still builds a key.
        assertNull(access.getApplicationScopeKey());
        ComponentInvocationContextManagerImpl.setCurrentComponentInvocationContext(context("hrModule"));
        // Parts are joined with "::": "hrApp" + "::" + "1.0" + "::" + "hrModule".
        assertEquals("hrApp::1.0::hrModule", access.getApplicationScopeKey());
        ComponentInvocationContextManagerImpl.setCurrentComponentInvocationContext(null);
        WLSApplicationAccess.resetApplicationScopeKey();
    }
}
