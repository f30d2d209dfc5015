// Stand-in for the XML parser of the framework's maker: a namespace-aware JAXP DOM parser.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMParser {
    private Document mDocument;

    public void parse(Reader reader) throws IOException, SAXException {
        parse(new InputSource(reader));
    }

    public void parse(InputStream in) throws IOException, SAXException {
        parse(new InputSource(in));
    }

    private void parse(InputSource source) throws IOException, SAXException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            mDocument = factory.newDocumentBuilder().parse(source);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /**
     * This gives the plain JAXP document built by parse, not an XMLDocument as the vendor parser's
     * getDocument does.
     */
    public Document getDocument() {
        return mDocument;
    }
}
