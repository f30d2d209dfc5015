package oracle.jbo.service.management;

import java.io.IOException;

import oracle.jbo.JboException;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.sdo.SDOHelper;

/**
 * An MBean impl that serves to configure the SDO schema location and name.
 */
public class JboServiceManager implements JboServiceManagerMBean {

    private String serviceSchemaLocation;
    private String serviceSchemaName;

    public JboServiceManager() {
        super();
    }

    public void init(){
        // Does nothing until both properties are non-null, so the two setters may be called in
        // either order.
        if ( (serviceSchemaLocation != null) && (serviceSchemaName != null) ) {
            try {
                SDOHelper.INSTANCE.defineSchema(serviceSchemaLocation, serviceSchemaName);
            } catch (IOException e) {
                // The failure is printed and passed on, so the calling setter fails too.
                Diagnostic.printStackTrace(e);
                throw new JboException(e);
            }
        }
    }

    public void setServiceSchemaName(String serviceSchemaName) {
        this.serviceSchemaName = serviceSchemaName;
        // Each setter re-runs init, so changing either value after both are present defines the
        // schema again.
        init();
    }

    public String getServiceSchemaName() {
        return serviceSchemaName;
    }

    public void setServiceSchemaLocation(String serviceSchemaLocation) {
        this.serviceSchemaLocation = serviceSchemaLocation;
        init();
    }

    public String getServiceSchemaLocation() {
        return serviceSchemaLocation;
    }

}
