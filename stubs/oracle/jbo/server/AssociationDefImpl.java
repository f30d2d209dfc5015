// Stand-in for the framework's association accessor attribute of an entity: its association and
// the end it reaches.
package oracle.jbo.server;

public class AssociationDefImpl extends AttributeDefImpl {
    private final Association mAssociation;
    private final AssociationEnd mAssociationEnd;
    private final boolean mContainer;

    public AssociationDefImpl(String name, Association association, AssociationEnd associationEnd, boolean container) {
        super(name, null);
        mAssociation = association;
        mAssociationEnd = associationEnd;
        mContainer = container;
    }

    public Association getAssociation() {
        return mAssociation;
    }

    public AssociationEnd getAssociationEnd() {
        return mAssociationEnd;
    }

    public boolean hasContainer() {
        return mContainer;
    }
}
