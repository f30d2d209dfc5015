// Stand-in for a definition whose service schema is generated: the view schemas it imports (by
// location and namespace), those removed, and whether it must be regenerated.
package oracle.jbo.server;

import java.util.Map;

public interface SDOServIntGeneratable {
    Map<String, String> getViewSchemaLocationMap();

    Map<String, String> getDeletedLocationToNSMap();

    boolean isSdoDirty();

    void setSdoDirty(boolean dirty);
}
