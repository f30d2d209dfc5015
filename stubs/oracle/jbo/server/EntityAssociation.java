// Stand-in for the framework's entity association; a composition when its destination end has a
// container.
package oracle.jbo.server;

public class EntityAssociation extends Association {
    public EntityAssociation(String fullName, AssociationEnd sourceEnd, AssociationEnd destinationEnd) {
        super(fullName, sourceEnd, destinationEnd);
    }
}
