package oracle.jbo.service.errors;

/**
 * Service error interface for representing attribute validation error details.
 */
public interface ServiceAttrValErrorMessage extends ServiceErrorMessage {

    /**
     * Name of the attribute that failed validation.
     */
    String getAttributeName();

    void setAttributeName(String value);

    Object getAttributeValue();

    void setAttributeValue(Object value);

    /**
     * Name of the object that owns the attribute.
     */
    String getObjectName();

    void setObjectName(String value);
}
