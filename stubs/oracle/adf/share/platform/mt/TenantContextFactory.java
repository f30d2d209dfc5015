// Stand-in for the framework's tenant context factory: the current thread's tenant context, none
// unless the host sets one.
package oracle.adf.share.platform.mt;

public class TenantContextFactory {
    private static final TenantContextFactory INSTANCE = new TenantContextFactory();
    private final ThreadLocal<TenantContext> mContext = new ThreadLocal<TenantContext>();

    public static TenantContextFactory getInstance() {
        return INSTANCE;
    }

    public TenantContext getTenantContext() {
        return mContext.get();
    }

    public void setTenantContext(TenantContext context) {
        mContext.set(context);
    }
}
