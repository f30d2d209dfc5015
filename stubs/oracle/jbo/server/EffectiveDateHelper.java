// Stand-in for the framework's effective-date helper; no stand-in definition is effective dated.
package oracle.jbo.server;

import oracle.jbo.Key;
import oracle.jbo.ViewObject;

public class EffectiveDateHelper {
    public static boolean isDateEffectiveAttribute(AttributeDefImpl attrDef) {
        return false;
    }

    public static Key getSurrogateKeyForDateEffectiveRow(ViewRowImpl row) {
        return row.getKey();
    }

    public static boolean isStartEndDateAttributeIncluded(ViewObject viewObject, Key key) {
        return false;
    }
}
