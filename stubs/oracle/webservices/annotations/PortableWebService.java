// Stand-in for the application server's web service annotation: the service's name and namespace.
package oracle.webservices.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PortableWebService {
    String name() default "";

    String targetNamespace() default "";

    String serviceName() default "";
}
