// Stand-in for the framework's context creator hook: the host asks each creator to set up the
// thread's context for the object it is handed.
package oracle.adfinternal.share;

import oracle.adf.share.ADFContext;

public abstract class ADFContextCreator {
    public static class ParamContext {
    }

    public abstract ADFContext initThreadContext(Object context, ParamContext paramContext);
}
