// Stand-in for a saved change of one metadata document: the document and the parts changed.
package oracle.mds.change;

import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MOReference;

public class MOChange {
    private final MOReference mReference;
    private final List<MOPartChange> mParts;

    public MOChange(MOReference reference, List<MOPartChange> parts) {
        mReference = reference;
        mParts = parts;
    }

    public MOReference getMOReference() {
        return mReference;
    }

    public Iterator<MOPartChange> getAffectedParts() {
        return mParts.iterator();
    }
}
