// Stand-in for the framework's row finder: finds the rows whose attributes equal the values given
// for the finder's variables, each mapped to an attribute of the same name.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowSet;

public class RowFinder {
    private final String mName;
    private final List<String> mAttributeNames;

    public RowFinder(String name, String... attributeNames) {
        mName = name;
        mAttributeNames = Arrays.asList(attributeNames);
    }

    public String getName() {
        return mName;
    }

    /**
     * Always true in this stub; the framework checks each variable's mapping.
     */
    public boolean areAllVariablesMappedToAttributes() {
        return true;
    }

    public Collection<String> getAttributeNames() {
        return mAttributeNames;
    }

    public RowIterator execute(AttributeList values, RowSet rowSet) {
        ViewRowSetImpl rs = ViewRowSetImpl.of(rowSet);
        List<ViewRowImpl> found = new ArrayList<ViewRowImpl>();
        for (ViewRowImpl row : rs.queryRows()) {
            boolean match = true;
            for (String name : mAttributeNames) {
                match &= Objects.equals(row.getAttribute(name), values.getAttribute(name));
            }
            if (match) {
                found.add(row);
            }
        }
        return new ViewRowSetImpl(rs.getViewObjectImpl(), found);
    }
}
