// Stand-in for the metadata store's query factory.
package oracle.mds.query;

import oracle.mds.core.MDSInstance;

public class QueryFactory {
    public static DocumentQuery createDocumentQuery(MDSInstance instance, Condition condition) {
        return new DocumentQuery(instance, condition);
    }

    public static MOQuery createMOQuery(MDSInstance instance, Condition condition) {
        return new MOQuery(instance, condition);
    }

    /**
     * This stub ignores both the instance and the condition and returns a bare query, unlike the
     * metadata store's factory, which builds the query from them.
     */
    public static CustQuery createCustQuery(MDSInstance instance, Condition condition) {
        return new CustQuery();
    }
}
