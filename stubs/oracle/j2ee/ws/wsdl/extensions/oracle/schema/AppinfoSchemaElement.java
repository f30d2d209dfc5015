// Stand-in for the web service tool kit's wrapper of an xsd:appinfo element (live view of the DOM).
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class AppinfoSchemaElement extends BaseSchemaElement {
    AppinfoSchemaElement(Element element) {
        super(element);
    }

    /** Appends a new xsd:appinfo element to the parent. */
    public AppinfoSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent) {
        super(schema, parent, XSD, "appinfo");
    }
}
