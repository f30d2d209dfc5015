package oracle.jbo.service.errors;

/**
 * Client abstraction for the service DML error structure. This is the implementation class for
 * the ServiceDMLErrorMessage  interface
 */
public class ServiceDMLErrorMessageImpl extends ServiceErrorMessageImpl implements ServiceDMLErrorMessage {
    /**
     * The first index of this classe's attributes
     */
    public static final int START_PROPERTY_INDEX = ServiceErrorMessageImpl.END_PROPERTY_INDEX+1;

    /**
    * The last index of this classe's attributes
    */
    public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX+1;

    @Override
    public String getOperation() {
        return getString(START_PROPERTY_INDEX);
    }

    @Override
    public void setOperation(String value) {
        set(START_PROPERTY_INDEX, value);
    }

    @Override
    public String getStatement() {
        return getString(START_PROPERTY_INDEX+1);
    }

    @Override
    public void setStatement(String value) {
        set(START_PROPERTY_INDEX+1, value);
    }
}
