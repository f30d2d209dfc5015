// Stand-in for a document type condition: the root element's namespace and local name.
package oracle.mds.query;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MOTypeCondition extends Condition {
    private final QueryItem mType;

    MOTypeCondition(QueryItem type) {
        mType = type;
    }

    boolean matches(String absoluteName, Document document) {
        Element root = document.getDocumentElement();
        String localName = root.getLocalName() != null ? root.getLocalName() : root.getTagName();
        return mType.mLocalName.equals(localName) && mType.mNamespace.equals(root.getNamespaceURI());
    }
}
