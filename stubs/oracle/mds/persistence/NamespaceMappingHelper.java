// Stand-in for the metadata store's namespace-to-store mappings: the namespaces mapped to a store
// that cover a package (path prefix). The restriction asked for does not filter here.
package oracle.mds.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;

public class NamespaceMappingHelper {
    private final List<Namespace> mStoreNamespaces = new CopyOnWriteArrayList<Namespace>();

    /** Maps a namespace to the store (the deployment's configuration does this). */
    public void addStoreNamespace(Namespace namespace) {
        mStoreNamespaces.add(namespace);
    }

    public void removeStoreNamespace(Namespace namespace) {
        mStoreNamespaces.remove(namespace);
    }

    public List<Namespace> getAllMatchingStoreNamespaces(PackageName pkg, NamespaceRestriction restriction) {
        List<Namespace> result = new ArrayList<Namespace>();
        String path = pkg.getAbsoluteName();
        for (Namespace ns : mStoreNamespaces) {
            String nsPath = ns.getAbsoluteName();
            if (nsPath.equals("/") || path.equals(nsPath) || path.startsWith(nsPath + "/")) {
                result.add(ns);
            }
        }
        return result;
    }
}
