// Stand-in for an outside annotation of the IDE tool kit: marks an API's visibility; no behaviour.
package oracle.javatools.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Restricted {
    String value() default "";
}
