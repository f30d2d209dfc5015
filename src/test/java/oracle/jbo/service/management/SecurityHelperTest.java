/*
 * Stores a remote JNDI credential under a key and checks that CredentialProvisioner returns it
 * under "jndiSecurityCredentials" in the map fetched for that key.
 */
package oracle.jbo.service.management;

import static org.junit.Assert.assertEquals;

import oracle.adf.share.security.credentialstore.CredentialProvisioner;

import org.junit.Test;

/**
 * Job 22: the remote JNDI credential lands in the credential store.
 */
public class SecurityHelperTest {
    @Test
    public void storesRemoteJndiCredential() {
        SecurityHelper.storeRemoteJNDISecurityCredential("hr.remote", "s3cret");
        assertEquals("s3cret", new CredentialProvisioner().fetchCredential("hr.remote").get("jndiSecurityCredentials"));
    }
}
