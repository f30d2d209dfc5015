package oracle.jbo.service.management;

/**
 * MBean to allow for setting and retrieving the Service SDO Schema location and name.
 * Once both properties are present it will try to define the SDO Schema.
 */
public interface JboServiceManagerMBean {

    /**
     * Init to define the SDO schema
     */
    void init();

    /**
     * Sets the service schema name as needed by the SDO API
     */
    void setServiceSchemaName(String serviceSchemaName);

    /**
     * Gets the string representing the service schema name as needed by the SDO API
     */
    String getServiceSchemaName();


    /**
     * Set the location of the SDO schema file
     */
    void setServiceSchemaLocation(String serviceSchemaLocation);

    /**
     * Get the location of the SDO schema file
     */
    String getServiceSchemaLocation();
}
