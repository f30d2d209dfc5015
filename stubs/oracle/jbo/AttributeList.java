// Stand-in for the framework's name/value list.
package oracle.jbo;

public interface AttributeList {
    Object getAttribute(String name);

    Object getAttribute(int index);

    void setAttribute(String name, Object value);

    int getAttributeCount();

    String[] getAttributeNames();

    Object[] getAttributeValues();
}
