// Stand-in for a metadata store query condition over a saved document's name and content.
package oracle.mds.query;

import org.w3c.dom.Document;

public abstract class Condition {
    abstract boolean matches(String absoluteName, Document document);

    public Condition and(final Condition other) {
        final Condition self = this;
        return new Condition() {
            boolean matches(String absoluteName, Document document) {
                return self.matches(absoluteName, document) && other.matches(absoluteName, document);
            }
        };
    }
}
