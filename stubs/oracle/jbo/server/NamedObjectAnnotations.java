// Stand-in for the annotations of a named object (an attribute): its description.
package oracle.jbo.server;

public class NamedObjectAnnotations {
    private final String mDescription;

    public NamedObjectAnnotations(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
