/*
 * Stores a remote JNDI security credential in the ADF credential store, under a key the caller
 * gives, as one Credential entry named "jndiSecurityCredentials".
 */
package oracle.jbo.service.management;

import oracle.adf.share.security.credentialstore.Credential;
import oracle.adf.share.security.credentialstore.CredentialProvisioner;

public class SecurityHelper {
    public SecurityHelper() {
        super();
    }
    public static void storeRemoteJNDISecurityCredential(String credentialStoreKey, String credential) {

        CredentialProvisioner csp = new CredentialProvisioner();

        Credential cred = new Credential();
        // The entry name is fixed, so every credential stored here uses the same name inside its
        // Credential.
        cred.put("jndiSecurityCredentials", credential);

        csp.storeCredential(cred, credentialStoreKey, null);


    }

}
