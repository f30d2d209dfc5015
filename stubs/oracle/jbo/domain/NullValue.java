// Stand-in for the framework's typed null marker in keys.
package oracle.jbo.domain;

public class NullValue {
    @Override
    public boolean equals(Object o) {
        return o instanceof NullValue;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "null";
    }
}
