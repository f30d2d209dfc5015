// Stand-in for a tenant of the framework's multi-tenancy support.
package oracle.adf.share.platform.mt;

public class Tenant {
    private final String mName;
    private final boolean mGlobal;

    public Tenant(String name, boolean global) {
        mName = name;
        mGlobal = global;
    }

    public String getTenantName() {
        return mName;
    }

    public boolean isGlobal() {
        return mGlobal;
    }
}
