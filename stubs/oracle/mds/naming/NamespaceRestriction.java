// Stand-in for the metadata store's kinds of namespace mapping.
package oracle.mds.naming;

public enum NamespaceRestriction {
    BASE, CUSTOMIZATIONS
}
