// Stand-in for the application server's invocation context manager: the implementation named by
// the class path's META-INF/services entry for this class.
package weblogic.invocation;

import java.util.ServiceLoader;

public abstract class ComponentInvocationContextManager {
    public static ComponentInvocationContextManager getInstance() {
        return ServiceLoader.load(ComponentInvocationContextManager.class).findFirst().orElseThrow();
    }

    public abstract ComponentInvocationContext getCurrentComponentInvocationContext();
}
