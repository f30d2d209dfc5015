// Stand-in for the framework's view link: source view attributes matched to destination view
// attributes.
package oracle.jbo.server;

public class ViewLinkDefImpl extends Association {
    public ViewLinkDefImpl(String fullName, AssociationEnd sourceEnd, AssociationEnd destinationEnd) {
        super(fullName, sourceEnd, destinationEnd);
    }

    public RowDef getSourceOwner() {
        return (RowDef)getSourceEnd().getOwner();
    }

    public RowDef getDestinationOwner() {
        return (RowDef)getDestinationEnd().getOwner();
    }

    public boolean isSDOHidden() {
        return "true".equals(getProperty("SDO_HIDDEN"));
    }

    public boolean isEntityAssociationReversed() {
        return false;
    }
}
