// Stand-in for the framework's entity definition: its attributes, alternate keys and foreign key
// attributes.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.common.NamedObjectImpl;

public class EntityDefImpl extends NamedObjectImpl implements RowDef {
    private final List<AttributeDefImpl> mAttributes = new ArrayList<AttributeDefImpl>();
    private final Map<String, String[]> mAltKeys = new LinkedHashMap<String, String[]>();
    private final List<AttributeDefImpl> mForeignKeyAttrs = new ArrayList<AttributeDefImpl>();

    public EntityDefImpl(String fullName) {
        super(fullName);
    }

    public <T extends AttributeDefImpl> T addAttribute(T attrDef) {
        attrDef.setOwner(this, mAttributes.size());
        mAttributes.add(attrDef);
        return attrDef;
    }

    public AttributeDefImpl lookupAttributeDef(String name) {
        for (AttributeDefImpl a : mAttributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public void addAltKey(String name, String... attrNames) {
        mAltKeys.put(name, attrNames);
    }

    public String[] getAltKeyNames() {
        return mAltKeys.keySet().toArray(new String[0]);
    }

    public AttributeDefImpl[] getAltKeyAttrDefs(String name) {
        String[] names = mAltKeys.get(name);
        AttributeDefImpl[] defs = new AttributeDefImpl[names.length];
        for (int i = 0; i < names.length; i++) {
            defs[i] = lookupAttributeDef(names[i]);
        }
        return defs;
    }

    public void addForeignKeyAttr(AttributeDefImpl attrDef) {
        mForeignKeyAttrs.add(attrDef);
    }

    public AttributeDefImpl[] getForeignKeyAttrs() {
        return mForeignKeyAttrs.toArray(new AttributeDefImpl[mForeignKeyAttrs.size()]);
    }
}
