// Stand-in for the framework's attribute definition.
package oracle.jbo;

public interface AttributeDef {
    String getName();

    Class getJavaType();

    int getIndex();

    boolean isPrimaryKey();

    boolean isDiscrColumn();

    String getColumnNameForQuery();

    Object getProperty(String name);
}
