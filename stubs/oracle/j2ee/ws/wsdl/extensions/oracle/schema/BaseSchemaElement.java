// Stand-in for the web service tool kit's schema element wrapper: a live view of one element of the
// caller's XML schema DOM (never a copy). A new wrapper made with a name creates that child element
// in its parent's default namespace.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BaseSchemaElement {
    static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    private Element mElement;

    BaseSchemaElement(Element element) {
        mElement = element;
    }

    /** Appends a new child element named localName to the parent. */
    public BaseSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, String localName) {
        this(schema, parent, parent.getDOMElement().lookupNamespaceURI(null), localName);
    }

    BaseSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, String namespace, String localName) {
        mElement = schema.getDoc().createElementNS(namespace, localName);
        parent.getDOMElement().appendChild(mElement);
    }

    public Element getDOMElement() {
        return mElement;
    }

    public void setAttributeValue(String name, String value) {
        mElement.setAttribute(name, value);
    }

    /** Declares the prefix (or, with "", the default namespace) on this element. */
    public void addNamespaceDecl(String prefix, String namespace) {
        mElement.setAttributeNS(XMLNS, prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix, namespace);
        if (prefix.isEmpty() && mElement.getPrefix() == null) {
            mElement = (Element)mElement.getOwnerDocument().renameNode(mElement, namespace, mElement.getLocalName());
        }
    }

    /** Wrappers of the child elements: annotations, documentation, imports, includes or plain ones. */
    public Iterator getChildElements() {
        List<BaseSchemaElement> children = new ArrayList<BaseSchemaElement>();
        for (Node n = mElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add(wrap((Element)n));
            }
        }
        return children.iterator();
    }

    static BaseSchemaElement wrap(Element element) {
        String name = XSD.equals(element.getNamespaceURI()) ? element.getLocalName() : "";
        switch (name) {
        case "annotation": return new AnnotationSchemaElement(element);
        case "documentation": return new DocumentationSchemaElement(element);
        case "appinfo": return new AppinfoSchemaElement(element);
        case "import": return new ImportSchemaElement(element);
        case "include": return new IncludeSchemaElement(element);
        default: return new BaseSchemaElement(element);
        }
    }
}
