// Stand-in for a name condition: documents in a package (and, if recursive, its sub-packages)
// whose name matches a pattern with % wildcards, or documents with one of the names given.
package oracle.mds.query;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;

public class NameCondition extends Condition {
    private final String mPackagePath;
    private final Pattern mNamePattern;
    private final boolean mRecursive;
    private final List<String> mNames;

    NameCondition(String packagePath, String namePattern, boolean recursive) {
        mPackagePath = packagePath.endsWith("/") ? packagePath.substring(0, packagePath.length() - 1) : packagePath;
        mNamePattern = Pattern.compile(String.join(".*", quoteParts(namePattern)));
        mRecursive = recursive;
        mNames = null;
    }

    NameCondition(String[] names) {
        mPackagePath = null;
        mNamePattern = null;
        mRecursive = false;
        mNames = Arrays.asList(names);
    }

    private static String[] quoteParts(String pattern) {
        String[] parts = pattern.split("%", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = Pattern.quote(parts[i]);
        }
        return parts;
    }

    boolean matches(String absoluteName, Document document) {
        if (mNames != null) {
            return mNames.contains(absoluteName);
        }
        int slash = absoluteName.lastIndexOf('/');
        String folder = absoluteName.substring(0, slash);
        boolean inPackage = folder.equals(mPackagePath) || (mRecursive && folder.startsWith(mPackagePath + "/"));
        return inPackage && mNamePattern.matcher(absoluteName.substring(slash + 1)).matches();
    }
}
