// Stand-in for the web service tool kit's wrapper of an xsd:documentation element (live view of the DOM).
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class DocumentationSchemaElement extends BaseSchemaElement {
    DocumentationSchemaElement(Element element) {
        super(element);
    }

    /** Appends a new xsd:documentation element to the parent. */
    public DocumentationSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent) {
        super(schema, parent, XSD, "documentation");
    }
}
