package oracle.jbo.common.sdo;

import java.util.UUID;

import oracle.adf.share.platform.mt.Tenant;
import oracle.adf.share.platform.mt.TenantContext;
import oracle.adf.share.platform.mt.TenantContextFactory;

/**
 * Reads tenant details from the current tenant context; every method tolerates a missing context
 * rather than failing.
 */
public class TenantHelper
{

    /**
     * Return the tenant logical name
     *
     * @return tenant name, or "N/A" if there is no current tenant
     */
    public static String getTenantName()
    {
        Tenant t = getTenant();
        return (t != null) ? t.getTenantName() : "N/A";
    }

    /**
     * Return the partition name, or "N/A" if there is no tenant context
     */
    public static String getPartition()
    {
        TenantContext tc = getTenantContext();
        return (tc != null) ? tc.getCurrentPartitionName() : "N/A";
    }

    /**
     * Returns null when there is no context or no service UUID, unlike the "N/A" returned by the
     * name lookups.
     */
    public static String getTenantUUID()
    {
        TenantContext tc = getTenantContext();
        if (tc != null)
        {
            UUID suuid = tc.getServiceUUID();
            if (suuid != null)
            {
                return suuid.toString();
            }
        }
        return null;
    }

    public static boolean isGlobal()
    {
        Tenant t = getTenant();
        // With no current tenant, the caller is treated as global.
        return (t!= null ) ? t.isGlobal() : true;
    }

    private static Tenant getTenant()
    {
        TenantContext tc = getTenantContext();
        return (tc != null) ? tc.getCurrentTenant() : null;
    }

    private static TenantContext getTenantContext()
    {
        return TenantContextFactory.getInstance().getTenantContext();
    }
}
