// Stand-in for the tenancy filter of customization queries.
package oracle.mds.multitenancy;

public enum TenantPredicate {
    TENANT_ONLY, GLOBAL_ONLY, TENANT_OR_GLOBAL
}
