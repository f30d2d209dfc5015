// Stand-in for the IDE's URL file system: the relative reference from a base URL to a URL.
package oracle.ide.net;

import java.net.URL;

public class URLFileSystem {
    /** For example base ./a/b/S.xsd and url ./a/c/T.xsd give "../c/T.xsd". */
    public static String toRelativeSpec(URL url, URL base) {
        String[] to = url.getPath().split("/");
        String[] from = base.getPath().split("/");
        int common = 0;
        while (common < to.length - 1 && common < from.length - 1 && to[common].equals(from[common])) {
            common++;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = common; i < from.length - 1; i++) {
            sb.append("../");
        }
        for (int i = common; i < to.length; i++) {
            sb.append(to[i]).append(i < to.length - 1 ? "/" : "");
        }
        return sb.toString();
    }
}
