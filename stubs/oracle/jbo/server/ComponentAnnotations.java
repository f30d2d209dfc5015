// Stand-in for the annotations of a component: description, keywords, category values, documents
// and relations, and the annotations of its attributes.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentAnnotations {
    public static class DocumentAnnot {
        private final String mName;
        private final String mURL;

        public DocumentAnnot(String name, String url) {
            mName = name;
            mURL = url;
        }

        public String getName() {
            return mName;
        }

        public String getURL() {
            return mURL;
        }
    }

    public static class RelationAnnot {
        private final String mName;
        private final String mType;

        public RelationAnnot(String name, String type) {
            mName = name;
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public String getType() {
            return mType;
        }
    }

    private String mDescription;
    private final List<String> mKeywords = new ArrayList<String>();
    private final Map<String, List<String>> mCategories = new HashMap<String, List<String>>();
    private final List<DocumentAnnot> mDocuments = new ArrayList<DocumentAnnot>();
    private final List<RelationAnnot> mRelations = new ArrayList<RelationAnnot>();
    private final Map<String, NamedObjectAnnotations> mAttributes = new HashMap<String, NamedObjectAnnotations>();

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public List<String> getKeywordList() {
        return mKeywords;
    }

    public List<String> getCategoryValues(String category) {
        return mCategories.computeIfAbsent(category, k -> new ArrayList<String>());
    }

    public List<DocumentAnnot> getDocumentList() {
        return mDocuments;
    }

    public List<RelationAnnot> getRelationList() {
        return mRelations;
    }

    public NamedObjectAnnotations findAttribute(String name) {
        return mAttributes.get(name);
    }

    public void putAttribute(String name, NamedObjectAnnotations annotations) {
        mAttributes.put(name, annotations);
    }
}
