// Stand-in for the web service tool kit's wrapper of an xsd:annotation element (live view of the DOM).
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class AnnotationSchemaElement extends BaseSchemaElement {
    AnnotationSchemaElement(Element element) {
        super(element);
    }

    /** Appends a new xsd:annotation element to the parent. */
    public AnnotationSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent) {
        super(schema, parent, XSD, "annotation");
    }
}
