/*
 * Defines one string constant whose text is PARTIAL_FAILURE_ALLOWED.
 */
package oracle.jbo.common.service.types;

public interface ProcessControlConstants {
    
    public static final String PARTIAL_FAILURE_ALLOWED_PROPERTY_NAME = 
        "PARTIAL_FAILURE_ALLOWED";
}
