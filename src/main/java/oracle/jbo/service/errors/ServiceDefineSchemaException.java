package oracle.jbo.service.errors;

/**
 * Subclass of ServiceException that wraps the actual cause of the failure.
 */
public class ServiceDefineSchemaException extends ServiceException {

    private static final long serialVersionUID = 1L;

    /**
     * Passes the cause straight up, so getFaultInfo() returns null until setFaultInfo is called.
     */
    public ServiceDefineSchemaException(Throwable e) {
        super(e);
    }
}
