// Stand-in for a part of a metadata document: the base document or a customization.
package oracle.mds.mopart;

public class MOPart {
    public enum MOPartType { BASE, CUSTOMIZATION }

    private final MOPartType mType;

    public MOPart(MOPartType type) {
        mType = type;
    }

    public MOPartType getPartType() {
        return mType;
    }
}
