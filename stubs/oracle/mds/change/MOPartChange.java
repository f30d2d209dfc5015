// Stand-in for the change of one part (base document or customization layer) of a document.
package oracle.mds.change;

import oracle.mds.mopart.MOPart;

public class MOPartChange {
    private final MOPart mPart;

    public MOPartChange(MOPart part) {
        mPart = part;
    }

    public MOPart getMOPart() {
        return mPart;
    }
}
