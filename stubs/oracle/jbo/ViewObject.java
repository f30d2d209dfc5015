// Stand-in for the framework's view object: a query over rows with criteria, order, named bind
// variables and key lookups.
package oracle.jbo;

public interface ViewObject extends RowSet, StructureDef {
    String getFullName();

    String getDefName();

    String getDefFullName();

    AttributeDef[] getKeyAttributeDefs();

    Object getProperty(String name);

    RowIterator findByAltKey(String keyName, Key key, int maxRows, boolean skipWhere);

    void setIterMode(int mode);

    VariableValueManager ensureVariableManager();

    void defineNamedWhereClauseParam(String name, Object defaultValue, int[] bindPositions);

    void setNamedWhereClauseParam(String name, Object value);

    void removeNamedWhereClauseParam(String name);
}
