// Stand-in for a customization layer of a metadata document.
package oracle.mds.mopart;

public class CustomizationLayer extends MOPart {
    public CustomizationLayer() {
        super(MOPartType.CUSTOMIZATION);
    }
}
