// Stand-in for the framework's view definition: its attributes, SDO type name and namespace, key
// and alternate keys, entity usages and properties. Definitions are found by full name.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.jbo.AttributeDef;
import oracle.jbo.common.NamedObjectImpl;

public class ViewDefImpl extends NamedObjectImpl {
    private static final Map<String, ViewDefImpl> DEFS = new ConcurrentHashMap<String, ViewDefImpl>();

    private final List<AttributeDefImpl> mAttributes = new ArrayList<AttributeDefImpl>();
    private final Map<String, String[]> mAltKeys = new LinkedHashMap<String, String[]>();
    private final List<EntityReference> mEntityUsages = new ArrayList<EntityReference>();
    private String mSdoName;
    private String mSdoNameSpace;
    private boolean mServiceWarningsEnabled;

    public ViewDefImpl(String fullName) {
        super(fullName);
        DEFS.put(fullName, this);
    }

    public static ViewDefImpl findDefObject(String fullName) {
        return DEFS.get(fullName);
    }

    /** Adds an attribute at the next index. */
    public <T extends AttributeDefImpl> T addAttribute(T attrDef) {
        attrDef.setOwner(this, mAttributes.size());
        mAttributes.add(attrDef);
        return attrDef;
    }

    public AttributeDefImpl[] getAttributeDefImpls() {
        return mAttributes.toArray(new AttributeDefImpl[mAttributes.size()]);
    }

    public AttributeDefImpl lookupAttributeDef(String name) {
        for (AttributeDefImpl a : mAttributes) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    public AttributeDef findAttrDefByEntAttrDef(AttributeDefImpl entityAttrDef) {
        for (AttributeDefImpl a : mAttributes) {
            if (a instanceof ViewAttributeDefImpl && ((ViewAttributeDefImpl)a).getEntityAttributeDef() == entityAttrDef) {
                return a;
            }
        }
        return null;
    }

    public String getSdoName() {
        return mSdoName;
    }

    public String getSdoNameSpace() {
        return mSdoNameSpace;
    }

    public void setSdoType(String namespace, String name) {
        mSdoNameSpace = namespace;
        mSdoName = name;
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

    public EntityReference[] getEntityUsages() {
        return mEntityUsages.toArray(new EntityReference[mEntityUsages.size()]);
    }

    public void addEntityUsage(EntityReference usage) {
        mEntityUsages.add(usage);
    }

    public boolean isEffectiveDated() {
        return false;
    }

    public AttributeDefImpl getEffectiveDateTransientAttr() {
        return null;
    }

    public boolean isSDOGeneric() {
        return false;
    }

    public boolean hasExtendedDefObjects() {
        return false;
    }

    public boolean isServiceWarningsEnabled() {
        return mServiceWarningsEnabled;
    }

    public void setServiceWarningsEnabled(boolean enabled) {
        mServiceWarningsEnabled = enabled;
    }
}
