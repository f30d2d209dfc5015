package oracle.jbo.service.errors;

import commonj.sdo.DataObject;

import javax.xml.ws.WebFault;

/**
 * ADF Service get mapped to a WSDL, and thus provide a contract
 * to generate fault messages. This class provides Service 
 * Applications to generate such a fault message. 
 */
@WebFault(name = "ServiceErrorMessage", targetNamespace = "http://xmlns.oracle.com/adf/svc/errors/", faultBean = "oracle.jbo.service.errors.ServiceErrorMessage")
public class ServiceException extends RuntimeException {
    
    private ServiceErrorMessage faultInfo;

    /**
     * Constructs a new ServiceException.
     * 
     * @param message Error message text.
     * @param errorCode Error message code.
     * @param source DataObject that triggered the error message
     */
    public ServiceException(String message, String errorCode, DataObject source) {
        super(message);
        // Builds the fault bean from the same message, so the exception text and the fault text
        // match.
        faultInfo = ServiceExceptionHelper.createServiceErrorMessage(message, errorCode, source);
    }
    
    /**
     * Constructs a new ServiceException.
     * 
     * @param message Error message text.
     * @param faultInfo ServiceErrorMessage
     */
    public ServiceException(String message, ServiceErrorMessage faultInfo) {
        super(message);
        // Kept as passed, with no copy and no null check.
        this.faultInfo = faultInfo;
    }

    /**
     * Constructs a new ServiceException.
     * 
     * @param message Error message text.
     * @param faultInfo ServiceErrorMessage
     * @param cause the underlying cause
     */
    public ServiceException(String message, ServiceErrorMessage faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    /**
     * Leaves faultInfo null, so callers of getFaultInfo() must handle null.
     */
    public ServiceException(Throwable ex) {
        super(ex);
    }
    
    public ServiceErrorMessage getFaultInfo() {
        return faultInfo;
    }

    /**
     * Lets the fault bean be attached after construction, for example after the Throwable
     * constructor.
     */
    public void setFaultInfo(ServiceErrorMessage faultInfo) {
        this.faultInfo = faultInfo;
    }
}
