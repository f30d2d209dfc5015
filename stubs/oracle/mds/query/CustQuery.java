// Stand-in for a customization query. The in-memory store keeps no customization layers, so it
// finds none.
package oracle.mds.query;

import java.util.Collections;
import java.util.Iterator;

import oracle.mds.multitenancy.TenantPredicate;

public class CustQuery {
    CustQuery() {
    }

    public void setTenancyControl(TenantPredicate predicate) {
    }

    public Iterator<CustResult> execute() {
        return Collections.<CustResult>emptyIterator();
    }

    public void close() {
    }
}
