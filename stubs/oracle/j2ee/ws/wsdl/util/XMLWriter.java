// Stand-in for the web service tool kit's XML writer: a PrintWriter over the caller's writer.
package oracle.j2ee.ws.wsdl.util;

import java.io.PrintWriter;
import java.io.Writer;

public class XMLWriter extends PrintWriter {
    public XMLWriter(Writer writer) {
        super(writer);
    }
}
