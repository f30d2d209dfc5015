/*
 * Appends two category names under a WSDL documentation element, checks that getDocCategories
 * returns them in the same order, and checks that the types namespace is the service namespace
 * followed by "/types/".
 */
package oracle.jbo.service.helper;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Job 6 (WSDL part): documentation categories written then read back.
 */
public class SDOWsdlDocumentHelperTest {
    @Test
    public void categoriesRoundTrip() throws Exception {
        Document wsdl = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element doc = wsdl.createElement("documentation");
        wsdl.appendChild(doc);
        // The document is passed so the helper can create nodes, and the element it attaches them
        // to is already in that document.
        SDOWsdlDocumentHelper.appendDocCategories(wsdl, doc, Arrays.asList("HR", "Payroll"));
        assertEquals(Arrays.asList("HR", "Payroll"), SDOWsdlDocumentHelper.getDocCategories(doc));
        assertEquals("urn:x/types/", SDOWsdlDocumentHelper.buildTypesNameSpace("urn:x"));
    }
}
