// Stand-in for the framework's attribute UI hints: named hint values of an attribute.
package oracle.jbo;

import java.util.Locale;

public interface AttributeHints {
    String getHint(Locale locale, String hintName);
}
