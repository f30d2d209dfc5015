// Stand-in for the IDE's URL factory: URLs of any scheme (such as classpath:) and relative file URLs.
package oracle.ide.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class URLFactory {
    /** A URL with a scheme this JVM has no handler for can be named but not opened. */
    private static final URLStreamHandler NAME_ONLY = new URLStreamHandler() {
        protected URLConnection openConnection(URL u) throws IOException {
            throw new IOException("Cannot open " + u);
        }
    };

    public static URL newURL(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException e) {
            try {
                return new URL(null, spec, NAME_ONLY);
            } catch (MalformedURLException e2) {
                throw new IllegalArgumentException(spec, e2);
            }
        }
    }

    public static URL newFileURL(String path) {
        try {
            return new URL("file", "", path);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(path, e);
        }
    }
}
