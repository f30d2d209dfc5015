// Stand-in for the framework's exception for a failed database statement: error 26041 with the
// operation and the statement.
package oracle.jbo;

public class DMLException extends JboException {
    private final int mOperation;
    private Row mEntityRow;

    public DMLException(int operation, String statement, Throwable cause) {
        super(CSMessageBundle.class, "26041", new Object[] { operation, statement });
        mOperation = operation;
        if (cause != null) {
            addToExceptions(cause);
        }
    }

    public int getOperation() {
        return mOperation;
    }

    public Row getEntityRow() {
        return mEntityRow;
    }
}
