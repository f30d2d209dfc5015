// Stand-in for the framework's domain attribute mapping: the view attribute holding a part (such
// as the currency code) of a complex-typed attribute.
package oracle.jbo.domain;

import oracle.jbo.AttributeDef;
import oracle.jbo.server.ViewAttributeDefImpl;

public class DomainAttrMapUtil {
    public static String getMappedAttrName(AttributeDef attrDef, String partName) {
        return attrDef instanceof ViewAttributeDefImpl ? ((ViewAttributeDefImpl)attrDef).getXSDViewAttrName(partName) : null;
    }
}
