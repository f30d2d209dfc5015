// Stand-in for the framework's message bundle: one entry, in this project's own wording, for each
// error code the project raises or masks.
package oracle.jbo;

import java.util.ListResourceBundle;

public class CSMessageBundle extends ListResourceBundle {
    /**
     * Unlike the framework's full bundle, an unlisted code here makes JboException's message
     * lookup throw MissingResourceException.
     */
    private static final Object[][] CONTENTS = {
        {"25013", "Too many objects match the primary key {0}."},
        {"26000", "The metadata store could not be accessed."},
        {"56001", "The data object of type {0} has no row to hold its values."},
        {"56004", "The view criteria item for attribute {0} has no value."},
        {"56005", "The view definition {0} has no SDO type {1}/{2}."},
        {"56006", "The value of {0} ({1}) does not match the value passed ({2}) for {3}."},
        {"56008", "The value {0} cannot be converted for attribute {2} of {1}."},
        {"56009", "The value {0} of attribute {2} of {1} has no SDO value."},
        {"56010", "The operator {0} is not supported for attribute {1}."},
        {"56012", "A database statement failed with error {0}."},
        {"56014", "The view object {0} has no attribute {1}."},
        {"26040", "Failed to open a database connection."},
        {"26041", "Failed to post data to the database during {0}: SQL statement \"{1}\"."},
        {"26044", "Failed to get the estimated row count with SQL statement \"{0}\"."},
        {"26048", "Failed to lock a row with SQL statement \"{0}\"."},
        {"27120", "The query \"{0}\" failed."},
        {"27121", "Failed to execute the query \"{0}\"."},
        {"27122", "Failed to prepare the statement \"{0}\"."},
        {"27123", "Failed to fetch with the statement \"{0}\"."},
        {"27126", "Failed to close the statement \"{0}\"."},
    };

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
