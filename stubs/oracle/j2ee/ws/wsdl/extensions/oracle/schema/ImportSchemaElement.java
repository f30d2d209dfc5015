// Stand-in for the web service tool kit's wrapper of an xsd:import element (live view of the DOM).
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class ImportSchemaElement extends BaseSchemaElement {
    ImportSchemaElement(Element element) {
        super(element);
    }

    /** Wraps an element the caller has already placed in the schema. */
    public ImportSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        super(element);
    }

    public String getSchemaLocation() {
        return getDOMElement().getAttribute("schemaLocation");
    }

    public void setSchemaLocation(String location) {
        getDOMElement().setAttribute("schemaLocation", location);
    }

    public String getNamespace() {
        return getDOMElement().getAttribute("namespace");
    }

    public void setNamespace(String namespace) {
        getDOMElement().setAttribute("namespace", namespace);
    }
}
