/*
 * Covers two routes to schema definition. In the first, an xsd is written to the metadata store
 * and defined into a context keyed by ID. The stored document is then edited and flushed, and the
 * test checks that the old context is flagged dirty and that the next lookup by ID sees the new
 * type. The second drives schema definition through JboServiceManager's JMX attributes.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.MDSTransManager;
import oracle.jbo.service.management.JboServiceManager;
import oracle.mds.core.MDSSession;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Job 8: a schema changed in the metadata store redefines the helper contexts that use it; and
 * job 2 through the JboServiceManager MBean.
 */
public class SchemaChangeTest {
    /**
     * Its namespace matches the schema's targetNamespace "urn:chg", and it is used as the helper
     * context key.
     */
    private static final String ID = "{urn:chg}Svc";

    private static MDSSession session() {
        return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    }

    @Test
    public void changedSchemaMarksContextDirtyAndIsRedefined() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The DOM handed to the store keeps the xsd prefix bound to the schema namespace.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(
            "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:chg'>"
            + "<xsd:complexType name='A'><xsd:sequence><xsd:element name='a' type='xsd:string'/></xsd:sequence>"
            + "</xsd:complexType></xsd:schema>")));
        // The store path is "/" + "hr/chg/" + "Svc.xsd", the same location and name that
        // defineSchema is given below. The flush must come first.
        session().createMetadataObject("/hr/chg/Svc.xsd", doc);
        MDSTransManager.endFlush(session());

        // The three-argument overload defines the types into the context keyed by ID, not the
        // shared one.
        SDOHelper.INSTANCE.defineSchema(ID, "hr/chg/", "Svc.xsd");
        SDOHelperContext before = SDOHelper.INSTANCE.getSDOHelperContext(ID);
        assertNotNull(before.getTypeHelper().getType("urn:chg", "A"));
        // B does not exist yet; the edit below adds it.
        assertNull(before.getTypeHelper().getType("urn:chg", "B"));

        Document stored = session().getMutableMO(session().getMOReference("/hr/chg/Svc.xsd")).getDocument();
        // The schema literal has no whitespace between tags, so the first child is the complexType
        // A, not a text node. It is deep-cloned and renamed to B.
        Element type = (Element)stored.getDocumentElement().getFirstChild().cloneNode(true);
        type.setAttribute("name", "B");
        stored.getDocumentElement().appendChild(type);
        // Flushing the changed document is what lets the helper contexts that use it be flagged.
        MDSTransManager.endFlush(session());

        // The flag lives on the old context as a property named ID + "_DirtyFlag".
        assertEquals(Boolean.TRUE, before.getProperty(ID + "_DirtyFlag"));
        // Looking the id up again after the flag is set yields a context that knows B, so the
        // schema was defined again.
        SDOHelperContext after = SDOHelper.INSTANCE.getSDOHelperContext(ID);
        assertNotNull(after.getTypeHelper().getType("urn:chg", "B"));
    }

    @Test
    public void managerMBeanDefinesTheServiceSchema() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("oracle.jbo:type=JboServiceManager,name=HrService");
        // JMX rejects a second registration of the same ObjectName, so this name can be registered
        // only once per platform server.
        server.registerMBean(new JboServiceManager(), name);
        server.setAttribute(name, new Attribute("ServiceSchemaLocation", "hr/"));
        // Setting only the location defines nothing yet.
        assertNull(SDOHelper.INSTANCE.getTypeHelper().getType(HrModel.NS, "Dept"));
        // Setting the name after the location triggers the definition, making Dept available in
        // the shared type helper.
        server.setAttribute(name, new Attribute("ServiceSchemaName", "HrService.xsd"));
        assertEquals("HrService.xsd", server.getAttribute(name, "ServiceSchemaName"));
        assertNotNull(SDOHelper.INSTANCE.getTypeHelper().getType(HrModel.NS, "Dept"));
    }
}
