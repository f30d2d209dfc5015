// Stand-in for the framework's database-sequence domain: a number the database assigns.
package oracle.jbo.domain;

public class DBSequence implements Comparable<DBSequence> {
    private final long mValue;

    public DBSequence(long value) {
        mValue = value;
    }

    public long getValue() {
        return mValue;
    }

    public int compareTo(DBSequence other) {
        return Long.compare(mValue, other.mValue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBSequence && ((DBSequence)o).mValue == mValue;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mValue);
    }

    @Override
    public String toString() {
        return Long.toString(mValue);
    }
}
