// Stand-in for the framework's timestamp domain: a java.sql.Timestamp value.
package oracle.jbo.domain;

public class Timestamp implements Comparable<Timestamp> {
    private final java.sql.Timestamp mValue;

    public Timestamp(java.util.Date value) {
        mValue = new java.sql.Timestamp(value.getTime());
        if (value instanceof java.sql.Timestamp) {
            mValue.setNanos(((java.sql.Timestamp)value).getNanos());
        }
    }

    public java.sql.Timestamp timestampValue() {
        return (java.sql.Timestamp)mValue.clone();
    }

    public int compareTo(Timestamp other) {
        return mValue.compareTo(other.mValue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Timestamp && ((Timestamp)o).mValue.equals(mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue.toString();
    }
}
