// Stand-in for the application server's component invocation context: who is being invoked.
package weblogic.invocation;

public interface ComponentInvocationContext {
    String getApplicationId();

    String getApplicationVersion();

    String getModuleName();
}
