// Stand-in for the framework's session: per-session user data.
package oracle.jbo;

import java.util.Hashtable;

public interface Session {
    Hashtable getUserData();
}
