// Stand-in for the persistent definition of a view: attributes and view links added to it.
package oracle.jbo.server;

import java.util.ArrayList;

import oracle.jbo.AttributeDef;
import oracle.jbo.mom.PersDefBase;

public class PDefViewObject extends PersDefBase {
    private final ArrayList<AttributeDef> mAttributes = new ArrayList<AttributeDef>();

    public PDefViewObject(String fullName, ViewDefImpl staticDef) {
        super(fullName, staticDef);
    }

    public void addAttribute(ViewAttributeDefImpl attrDef) {
        mAttributes.add(attrDef);
    }

    public ArrayList getAttributeDefs() {
        return mAttributes;
    }

    public AttributeDef lookupAttributeDef(String name) {
        for (AttributeDef a : mAttributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public ViewLinkDefImpl findViewLinkDefImpl(ViewAttributeDefImpl attr) {
        return mAttributes.contains(attr) ? attr.findViewLinkDefImpl() : null;
    }
}
