/*
 * Groups a tenant id, sandbox name and document name into one value; each is set only in the
 * constructor and read back through getters, unchecked.
 */
package oracle.jbo.common.sdo;

public class SchemaChangeInfo {
    private String mTenantId;
    private String mSandbox;
    private String mDocName;

    public SchemaChangeInfo(String tenantId, String sandbox, String docName) {
        mTenantId = tenantId;
        mSandbox = sandbox;
        mDocName = docName;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public String getSandbox() {
        return mSandbox;
    }

    public String getDocName() {
        return mDocName;
    }
}
