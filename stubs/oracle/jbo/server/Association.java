// Stand-in for the framework's association between two definitions: a source and a destination end.
package oracle.jbo.server;

import oracle.jbo.common.NamedObjectImpl;

public class Association extends NamedObjectImpl {
    private final AssociationEnd mSourceEnd;
    private final AssociationEnd mDestinationEnd;

    public Association(String fullName, AssociationEnd sourceEnd, AssociationEnd destinationEnd) {
        super(fullName);
        mSourceEnd = sourceEnd;
        mDestinationEnd = destinationEnd;
    }

    public AssociationEnd getSourceEnd() {
        return mSourceEnd;
    }

    public AssociationEnd getDestinationEnd() {
        return mDestinationEnd;
    }
}
