// Stand-in for one end of an association: its owner definition, its attributes and whether the
// other end contains it (a composition).
package oracle.jbo.server;

import oracle.jbo.common.NamedObjectImpl;

public class AssociationEnd {
    private final String mName;
    private final NamedObjectImpl mOwner;
    private final AttributeDefImpl[] mAttributes;
    private final boolean mContainer;

    public AssociationEnd(String name, NamedObjectImpl owner, AttributeDefImpl[] attributes, boolean container) {
        mName = name;
        mOwner = owner;
        mAttributes = attributes;
        mContainer = container;
    }

    public String getName() {
        return mName;
    }

    public NamedObjectImpl getOwner() {
        return mOwner;
    }

    public AttributeDefImpl[] getAttributeDefImpls() {
        return mAttributes;
    }

    public boolean hasContainer() {
        return mContainer;
    }
}
