/*
 * Runs SDOTypeBuilder.createSchemaFile on GenModel views in two forms: one stores the schema in
 * the metadata session, the other writes it to a writer. It then defines the stored Dept schema
 * through SDOHelper and deletes it again. Person is generated before Emp because the Emp schema
 * refers to Person.xsd. Every call shares one SDOHelperContext, so types defined earlier can be
 * seen later. Each check is a substring test on the serialized XML, with the whole text as the
 * failure message.
 */
package oracle.jbo.service.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.StringWriter;

import oracle.adf.share.ADFContext;
import oracle.jbo.common.sdo.SDOHelper;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.junit.Test;

/**
 * Jobs 3 and 4: a view definition's annotated XSD, into a writer and into the metadata store.
 */
public class SchemaGenTest {
    /**
     * The metadata session of the current ADF context; the store-form createSchemaFile writes
     * here, and the tests read from here.
     */
    private static MDSSession session() {
        return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    }

    @Test
    public void generatesAnnotatedSchemaAndDefinesItAgain() throws Exception {
        GenModel model = new GenModel();
        SDOHelperContext context = new SDOHelperContext();
        SDOTypeBuilder.createSchemaFile(GenModel.src(model.person, context), false, context, GenModel.src(model.person, context));
        SDOViewBuilderSrcImpl empSrc = GenModel.src(model.emp, context);
        SDOTypeBuilder.createSchemaFile(empSrc, false, context, empSrc);
        String empXsd = xml(session().getMetadataObject("/hr/gen/Emp.xsd").getDocument());
        assertTrue(empXsd, empXsd.contains("base=\"Person\""));
        assertTrue(empXsd, empXsd.contains("Person.xsd") && empXsd.contains("dateTime-Timestamp"));
        // Name is inherited from Person, so Emp must have no element of its own named Name; only
        // Empno, the primary key, is listed as a key attribute.
        assertTrue(empXsd, empXsd.contains("<attribute>Empno</attribute>") && !empXsd.contains("name=\"Name\""));
        assertTrue(empXsd, !empXsd.contains("<attribute>Name</attribute>"));

        StringWriter writer = new StringWriter();
        SDOViewBuilderSrcImpl deptSrc = GenModel.src(model.dept, context);
        // The writer form sends the output to the writer, so the later call without a writer is
        // what stores Dept.xsd.
        SDOTypeBuilder.createSchemaFile(deptSrc, true, writer, context, deptSrc);
        String xsd = writer.toString();
        assertTrue(xsd, xsd.contains("name=\"Emp\"") && xsd.contains("maxOccurs=\"unbounded\""));
        assertTrue(xsd, xsd.contains("<attribute>Deptno</attribute>"));
        assertTrue(xsd, xsd.contains("name=\"DeptResult\"") && xsd.contains(":MethodResult\""));
        assertTrue(xsd, xsd.contains(">Department</name>") && xsd.contains("A department of the company"));
        assertTrue(xsd, xsd.contains("oer:lifecycle") && xsd.contains("Deprecated"));
        assertTrue(xsd, xsd.contains("description=\"Department number\""));

        SDOTypeBuilder.createSchemaFile(deptSrc, true, context, deptSrc);
        // defineSchema returns every type in the file; the filter picks the one named Dept. get()
        // throws if there is none.
        Type dept = (Type)SDOHelper.INSTANCE.defineSchema("hr/gen/", "Dept.xsd").stream()
            .filter(t -> ((Type)t).getName().equals("Dept")).findFirst().get();
        Property emps = dept.getProperty("Emp");
        assertTrue(emps.isMany());
        // The Emp property's type must have Person as its base, which shows the inheritance
        // carried through the link, and Active must map to Boolean through the YesNo domain.
        assertEquals("Person", ((Type)emps.getType().getBaseTypes().get(0)).getName());
        assertEquals(Boolean.class, dept.getProperty("Active").getType().getInstanceClass());

        // The empty catch below is the passing path: after deletion, the lookup must throw
        // MetadataNotFoundException.
        assertTrue(SDOTypeBuilder.deleteSchemaFile(deptSrc));
        try {
            session().getMetadataObject("/hr/gen/Dept.xsd");
            throw new AssertionError("the schema is still stored");
        } catch (MetadataNotFoundException expected) {
        }
    }

    /**
     * Serializes any DOM node with an identity transformer; SchemaUpkeepTest uses it as well.
     */
    static String xml(org.w3c.dom.Node node) throws Exception {
        StringWriter out = new StringWriter();
        javax.xml.transform.TransformerFactory.newInstance().newTransformer()
            .transform(new javax.xml.transform.dom.DOMSource(node), new javax.xml.transform.stream.StreamResult(out));
        return out.toString();
    }
}
