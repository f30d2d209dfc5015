// Stand-in for the annotations of a view definition, with the categories a view is filed under.
package oracle.jbo.server;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewAnnotations extends ComponentAnnotations {
    public enum Category {
        LBA, LBO, CES;

        public String getName() {
            return name();
        }
    }

    private static final Map<ViewDefImpl, ViewAnnotations> ANNOTATIONS = new WeakHashMap<ViewDefImpl, ViewAnnotations>();

    /** The view's annotations, or null when it has none. */
    public static synchronized ViewAnnotations getViewAnnotations(ViewDefImpl view) {
        return ANNOTATIONS.get(view);
    }

    public static synchronized void setViewAnnotations(ViewDefImpl view, ViewAnnotations annotations) {
        ANNOTATIONS.put(view, annotations);
    }
}
