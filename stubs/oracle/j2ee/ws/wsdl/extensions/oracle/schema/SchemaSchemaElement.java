// Stand-in for the web service tool kit's wrapper of an xsd:schema element: a live view of the
// caller's DOM; made from null, it is a new document holding an empty xsd:schema.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SchemaSchemaElement extends BaseSchemaElement {
    public SchemaSchemaElement(Element element) {
        super(element != null ? element : newSchema());
    }

    private static Element newSchema() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().newDocument();
            Element schema = doc.createElementNS(XSD, "xsd:schema");
            schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsd", XSD);
            doc.appendChild(schema);
            return schema;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Document getDoc() {
        return getDOMElement().getOwnerDocument();
    }

    public String getTargetNamespaceURI() {
        return getDOMElement().getAttribute("targetNamespace");
    }

    /** The prefix bound to the namespace on the schema element ("" for the default one), or null. */
    public String findPrefixForNamespace(String namespace) {
        NamedNodeMap attrs = getDOMElement().getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            if (namespace.equals(a.getNodeValue())) {
                if ("xmlns".equals(a.getNodeName())) {
                    return "";
                }
                if ("xmlns".equals(a.getPrefix())) {
                    return a.getLocalName();
                }
            }
        }
        return null;
    }

    /** The top-level complex or simple type with the name, if the namespace is the target one. */
    public BaseSchemaElement findType(QName name) {
        if (!name.getNamespaceURI().equals(getTargetNamespaceURI())) {
            return null;
        }
        for (Node n = getDOMElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && XSD.equals(n.getNamespaceURI()) &&
                (n.getLocalName().equals("complexType") || n.getLocalName().equals("simpleType")) &&
                name.getLocalPart().equals(((Element)n).getAttribute("name"))) {
                return wrap((Element)n);
            }
        }
        return null;
    }

    /** The imports at the time of the call. */
    public Iterator<ImportSchemaElement> getImports() {
        return childrenOf(ImportSchemaElement.class);
    }

    /** The includes at the time of the call. */
    public Iterator<IncludeSchemaElement> getIncludes() {
        return childrenOf(IncludeSchemaElement.class);
    }

    private <T> Iterator<T> childrenOf(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Iterator it = getChildElements(); it.hasNext(); ) {
            Object child = it.next();
            if (kind.isInstance(child)) {
                found.add(kind.cast(child));
            }
        }
        return found.iterator();
    }
}
