// Stand-in for a persistent (customizable) definition: the additions saved for a static definition,
// possibly being edited through an edit copy.
package oracle.jbo.mom;

import oracle.jbo.common.NamedObjectImpl;

public class PersDefBase extends NamedObjectImpl implements PersistableDefObject {
    private final DefinitionObject mStaticDef;
    private PersDefBase mEditObject;

    public PersDefBase(String fullName, DefinitionObject staticDef) {
        super(fullName);
        mStaticDef = staticDef;
    }

    public DefinitionObject getStaticDef() {
        return mStaticDef;
    }

    public Object getEditObject() {
        return mEditObject;
    }

    public void setEditObject(PersDefBase editObject) {
        mEditObject = editObject;
    }

    /** Records nothing: no caller reads the documents saved with a persistent definition. */
    public void addSavedDocName(String absoluteDocName) {
    }
}
