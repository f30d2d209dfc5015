// Stand-in for a metadata store package name: the folder part of an absolute document name.
package oracle.mds.naming;

public final class PackageName {
    private final String mPath;

    private PackageName(String path) {
        mPath = path;
    }

    public static PackageName createPackageName(String absoluteName) {
        int slash = absoluteName.lastIndexOf('/');
        return new PackageName(slash <= 0 ? "/" : absoluteName.substring(0, slash));
    }

    public String getAbsoluteName() {
        return mPath;
    }

    @Override
    public String toString() {
        return mPath;
    }
}
