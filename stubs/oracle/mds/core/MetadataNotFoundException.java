// Stand-in for the metadata store's only "absent" signal: no document under the name asked for.
package oracle.mds.core;

import oracle.mds.exception.MDSException;

public class MetadataNotFoundException extends MDSException {
    public MetadataNotFoundException(String name) {
        super("Metadata object not found: " + name);
    }
}
