// Stand-in for the framework's fixed-width character domain.
package oracle.jbo.domain;

public class Char implements Comparable<Char> {
    private final String mValue;

    public Char(String value) {
        mValue = value;
    }

    public int compareTo(Char other) {
        return mValue.compareTo(other.mValue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Char && ((Char)o).mValue.equals(mValue);
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue;
    }
}
