// Stand-in for the web service tool kit's schema reader: wraps the xsd:schema element as it is.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class SchemaDeserializer {
    public Object unmarshall(Class parentType, QName elementType, Element element, Object definition,
                             Object registry) throws WSDLException {
        return new SchemaSchemaElement(element);
    }
}
