// Stand-in for a definition that is saved to the metadata store, with the documents saved with it.
package oracle.jbo.mom;

public interface PersistableDefObject extends DefinitionObject {
    void addSavedDocName(String absoluteDocName);
}
