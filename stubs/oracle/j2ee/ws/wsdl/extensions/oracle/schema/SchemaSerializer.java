// Stand-in for the web service tool kit's schema writer: writes the schema's DOM as XML and flushes.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.io.PrintWriter;

import javax.xml.namespace.QName;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class SchemaSerializer {
    public void marshall(Class parentType, QName elementType, SchemaSchemaElement schema, PrintWriter writer,
                         Object definition, Object registry) throws TransformerException {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(schema.getDOMElement()), new StreamResult(writer));
        writer.flush();
    }
}
