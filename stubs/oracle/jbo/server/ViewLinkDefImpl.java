// Stand-in for the framework's view link: source view attributes matched to destination view
// attributes.
package oracle.jbo.server;

public class ViewLinkDefImpl extends Association {
    public ViewLinkDefImpl(String fullName, AssociationEnd sourceEnd, AssociationEnd destinationEnd) {
        super(fullName, sourceEnd, destinationEnd);
    }

    public boolean isEntityAssociationReversed() {
        return false;
    }
}
