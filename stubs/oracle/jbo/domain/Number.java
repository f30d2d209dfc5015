// Stand-in for the framework's numeric domain: an exact decimal value.
package oracle.jbo.domain;

import java.math.BigDecimal;

public class Number implements Comparable<Number> {
    private final BigDecimal mValue;

    public Number(BigDecimal value) {
        mValue = value;
    }

    public Number(long value) {
        this(BigDecimal.valueOf(value));
    }

    public long longValue() {
        return mValue.longValue();
    }

    public BigDecimal bigDecimalValue() {
        return mValue;
    }

    public int compareTo(Number other) {
        return mValue.compareTo(other.mValue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Number && mValue.compareTo(((Number)o).mValue) == 0;
    }

    @Override
    public int hashCode() {
        return mValue.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        return mValue.toPlainString();
    }
}
