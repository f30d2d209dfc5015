/*
 * Adds an object name to a service error message, used for row validation errors.
 */
package oracle.jbo.service.errors;

public interface ServiceRowValErrorMessage
    extends ServiceErrorMessage {

    public String getObjectName();
    public void setObjectName(String objName);

}
