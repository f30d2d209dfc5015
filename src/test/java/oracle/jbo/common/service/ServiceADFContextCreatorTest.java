/*
 * Checks that ServiceADFContextCreator turns a WebServiceContext into a ServiceADFContext that is
 * current for the thread and that wraps the request in a ServiceEnvironment. Any other object
 * yields null and leaves no current context.
 */
package oracle.jbo.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.security.Principal;

import javax.xml.ws.EndpointReference;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import oracle.adf.share.ADFContext;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Job 21: the service request context set up for the thread.
 */
public class ServiceADFContextCreatorTest {
    /**
     * Every method returns null or false; the test only needs this object's identity to come back
     * through the environment.
     */
    private final WebServiceContext request = new WebServiceContext() {
        public MessageContext getMessageContext() {
            return null;
        }

        public Principal getUserPrincipal() {
            return null;
        }

        public boolean isUserInRole(String role) {
            return false;
        }

        public EndpointReference getEndpointReference(Element... parameters) {
            return null;
        }

        public <T extends EndpointReference> T getEndpointReference(Class<T> clazz, Element... parameters) {
            return null;
        }
    };

    @After
    public void reset() {
        // Clears the thread's current context so the next test starts without one.
        ADFContext.resetADFContext(null);
    }

    @Test
    public void webServiceContextMakesAServiceContext() {
        ServiceADFContextCreator creator = new ServiceADFContextCreator();
        // The returned context is also installed as current, as the next assertion checks.
        ADFContext context = creator.initThreadContext(request, null);
        assertSame(context, ADFContext.getCurrent());
        assertTrue(context instanceof ServiceADFContext);
        assertTrue(context.isInServiceRequest());
        ServiceEnvironment env = (ServiceEnvironment)context.getEnvironment();
        assertSame(request, env.getContext());
        assertNull(env.getRequest());
        // Without a servlet request, the request is null and the parameter map is empty, not null.
        assertTrue(env.getRequestParameterMap().isEmpty());
        // The delegate class name is a fixed default, checked without any setup.
        assertEquals("oracle.jbo.server.svc.DefaultContextDelegateImpl", ServiceADFContext.getServiceContextDelegateClassName());

        // The reset comes first so that hasCurrent being false shows that the failed call
        // installed nothing.
        ADFContext.resetADFContext(null);
        assertNull(creator.initThreadContext("not a request", null));
        assertTrue(!ADFContext.hasCurrent());
    }
}
