// Stand-in for the framework's structure definition: the attribute definitions of a row shape.
package oracle.jbo;

public interface StructureDef {
    String getName();

    String getFullName();

    AttributeDef[] getAttributeDefs();

    AttributeDef getAttributeDef(int index);

    AttributeDef findAttributeDef(String name);

    AttributeDef lookupAttributeDef(String name);

    int getAttributeIndexOf(String name);

    int getAttributeCount();
}
