// Stand-in for the framework's warning that a query returned more rows than its row limit.
package oracle.jbo;

public class RowLimitExceededWarning extends JboWarning {
    public RowLimitExceededWarning(String rowSetName) {
        super("The query of " + rowSetName + " returned more rows than its row limit.");
    }
}
