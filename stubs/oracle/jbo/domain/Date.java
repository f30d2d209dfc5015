// Stand-in for the framework's date domain: a point in time (date and time of day).
package oracle.jbo.domain;

public class Date implements Comparable<Date> {
    /**
     * Milliseconds are kept here, unlike the framework's Date, which holds Oracle DATE values only
     * to the whole second.
     */
    private final long mTime;

    public Date(java.util.Date value) {
        mTime = value.getTime();
    }

    public long getTime() {
        return mTime;
    }

    public java.sql.Date dateValue() {
        return new java.sql.Date(mTime);
    }

    public java.sql.Timestamp timestampValue() {
        return new java.sql.Timestamp(mTime);
    }

    public int compareTo(Date other) {
        return Long.compare(mTime, other.mTime);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Date && ((Date)o).mTime == mTime;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mTime);
    }

    @Override
    public String toString() {
        return timestampValue().toString();
    }
}
