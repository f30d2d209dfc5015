// Stand-in for the metadata store's URL protocol: oramds:/path reads the document /path of the
// current metadata session (registered through META-INF/services).
package oracle.mds.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSSession;
import oracle.mds.xml.MergedXML;

public class MDSURLStreamHandlerProvider extends URLStreamHandlerProvider {
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"oramds".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            protected URLConnection openConnection(URL url) {
                return new URLConnection(url) {
                    public void connect() {
                    }

                    public InputStream getInputStream() throws IOException {
                        try {
                            return MergedXML.getXMLInputStream(url.getPath(),
                                                               (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject());
                        } catch (IOException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                };
            }
        };
    }
}
