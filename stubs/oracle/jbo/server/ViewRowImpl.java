// Stand-in for the framework's view row: the attribute values of one row of a view object, in
// memory. Setting attributes tells the listeners of the row sets holding the row; view-link
// accessor attributes give the linked rows of the accessor view object.
package oracle.jbo.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.StructureDef;

/**
 * Keeps a row's values in an array indexed by attribute position, turns an unmodified row into a
 * modified one when a value is set and marks it unmodified again when posted; unlike the
 * framework, where rows of entity-based view objects are backed by entity instances, no entities
 * stand behind these rows.
 */
public class ViewRowImpl implements Row {
    public static final byte STATUS_INITIALIZED = -1;
    public static final byte STATUS_NEW = 0;
    public static final byte STATUS_UNMODIFIED = 1;
    public static final byte STATUS_MODIFIED = 2;

    private final ViewObjectImpl mViewObject;
    private final Object[] mValues;
    private final Map<String, ViewRowSetImpl> mAccessorRowSets = new HashMap<String, ViewRowSetImpl>();
    private ViewRowSetImpl mRowSet;
    private byte mState;
    private boolean mDead;

    ViewRowImpl(ViewObjectImpl viewObject, byte state) {
        mViewObject = viewObject;
        mValues = new Object[viewObject.getAttributeCount()];
        mState = state;
    }

    public ViewObjectImpl getViewObject() {
        return mViewObject;
    }

    public ViewDefImpl getViewDef() {
        return (ViewDefImpl)mViewObject.getDef();
    }

    public ViewRowSetImpl getRowSet() {
        return mRowSet;
    }

    void setRowSet(ViewRowSetImpl rowSet) {
        mRowSet = rowSet;
    }

    public ApplicationModule getApplicationModule() {
        return mViewObject.getApplicationModule();
    }

    public EntityImpl[] getEntities() {
        // Always an empty array, since no entity instances back the row here.
        return new EntityImpl[0];
    }

    public AttributeDef lookupAttributeDef(String name) {
        return mViewObject.lookupAttributeDef(name);
    }

    public Object getAttribute(String name) {
        return getAttribute(indexOf(name));
    }

    public Object getAttribute(int index) {
        AttributeDef def = mViewObject.getAttributeDef(index);
        if (def instanceof ViewAttributeDefImpl && ((ViewAttributeDefImpl)def).isAccessor()) {
            return findOrCreateViewLinkAccessorRS(def.getName());
        }
        return mValues[index];
    }

    public void setAttribute(String name, Object value) {
        setAttribute(indexOf(name), value);
    }

    public void setAttribute(int index, Object value) {
        setValue(index, value);
        mViewObject.fireRowUpdated(this, new int[] { index });
    }

    public void setAttributeValues(List<String> names, List values) {
        int[] indices = new int[names.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = indexOf(names.get(i));
            setValue(indices[i], values.get(i));
        }
        mViewObject.fireRowUpdated(this, indices);
    }

    private void setValue(int index, Object value) {
        if (mDead) {
            throw new JboException("The row is removed.");
        }
        mValues[index] = value;
        if (mState == STATUS_UNMODIFIED) {
            mState = STATUS_MODIFIED;
        }
    }

    private int indexOf(String name) {
        int index = getAttributeIndexOf(name);
        if (index < 0) {
            throw new JboException("No attribute " + name + " in " + mViewObject.getName());
        }
        return index;
    }

    public String[] getAttributeNames() {
        AttributeDef[] defs = mViewObject.getAttributeDefs();
        String[] names = new String[defs.length];
        for (int i = 0; i < defs.length; i++) {
            names[i] = defs[i].getName();
        }
        return names;
    }

    public int getAttributeIndexOf(String name) {
        return mViewObject.getAttributeIndexOf(name);
    }

    public int getAttributeCount() {
        return mValues.length;
    }

    public Key getKey() {
        AttributeDef[] keyDefs = mViewObject.getKeyAttributeDefs();
        Object[] values = new Object[keyDefs.length];
        for (int i = 0; i < keyDefs.length; i++) {
            values[i] = mValues[keyDefs[i].getIndex()];
        }
        return new Key(values);
    }

    public StructureDef getStructureDef() {
        return mViewObject;
    }

    public AttributeHints getAttributeHints(String name) {
        return (AttributeHints)lookupAttributeDef(name);
    }

    public boolean isAttributeUpdateable(int index) {
        byte flag = ((AttributeDefImpl)mViewObject.getAttributeDef(index)).getUpdateableFlag();
        return flag == AttributeDefImpl.UPDATEABLE ||
               (flag == AttributeDefImpl.UPDATEABLE_WHILE_NEW && (mState == STATUS_NEW || mState == STATUS_INITIALIZED));
    }

    public boolean isDead() {
        return mDead;
    }

    public void remove() {
        mViewObject.removeRow(this);
        mDead = true;
    }

    public byte getNewRowState() {
        return mState;
    }

    public void setNewRowState(byte state) {
        mState = state;
    }

    /** Saves the row's changes: a new or changed row becomes unmodified. */
    void post() {
        mState = STATUS_UNMODIFIED;
    }

    /** The rows of the accessor's view object linked to this row, one row set per accessor. */
    public ViewRowSetImpl findOrCreateViewLinkAccessorRS(String accessorName) {
        ViewRowSetImpl rs = mAccessorRowSets.get(accessorName);
        if (rs == null) {
            ViewAttributeDefImpl def = (ViewAttributeDefImpl)lookupAttributeDef(accessorName);
            rs = new ViewRowSetImpl((ViewObjectImpl)def.getAccessorVO(mViewObject), this, def.findViewLinkDefImpl());
            mAccessorRowSets.put(accessorName, rs);
        }
        return rs;
    }

    @Override
    public String toString() {
        return mViewObject.getName() + getKey();
    }
}
