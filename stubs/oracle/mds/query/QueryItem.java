// Stand-in for a metadata store query item: a document type by root element namespace and name.
package oracle.mds.query;

public class QueryItem {
    final String mNamespace;
    final String mLocalName;

    public QueryItem(String namespace, String localName) {
        mNamespace = namespace;
        mLocalName = localName;
    }
}
