// Stand-in for a document query: the saved documents of an instance that meet a condition, by name.
package oracle.mds.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.mds.core.MDSInstance;
import oracle.mds.core.MetadataObject;

public class DocumentQuery {
    private final MDSInstance mInstance;
    private final Condition mCondition;

    DocumentQuery(MDSInstance instance, Condition condition) {
        mInstance = instance;
        mCondition = condition;
    }

    public Iterator<DocumentResult> execute() {
        List<DocumentResult> results = new ArrayList<DocumentResult>();
        for (Map.Entry<String, MetadataObject> entry : mInstance.getDocuments().entrySet()) {
            if (mCondition.matches(entry.getKey(), entry.getValue().getDocument())) {
                results.add(new DocumentResult(entry.getKey()));
            }
        }
        return results.iterator();
    }

    public void close() {
    }
}
