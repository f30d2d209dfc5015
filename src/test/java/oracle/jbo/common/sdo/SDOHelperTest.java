/*
 * Tests how SDOHelper defines a service schema and chooses the helper context that holds it.
 * Schemas come from the class path or from the metadata store, and they go either into the shared
 * context or into a per-service context keyed by an id string. That id is built from the service
 * annotation, the current tenant and the MDS sandbox. The current ADFContext, the tenant context
 * and the session options are per-thread state that the id derivation reads, so resetContext
 * clears all three after every test.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import commonj.sdo.Type;

import java.io.StringReader;
import java.util.List;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.ADFContext;
import oracle.adf.share.mds.MDSTransManager;
import oracle.adf.share.platform.mt.Tenant;
import oracle.adf.share.platform.mt.TenantContext;
import oracle.adf.share.platform.mt.TenantContextFactory;
import oracle.jbo.common.service.ServiceADFContext;
import oracle.jbo.common.service.SessionInfo;
import oracle.mds.core.MDSSession;
import oracle.mds.core.SessionOptions;
import oracle.mds.versioning.VersionContext;
import oracle.webservices.annotations.PortableWebService;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Job 2: defining a service's SDO types.
 */
public class SDOHelperTest {
    /**
     * QName string form "{namespace}HrService". It is the id expected when no tenant or sandbox is
     * set, and the base that tenant and sandbox layers wrap.
     */
    static final String SERVICE_ID = "{" + HrModel.NS + "}HrService";

    /**
     * getSDOHelperContextId reads this annotation's targetNamespace and serviceName for the
     * HrService class. The resolver test makes the define call from inside this class.
     */
    @PortableWebService(targetNamespace = HrModel.NS, serviceName = "HrService")
    static class HrService {
        static List define() throws Exception {
            // The location "hr/" and the file name are joined to find the schema, here
            // "hr/HrService.xsd".
            return SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
        }
    }

    @After
    public void resetContext() {
        // The current context is reset before session() runs on the next line, so the session
        // options are cleared on the session that the next test will see.
        ADFContext.resetADFContext(null);
        TenantContextFactory.getInstance().setTenantContext(null);
        session().setSessionOptions(new SessionOptions(null));
    }

    private static MDSSession session() {
        // Tests use this session both to write metadata documents and to set the sandbox option
        // that changes the context id.
        return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    }

    @Test
    public void definesSchemaFromClassPath() throws Exception {
        List types = SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
        Type dept = SDOHelper.INSTANCE.getTypeHelper().getType(HrModel.NS, "Dept");
        // The returned list holds the types defined by this call, so Dept must be one of them. The
        // shared FindCriteria type must also be resolvable afterward.
        assertTrue(types.contains(dept));
        assertNotNull(SDOHelper.INSTANCE.getTypeHelper().getType("http://xmlns.oracle.com/adf/svc/types/", "FindCriteria"));
    }

    @Test
    public void metadataStoreWinsOverClassPath() throws Exception {
        String xsd = "<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:store'>"
            + "<xsd:complexType name='FromStore'><xsd:sequence><xsd:element name='a' type='xsd:string'/>"
            + "</xsd:sequence></xsd:complexType></xsd:schema>";
        // No class path file needs to exist for this name: the only copy is the one written to the
        // store below.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xsd)));
        // The store path is "/" plus the "hr/" location plus the file name. endFlush commits the
        // document before defineSchema looks for it.
        session().createMetadataObject("/hr/StoreService.xsd", doc);
        MDSTransManager.endFlush(session());
        List types = SDOHelper.INSTANCE.defineSchema("hr/", "StoreService.xsd");
        // FromStore exists only in the stored copy, so a first type with that name shows the store
        // was read.
        assertEquals("FromStore", ((Type)types.get(0)).getName());
    }

    @Test
    public void annotatedServiceGetsItsOwnContextThroughTheResolver() throws Exception {
        // This call returns an empty list, yet Dept still becomes visible in the context keyed by
        // SERVICE_ID, which is checked next.
        assertEquals(0, HrService.define().size());
        SDOHelperContext context = (SDOHelperContext)SDOHelperContext.getHelperContext(SERVICE_ID);
        assertEquals(SERVICE_ID, context.getIdentifier());
        // The per-service context must be a different object from the default helper context.
        assertNotSame(SDOHelperContext.getHelperContext(), context);
        assertNotNull(context.getTypeHelper().getType(HrModel.NS, "Dept"));

        ServiceADFContext serviceContext = new ServiceADFContext();
        serviceContext.setAsCurrent();
        // Given the service QName, setSDOHelperContext returns the id it selected, which has the
        // same "{ns}local" form as SERVICE_ID.
        assertEquals(SERVICE_ID, serviceContext.setSDOHelperContext(new QName(HrModel.NS, "HrService")));
        assertSame(context, serviceContext.getSDOHelperContext());
        // SDOHelper.INSTANCE returns the same per-service context once the service context is
        // current, not the default one.
        assertSame(context, SDOHelper.INSTANCE.getSDOHelperContext());
    }

    @Test
    public void tenantAndSandboxMakeTheContextId() {
        assertEquals(SERVICE_ID, SDOHelper.INSTANCE.getSDOHelperContextId(HrService.class));
        TenantContextFactory.getInstance().setTenantContext(new TenantContext(new Tenant("Acme", false), "p1", UUID.randomUUID()));
        session().setSessionOptions(new SessionOptions(new VersionContext("sb1")));
        String id = SDOHelper.INSTANCE.getSDOHelperContextId(HrService.class);
        // With a tenant and sandbox "sb1" the id nests: "{" + tenant + SERVICE_ID + "}" + sandbox.
        assertEquals("{Acme" + SERVICE_ID + "}sb1", id);

        SessionInfo info = new SessionInfo(id);
        assertEquals("Acme", info.getEnterpriseId());
        assertEquals("sb1", info.getSandboxName());
        // Each getParentHelperContextId call peels one layer: the sandbox id gives tenant +
        // SERVICE_ID, that gives SERVICE_ID, and the bare service id has no parent, so the result
        // is null.
        assertEquals("Acme" + SERVICE_ID, info.getParentHelperContextId(id));
        assertEquals(SERVICE_ID, info.getParentHelperContextId("Acme" + SERVICE_ID));
        assertNull(info.getParentHelperContextId(SERVICE_ID));
        info.setSessionOption("k", "v");
        assertEquals("v", info.getSessionOption("k"));
    }
}
