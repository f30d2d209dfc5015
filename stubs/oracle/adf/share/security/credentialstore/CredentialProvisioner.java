// Stand-in for the framework's credential store: credentials kept in memory by key.
package oracle.adf.share.security.credentialstore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CredentialProvisioner {
    private static final Map<String, Credential> STORE = new ConcurrentHashMap<String, Credential>();

    public void storeCredential(Credential credential, String key, Object options) {
        STORE.put(key, credential);
    }

    public Credential fetchCredential(String key) {
        return STORE.get(key);
    }
}
