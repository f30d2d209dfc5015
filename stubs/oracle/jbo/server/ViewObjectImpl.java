// Stand-in for the framework's view object, in memory: its rows stand for the table the query
// reads. The query keeps the rows that every applied view criteria accepts and sorts them by the
// order-by clause (column names, each optionally followed by DESC). The view object's own row set
// is its default row set.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;
import oracle.jbo.VariableValueManager;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewObject;
import oracle.jbo.common.NamedObjectImpl;

/**
 * Unlike the framework, which runs SQL against the database, this stub answers every query from
 * rows held in memory; the row sets made for it (the default one, view-link accessor ones and
 * alternate-key results) call back into query, and removeRow and fireRowUpdated pass removals and
 * attribute changes to every row set registered through addRowSet.
 */
public class ViewObjectImpl implements ViewObject {
    private final String mName;
    private final ViewDefImpl mDef;
    private final ApplicationModuleImpl mApplicationModule;
    private final List<ViewRowImpl> mTable = new ArrayList<ViewRowImpl>();
    private final List<ViewRowSetImpl> mRowSets = new CopyOnWriteArrayList<ViewRowSetImpl>();
    private final ViewRowSetImpl mDefaultRowSet;
    private final Map<String, ViewCriteria> mNamedCriteria = new LinkedHashMap<String, ViewCriteria>();
    private final List<ViewCriteria> mAppliedCriteria = new ArrayList<ViewCriteria>();
    private final Map<String, Object> mNamedParams = new HashMap<String, Object>();
    private final List<RowFinder> mRowFinders = new ArrayList<RowFinder>();
    private String mOrderBy;
    private long mRowLimit = -1;

    ViewObjectImpl(String name, ViewDefImpl def, ApplicationModuleImpl applicationModule) {
        mName = name;
        mDef = def;
        mApplicationModule = applicationModule;
        mDefaultRowSet = new ViewRowSetImpl(this, null, null);
    }

    /** Adds a saved row with the values in attribute order (the table the query reads). */
    public ViewRowImpl addRow(Object... values) {
        ViewRowImpl row = new ViewRowImpl(this, ViewRowImpl.STATUS_UNMODIFIED);
        for (int i = 0; i < values.length; i++) {
            row.setAttribute(i, values[i]);
        }
        mTable.add(row);
        return row;
    }

    void addRowSet(ViewRowSetImpl rowSet) {
        mRowSets.add(rowSet);
    }

    /** The rows the row set's query gives: linked to its master, accepted by the criteria, sorted. */
    List<ViewRowImpl> query(ViewRowSetImpl rowSet, boolean applyCriteria) {
        List<ViewRowImpl> rows = new ArrayList<ViewRowImpl>();
        for (ViewRowImpl row : mTable) {
            if (rowSet.isLinked(row) && (!applyCriteria || matchesCriteria(row))) {
                rows.add(row);
            }
        }
        if (applyCriteria && mOrderBy != null && mOrderBy.trim().length() > 0) {
            rows.sort(orderByComparator());
        }
        return rows;
    }

    private boolean matchesCriteria(Row row) {
        for (ViewCriteria vc : mAppliedCriteria) {
            if (!vc.matches(row)) {
                return false;
            }
        }
        return true;
    }

    private Comparator<ViewRowImpl> orderByComparator() {
        Comparator<ViewRowImpl> result = null;
        for (String part : mOrderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            final int index = indexOfColumn(words[0]);
            Comparator<ViewRowImpl> c = (a, b) -> compareValues(a.getAttribute(index), b.getAttribute(index));
            if (words.length > 1 && words[1].equalsIgnoreCase("DESC")) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    private int indexOfColumn(String column) {
        for (AttributeDefImpl def : mDef.getAttributeDefImpls()) {
            if (def.getColumnNameForQuery().equalsIgnoreCase(column)) {
                return def.getIndex();
            }
        }
        throw new IllegalArgumentException("No column " + column + " in " + mName);
    }

    /** Nulls sort last. */
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        return ((Comparable)a).compareTo(b);
    }

    void insert(ViewRowImpl row) {
        if (!mTable.contains(row)) {
            mTable.add(row);
            if (row.getNewRowState() == ViewRowImpl.STATUS_INITIALIZED) {
                row.setNewRowState(ViewRowImpl.STATUS_NEW);
            }
        }
    }

    void removeRow(ViewRowImpl row) {
        mTable.remove(row);
        for (ViewRowSetImpl rs : mRowSets) {
            rs.forget(row);
        }
    }

    void postChanges() {
        for (ViewRowImpl row : mTable) {
            row.post();
        }
    }

    void fireRowUpdated(ViewRowImpl row, int[] indices) {
        for (ViewRowSetImpl rs : mRowSets) {
            rs.fireRowUpdated(row, indices);
        }
    }

    // definition

    public String getName() {
        return mName;
    }

    public String getFullName() {
        return mName;
    }

    public NamedObjectImpl getDef() {
        return mDef;
    }

    public String getDefName() {
        return mDef.getName();
    }

    public String getDefFullName() {
        return mDef.getFullName();
    }

    public Object getProperty(String name) {
        return mDef.getProperty(name);
    }

    public AttributeDef[] getAttributeDefs() {
        return mDef.getAttributeDefImpls();
    }

    public AttributeDef getAttributeDef(int index) {
        return mDef.getAttributeDefImpls()[index];
    }

    public AttributeDef findAttributeDef(String name) {
        return mDef.lookupAttributeDef(name);
    }

    public AttributeDef lookupAttributeDef(String name) {
        return mDef.lookupAttributeDef(name);
    }

    public int getAttributeIndexOf(String name) {
        AttributeDef def = mDef.lookupAttributeDef(name);
        return def == null ? -1 : def.getIndex();
    }

    public int getAttributeCount() {
        return mDef.getAttributeDefImpls().length;
    }

    public AttributeDef[] getKeyAttributeDefs() {
        return mDef.getAltKeyAttrDefs(null);
    }

    /** The view attributes based on the entity attribute. */
    public AttributeDef[] getAttrDefsForEntityAttr(String entityDefName, String entityAttrName) {
        List<AttributeDef> found = new ArrayList<AttributeDef>();
        for (AttributeDefImpl def : mDef.getAttributeDefImpls()) {
            AttributeDef entityAttr = def instanceof ViewAttributeDefImpl ? ((ViewAttributeDefImpl)def).getEntityAttributeDef() : null;
            if (entityAttr instanceof AttributeDefImpl && entityAttr.getName().equals(entityAttrName) &&
                ((AttributeDefImpl)entityAttr).getDef().getFullName().equals(entityDefName)) {
                found.add(def);
            }
        }
        return found.toArray(new AttributeDef[found.size()]);
    }

    /** Attributes whose values depend on the attribute; none in this stand-in. */
    public List getForwardDependencyAttributes(String attrName) {
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    /**
     * Fixed to false even when ViewDefImpl.isEffectiveDated is true for this view's definition.
     */
    public boolean isEffectiveDated() {
        return false;
    }

    /**
     * Fixed to true.
     */
    public boolean isRuntimeSQLGeneration() {
        return true;
    }

    /**
     * Ignores the context and the discriminator values and returns this view's own definition, so
     * no subtype definition is ever chosen.
     */
    public ViewDefImpl findViewDefFromDiscrVals(Object context, AttributeList discrValues) {
        return mDef;
    }

    // attribute selection

    public boolean isSelectAllAttributes() {
        for (AttributeDefImpl def : mDef.getAttributeDefImpls()) {
            if (!def.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /** Selects every attribute again. */
    public void resetSelectedAttributeDefs(boolean clearQuery) {
        for (AttributeDefImpl def : mDef.getAttributeDefImpls()) {
            def.setSelected(true);
        }
    }

    /** Selects only the attributes named. */
    public void selectAttributeDefs(String[] names) {
        List<String> selected = java.util.Arrays.asList(names);
        for (AttributeDefImpl def : mDef.getAttributeDefImpls()) {
            def.setSelected(selected.contains(def.getName()));
        }
    }

    // query

    public ViewCriteria createViewCriteria() {
        return new ViewCriteria(this);
    }

    public ViewCriteria getViewCriteria(String name) {
        return mNamedCriteria.get(name);
    }

    public void putViewCriteria(String name, ViewCriteria vc) {
        vc.setName(name);
        mNamedCriteria.put(name, vc);
    }

    /** Applies the criteria to the query, with the ones applied before when append is true. */
    public void applyViewCriteria(ViewCriteria vc, boolean append) {
        if (!append) {
            mAppliedCriteria.clear();
        }
        mAppliedCriteria.add(vc);
    }

    public void removeApplyViewCriteriaName(String name) {
        mAppliedCriteria.removeIf(vc -> Objects.equals(vc.getName(), name));
    }

    public void setOrderByClause(String orderBy) {
        mOrderBy = orderBy;
    }

    /** The query of this stand-in has no SQL where clause. */
    public void setWhereClause(String whereClause) {
    }

    /**
     * The parameters are ignored.
     */
    public void setWhereClauseParams(Object[] params) {
    }

    /**
     * The iteration mode is ignored.
     */
    public void setIterMode(int mode) {
    }

    public VariableValueManager ensureVariableManager() {
        return mNamedParams::get;
    }

    public void defineNamedWhereClauseParam(String name, Object defaultValue, int[] bindPositions) {
        mNamedParams.put(name, defaultValue);
    }

    public void setNamedWhereClauseParam(String name, Object value) {
        mNamedParams.put(name, value);
    }

    public void removeNamedWhereClauseParam(String name) {
        mNamedParams.remove(name);
    }

    public long getRowLimit() {
        return mRowLimit;
    }

    public void setRowLimit(long rowLimit) {
        mRowLimit = rowLimit;
    }

    /**
     * Ignored.
     */
    public void setThrowOnListBindingMismatch(boolean b) {
    }

    /**
     * Ignored.
     */
    public void setViewLinkAccessorRetained(boolean b) {
    }

    // keys and finders

    public RowIterator findByAltKey(String keyName, Key key, int maxRows, boolean skipWhere) {
        return findByAltKey(null, keyName, key, maxRows, skipWhere);
    }

    /** The rows of the row set (or of the view object) whose alternate key attributes equal the key. */
    public RowIterator findByAltKey(RowSet rowSet, String keyName, Key key, int maxRows, boolean skipWhere) {
        ViewRowSetImpl rs = rowSet != null ? ViewRowSetImpl.of(rowSet) : mDefaultRowSet;
        AttributeDefImpl[] attrs = mDef.getAltKeyAttrDefs(keyName);
        List<ViewRowImpl> found = new ArrayList<ViewRowImpl>();
        // skipWhere is ignored: the search always passes false to query, so applied view criteria
        // never filter the rows searched and the order-by clause never sorts them.
        for (ViewRowImpl row : query(rs, false)) {
            boolean match = maxRows < 0 || found.size() < maxRows;
            for (int i = 0; i < attrs.length; i++) {
                match &= Objects.equals(row.getAttribute(attrs[i].getIndex()), key.getAttributeValues()[i]);
            }
            if (match) {
                found.add(row);
            }
        }
        return new ViewRowSetImpl(this, found);
    }

    public Row[] findInCacheByKey(Key key, int maxRows) {
        return findByKey(key, maxRows);
    }

    public void addRowFinder(RowFinder finder) {
        mRowFinders.add(finder);
    }

    public Collection<RowFinder> getAllRowFinders() {
        return mRowFinders;
    }

    public boolean isRowFinderAttribute(AttributeDefImpl attrDef) {
        for (RowFinder finder : mRowFinders) {
            if (finder.getAttributeNames().contains(attrDef.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The row set of the accessor view object's rows linked to the master row by the association. */
    public static ViewRowSetImpl doCreateViewLinkAccessorRS(AssociationDefImpl assocDef, ViewObjectImpl accessorVO,
                                                            ViewRowImpl masterRow, Object[] params) {
        ViewRowSetImpl rs = new ViewRowSetImpl(accessorVO, masterRow, assocDef.getAssociation());
        rs.setExecuteParameters(null, params, false);
        return rs;
    }

    // the default row set

    public ViewRowSetImpl getDefaultRowSet() {
        return mDefaultRowSet;
    }

    public ViewObject getViewObject() {
        return this;
    }

    public ApplicationModule getApplicationModule() {
        return mApplicationModule;
    }

    public byte getAccessMode() {
        return mDefaultRowSet.getAccessMode();
    }

    public void setAccessMode(byte mode) {
        mDefaultRowSet.setAccessMode(mode);
    }

    public long getEstimatedRowCount() {
        return mDefaultRowSet.getEstimatedRowCount();
    }

    public boolean hasNext() {
        return mDefaultRowSet.hasNext();
    }

    public Row next() {
        return mDefaultRowSet.next();
    }

    public Row first() {
        return mDefaultRowSet.first();
    }

    public void reset() {
        mDefaultRowSet.reset();
    }

    public int getRowCount() {
        return mDefaultRowSet.getRowCount();
    }

    public Row[] getAllRowsInRange() {
        return mDefaultRowSet.getAllRowsInRange();
    }

    public void setRangeSize(int size) {
        mDefaultRowSet.setRangeSize(size);
    }

    public void setRangeStart(int start) {
        mDefaultRowSet.setRangeStart(start);
    }

    public Row[] findByKey(Key key, int maxRows) {
        return mDefaultRowSet.findByKey(key, maxRows);
    }

    public Row createRow() {
        return mDefaultRowSet.createRow();
    }

    public void insertRow(Row row) {
        mDefaultRowSet.insertRow(row);
    }

    public Row createAndInitRow(AttributeList initValues) {
        return mDefaultRowSet.createAndInitRow(initValues);
    }

    @Override
    public String toString() {
        return mName;
    }
}
