// Stand-in for the metadata store's persistence manager: gives the namespace mappings.
package oracle.mds.persistence;

public class PersistenceManager {
    private final NamespaceMappingHelper mNamespaceMappingHelper = new NamespaceMappingHelper();

    public NamespaceMappingHelper getNamespaceMappingHelper() {
        return mNamespaceMappingHelper;
    }
}
