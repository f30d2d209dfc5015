// Stand-in for a credential of the framework's credential store: named secret values.
package oracle.adf.share.security.credentialstore;

import java.util.HashMap;

public class Credential extends HashMap<String, Object> {
}
