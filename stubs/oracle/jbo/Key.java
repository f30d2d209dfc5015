// Stand-in for the framework's row key: the values of the key attributes, compared by value.
package oracle.jbo;

import java.util.Arrays;

public class Key {
    private final Object[] mValues;

    public Key(Object[] values) {
        mValues = values;
    }

    public Object[] getAttributeValues() {
        return mValues;
    }

    /** True when no value is set. */
    public boolean isNull() {
        for (Object v : mValues) {
            if (v != null) {
                return false;
            }
        }
        return true;
    }

    public boolean isAnyNull() {
        return Arrays.asList(mValues).contains(null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && Arrays.equals(mValues, ((Key)o).mValues);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mValues);
    }

    @Override
    public String toString() {
        return Arrays.toString(mValues);
    }
}
