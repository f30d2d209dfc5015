// Stand-in for a persistent (customizable) definition: the additions saved for a static definition,
// possibly being edited through an edit copy.
package oracle.jbo.mom;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.common.NamedObjectImpl;

public class PersDefBase extends NamedObjectImpl implements PersistableDefObject {
    private final DefinitionObject mStaticDef;
    private PersDefBase mEditObject;
    private final List<String> mSavedDocNames = new ArrayList<String>();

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

    public void addSavedDocName(String absoluteDocName) {
        mSavedDocNames.add(absoluteDocName);
    }

    public List<String> getSavedDocNames() {
        return mSavedDocNames;
    }
}
