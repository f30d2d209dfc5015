package oracle.jbo.service.errors;

/**
 * Service error interface for representing DML error details.
 */
public interface ServiceDMLErrorMessage extends ServiceErrorMessage {

    /**
     * Kind of DML operation that failed.
     */
    String getOperation();

    void setOperation(String value);

    /**
     * Statement text tied to the failure.
     */
    String getStatement();

    void setStatement(String value);
}
