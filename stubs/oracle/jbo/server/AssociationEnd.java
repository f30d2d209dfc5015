// Stand-in for one end of an association: its owner definition, its attributes and whether the
// other end contains it (a composition).
package oracle.jbo.server;

import oracle.jbo.common.NamedObjectImpl;

public class AssociationEnd {
    private final String mName;
    private final NamedObjectImpl mOwner;
    private final AttributeDefImpl[] mAttributes;
    private final boolean mContainer;
    private int mCardinality = -1;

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

    /** How many rows this end holds: -1 for many. */
    public int getCardinality() {
        return mCardinality;
    }

    public void setCardinality(int cardinality) {
        mCardinality = cardinality;
    }

    public boolean hasContainer() {
        return mContainer;
    }
}
