// Stand-in for a metadata object query: the saved documents meeting a condition, by name.
package oracle.mds.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MDSInstance;

public class MOQuery {
    private final DocumentQuery mQuery;

    MOQuery(MDSInstance instance, Condition condition) {
        mQuery = new DocumentQuery(instance, condition);
    }

    public Iterator<MOResult> execute() {
        List<MOResult> results = new ArrayList<MOResult>();
        for (Iterator<DocumentResult> it = mQuery.execute(); it.hasNext(); ) {
            results.add(new MOResult(it.next().getAbsoluteName()));
        }
        return results.iterator();
    }

    public void close() {
    }
}
