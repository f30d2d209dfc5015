// Stand-in for the framework's tenant context: the current tenant, partition and service UUID.
package oracle.adf.share.platform.mt;

import java.util.UUID;

public class TenantContext {
    private final Tenant mTenant;
    private final String mPartitionName;
    private final UUID mServiceUUID;

    public TenantContext(Tenant tenant, String partitionName, UUID serviceUUID) {
        mTenant = tenant;
        mPartitionName = partitionName;
        mServiceUUID = serviceUUID;
    }

    public Tenant getCurrentTenant() {
        return mTenant;
    }

    public String getCurrentPartitionName() {
        return mPartitionName;
    }

    public UUID getServiceUUID() {
        return mServiceUUID;
    }
}
