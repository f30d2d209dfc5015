// Stand-in for the XML parser's document class: a DOM document, handed on to Xerces' implementation.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;

public class XMLDocument extends DocumentImpl {
}
