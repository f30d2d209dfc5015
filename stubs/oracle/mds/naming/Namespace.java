// Stand-in for a metadata store namespace: a path with its restriction; the default one is "/".
package oracle.mds.naming;

import java.util.Objects;

public final class Namespace {
    private final String mPath;
    private final NamespaceRestriction mRestriction;

    private Namespace(String path, NamespaceRestriction restriction) {
        mPath = path;
        mRestriction = restriction;
    }

    public static Namespace createNamespace(String path, NamespaceRestriction restriction) {
        return new Namespace(path, restriction);
    }

    public static Namespace createDefaultNamespace(NamespaceRestriction restriction) {
        return new Namespace("/", restriction);
    }

    public String getAbsoluteName() {
        return mPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Namespace && mPath.equals(((Namespace)o).mPath) && mRestriction == ((Namespace)o).mRestriction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPath, mRestriction);
    }

    @Override
    public String toString() {
        return mPath + "(" + mRestriction + ")";
    }
}
