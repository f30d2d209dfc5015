// Stand-in for the web service tool kit's wrapper of an xsd:include element (live view of the DOM).
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class IncludeSchemaElement extends BaseSchemaElement {
    IncludeSchemaElement(Element element) {
        super(element);
    }

    /** Wraps an element the caller has already placed in the schema. */
    public IncludeSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        super(element);
    }

    public String getSchemaLocation() {
        return getDOMElement().getAttribute("schemaLocation");
    }

    public void setSchemaLocation(String location) {
        getDOMElement().setAttribute("schemaLocation", location);
    }
}
