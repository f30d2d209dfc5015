/*
 * Tests the upkeep of generated schemas in three ways. First, import editing on XSD text and on a
 * stored document. Second, updateXsdDocumentation on a parsed schema, together with the getters
 * that read back what it wrote. Third, SDOSchemaGenListener reacting to save and delete events.
 * The location maps used here go from schema location to namespace. Where the namespace equals the
 * schema's target namespace, the test expects an include; where it differs, an import.
 */
package oracle.jbo.service.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.MDSTransManager;
import oracle.jbo.mom.DefObjectEvent;
import oracle.jbo.server.ApplicationModuleDefImpl;
import oracle.jbo.server.ViewAnnotations;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Jobs 5 to 7: imports kept up to date, documentation written and read back, and the listener
 * that regenerates schemas when definitions are saved or deleted.
 */
public class SchemaUpkeepTest {
    /**
     * The target namespace is urn:svc and there is one include, of Old.xsd, which the first test
     * removes.
     */
    private static final String XSD = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:svc'>"
        + "<xsd:include schemaLocation='Old.xsd'/></xsd:schema>";

    private static MDSSession session() {
        return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    }

    /**
     * Namespace awareness is needed because getElementsByTagNameNS finds nothing in a DOM parsed
     * without it.
     */
    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void importsAndIncludesAreAddedAndRemoved() throws Exception {
        // Dept.xsd has the target namespace, so it becomes an include; BC4JService.xsd has another
        // namespace, so it becomes an import.
        Map<String, String> locations = new HashMap<String, String>();
        locations.put("Dept.xsd", "urn:svc");
        locations.put("classpath:/META-INF/wsdl/BC4JService.xsd", "http://xmlns.oracle.com/adf/svc/types/");
        StringWriter out = new StringWriter();
        // The last argument lists locations to remove, and true means the document changed.
        assertTrue(SDOTypeBuilder.addRemoveSchemaImports(new StringReader(XSD), out, locations,
                                                          Collections.singleton("Old.xsd")));
        String xsd = out.toString();
        assertTrue(xsd, xsd.contains("<xsd:include schemaLocation=\"Dept.xsd\""));
        assertTrue(xsd, xsd.contains("<xsd:import namespace=\"http://xmlns.oracle.com/adf/svc/types/\""));
        assertFalse(xsd, xsd.contains("Old.xsd"));
        // Run again on its own output, nothing is left to add, so it returns false.
        assertFalse(SDOTypeBuilder.addSchemaImports(new StringReader(xsd), new StringWriter(), locations));

        // Creating the object and flushing it stores the document, so the path overload can read
        // it. That overload only adds entries: Old.xsd stays, and urn:other is imported because it
        // differs from urn:svc.
        session().createMetadataObject("/hr/svc/Svc.xsd", parse(XSD));
        MDSTransManager.endFlush(session());
        SDOTypeBuilder.addSchemaImports("/hr/svc/Svc.xsd", Collections.singletonMap("Emp.xsd", "urn:other"));
        String stored = SchemaGenTest.xml(session().getMetadataObject("/hr/svc/Svc.xsd").getDocument());
        assertTrue(stored, stored.contains("namespace=\"urn:other\"") && stored.contains("Old.xsd"));
    }

    @Test
    public void documentationIsWrittenAndReadBack() throws Exception {
        GenModel model = new GenModel();
        SDOViewBuilderSrcImpl src = GenModel.src(model.dept, new SDOHelperContext());
        Document doc = parse(XSD);
        // Writes the Dept view's annotations and properties into the schema's xsd:documentation
        // element, which the getters below read.
        SDOXsdDocumentHelper.updateXsdDocumentation(doc, src);
        String first = SchemaGenTest.xml(doc);
        Element docEl = (Element)doc.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "documentation").item(0);
        assertEquals("Deprecated", SDOXsdDocumentHelper.getLifecycle(docEl));
        assertEquals(Arrays.asList("Department"), SDOXsdDocumentHelper.getCategoryValues(docEl, ViewAnnotations.Category.LBO));
        // A category with no values gives an empty list, not null.
        assertEquals(Collections.emptyList(), SDOXsdDocumentHelper.getCategoryValues(docEl, ViewAnnotations.Category.CES));
        List<String[]> relations = SDOXsdDocumentHelper.getRelationships(docEl);
        assertEquals("EmpService", relations.get(0)[0]);
        assertEquals("uses", relations.get(0)[1]);
        assertTrue(first, first.contains("Department name") && first.contains("http://docs.example.com/dept"));

        // A second run must leave the serialized text unchanged, so the update replaces its
        // earlier output rather than adding to it.
        SDOXsdDocumentHelper.updateXsdDocumentation(doc, src);
        assertEquals(first, SchemaGenTest.xml(doc));
    }

    @Test
    public void listenerRegeneratesAndDeletesSchemas() throws Exception {
        GenModel model = new GenModel();
        SDOSchemaGenListener listener = new SDOSchemaGenListener();
        // Marked dirty so the save event generates the schema; the listener clears the flag and
        // records the stored path.
        model.person.setSdoDirty(true);
        listener.defObjSaved(new DefObjectEvent(model.person));
        assertFalse(model.person.isSdoDirty());
        assertEquals(Arrays.asList("/hr/gen/Person.xsd"), model.person.getSavedDocNames());
        assertTrue(SchemaGenTest.xml(session().getMetadataObject("/hr/gen/Person.xsd").getDocument()).contains("name=\"Person\""));

        // The service interface hr.gen.HrService leads to /hr/gen/HrService.xsd, and the location
        // map entry is expected to appear in it as schemaLocation="Person.xsd".
        ApplicationModuleDefImpl am = new ApplicationModuleDefImpl("hr.gen.HrServiceAM");
        am.setServerInterfaceName("ServiceInterface", "hr.gen.HrService");
        am.getViewSchemaLocationMap().put("Person.xsd", GenModel.NS);
        am.setSdoDirty(true);
        listener.defObjSaved(new DefObjectEvent(am));
        assertFalse(am.isSdoDirty());
        String service = SchemaGenTest.xml(session().getMetadataObject("/hr/gen/HrService.xsd").getDocument());
        assertTrue(service, service.contains("schemaLocation=\"Person.xsd\""));

        // The delete event must remove the stored Person schema; the empty catch is the passing
        // path.
        listener.defObjDeleted(new DefObjectEvent(model.person));
        try {
            session().getMetadataObject("/hr/gen/Person.xsd");
            throw new AssertionError("the schema of a deleted view is still stored");
        } catch (MetadataNotFoundException expected) {
        }
    }
}
