// Stand-in for the framework's row: attribute values by name or index, its key, its structure.
package oracle.jbo;

import java.util.List;

public interface Row {
    Object getAttribute(String name);

    Object getAttribute(int index);

    void setAttribute(String name, Object value);

    void setAttribute(int index, Object value);

    void setAttributeValues(List<String> names, List values);

    String[] getAttributeNames();

    int getAttributeIndexOf(String name);

    int getAttributeCount();

    Key getKey();

    StructureDef getStructureDef();

    AttributeHints getAttributeHints(String name);

    boolean isAttributeUpdateable(int index);

    boolean isDead();

    void remove();

    void setNewRowState(byte state);
}
