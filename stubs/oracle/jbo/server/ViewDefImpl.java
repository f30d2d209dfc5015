// Stand-in for the framework's view definition: its attributes, SDO type name and namespace, key
// and alternate keys, effective date attribute, entity usages and properties. Definitions are
// found by full name.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.jbo.AttributeDef;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.mom.PersDefBase;
import oracle.jbo.mom.PersistableDefObject;

/**
 * Holds a view definition's attributes, keys, entity usages and SDO settings in memory and
 * registers each one by full name as it is constructed, so findDefObject finds only definitions
 * built in this process, unlike the framework, which loads definitions from their XML metadata.
 */
public class ViewDefImpl extends NamedObjectImpl implements PersistableDefObject, RowDef {
    private static final Map<String, ViewDefImpl> DEFS = new ConcurrentHashMap<String, ViewDefImpl>();

    private final List<AttributeDefImpl> mAttributes = new ArrayList<AttributeDefImpl>();
    private final Map<String, String[]> mAltKeys = new LinkedHashMap<String, String[]>();
    private final List<EntityReference> mEntityUsages = new ArrayList<EntityReference>();
    private String mSdoName;
    private String mSdoNameSpace;
    private boolean mServiceWarningsEnabled;
    private ViewDefImpl mBaseDef;
    private PersDefBase mPersDef;
    private String mSDOPackageName;
    private boolean mSdoGen;
    private boolean mSdoDirty;
    private final List<String> mSavedDocNames = new ArrayList<String>();
    private AttributeDefImpl mEffectiveDateAttr;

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

    public AttributeDefImpl[] getAttributeDefs() {
        return getAttributeDefImpls();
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

    /** The attributes of the alternate key with the name; a null name means the primary key. */
    public AttributeDefImpl[] getAltKeyAttrDefs(String name) {
        if (name == null) {
            List<AttributeDefImpl> keys = new ArrayList<AttributeDefImpl>();
            for (AttributeDefImpl a : mAttributes) {
                if (a.isPrimaryKey()) {
                    keys.add(a);
                }
            }
            return keys.toArray(new AttributeDefImpl[keys.size()]);
        }
        String[] names = mAltKeys.get(name);
        AttributeDefImpl[] defs = new AttributeDefImpl[names.length];
        for (int i = 0; i < names.length; i++) {
            defs[i] = lookupAttributeDef(names[i]);
        }
        return defs;
    }

    public ViewLinkDefImpl findViewLinkDefImpl(ViewAttributeDefImpl attr) {
        return mAttributes.contains(attr) ? attr.findViewLinkDefImpl() : null;
    }

    /** The view this one extends, or null. */
    public ViewDefImpl getBaseDefObject() {
        return mBaseDef;
    }

    public void setBaseDefObject(ViewDefImpl baseDef) {
        mBaseDef = baseDef;
    }

    public PersDefBase getPersDef() {
        return mPersDef;
    }

    public void setPersDef(PersDefBase persDef) {
        mPersDef = persDef;
    }

    public String getSDOPackageName() {
        return mSDOPackageName;
    }

    public void setSDOPackageName(String packageName) {
        mSDOPackageName = packageName;
    }

    /** Whether the view is service-enabled: an SDO schema is generated for it. */
    public boolean isSdoGen() {
        return mSdoGen;
    }

    public void setSdoGen(boolean sdoGen) {
        mSdoGen = sdoGen;
    }

    public boolean isSdoDirty() {
        return mSdoDirty;
    }

    public void setSdoDirty(boolean dirty) {
        mSdoDirty = dirty;
    }

    public void addSavedDocName(String absoluteDocName) {
        mSavedDocNames.add(absoluteDocName);
    }

    public List<String> getSavedDocNames() {
        return mSavedDocNames;
    }

    public EntityReference[] getEntityUsages() {
        return mEntityUsages.toArray(new EntityReference[mEntityUsages.size()]);
    }

    public void addEntityUsage(EntityReference usage) {
        mEntityUsages.add(usage);
    }

    /** A view with an effective date attribute is effective dated. */
    public boolean isEffectiveDated() {
        return mEffectiveDateAttr != null;
    }

    public AttributeDefImpl getEffectiveDateTransientAttr() {
        return mEffectiveDateAttr;
    }

    public void setEffectiveDateTransientAttr(AttributeDefImpl attrDef) {
        mEffectiveDateAttr = attrDef;
    }

    /**
     * Fixed to false here, whatever the definition holds.
     */
    public boolean isSDOGeneric() {
        return false;
    }

    /**
     * Fixed to false, even when another definition names this one through setBaseDefObject.
     */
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
