// Stand-in for the application server's invocation context manager implementation: the current
// invocation context is per thread, and the host sets it around each call it hands in.
package weblogic.invocation;

public class ComponentInvocationContextManagerImpl extends ComponentInvocationContextManager {
    private static final ThreadLocal<ComponentInvocationContext> sCurrent = new ThreadLocal<ComponentInvocationContext>();

    /** Sets (or, with null, clears) the current thread's invocation context. */
    public static void setCurrentComponentInvocationContext(ComponentInvocationContext context) {
        sCurrent.set(context);
    }

    public ComponentInvocationContext getCurrentComponentInvocationContext() {
        return sCurrent.get();
    }
}
