// Stand-in for the framework's definition object: anything the metadata layer defines by name.
package oracle.jbo.mom;

public interface DefinitionObject {
    String getName();

    String getFullName();
}
