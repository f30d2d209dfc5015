/*
 * Walks a service catalog document through its lifecycle in the metadata store. It is created with
 * two services keyed by namespace, saved, then listed by name filters and read back. A mutable
 * copy is changed and saved, then the document is deleted. DocumentWrapper's changes take effect
 * only after saveChanges.
 */
package oracle.jbo.service.catalog.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import oracle.jbo.PersistenceException;

import org.junit.Test;

/**
 * Job 20: service catalog documents in the metadata store.
 */
public class ServiceCatalogTest {
    private static final String HR_NS = "http://example.com/hr/";
    private static final String FIN_NS = "http://example.com/fin/";

    @Test
    public void catalogDocumentLifecycle() {
        DocumentWrapper doc = DocumentWrapper.newServiceDocument("hrApp", "HrService");
        // Arguments are namespace, name, lifecycle, schema location and WSDL address; services are
        // looked up later by namespace.
        doc.addService(HR_NS, "Employee", "Active", "oramds:/hr/Emp.xsd", "http://host/hr?wsdl");
        doc.addService(FIN_NS, "Ledger", "Active", "oramds:/fin/Ledger.xsd", "http://host/fin?wsdl");
        doc.saveChanges();

        // The same name comes from Helper and from the lookups below.
        String name = Helper.buildDocumentName("hrApp", "HrService");
        assertEquals(Arrays.asList(name), Helper.getSvcCatalogDocumentNames("hrApp", "HrService"));
        // Null application and service filters list every catalog document, and only one exists
        // here.
        assertEquals(Arrays.asList(name), Helper.getSvcCatalogDocumentNames(null, null));
        // A different application matches nothing, giving an empty list rather than null.
        assertEquals(0, Helper.getSvcCatalogDocumentNames("otherApp", null).size());

        DocumentWrapper read = DocumentWrapper.findServiceDocument("hrApp", "HrService");
        assertEquals("hrApp", read.getApplication());
        assertEquals(2, read.getServiceCount());
        // getLBO returns the name given when the service was added.
        assertEquals("Employee", read.getService(HR_NS).getLBO());

        // getServiceDocument gives the editable copy; edits reach the store only through
        // saveChanges.
        DocumentWrapper mutable = DocumentWrapper.getServiceDocument("hrApp", "HrService");
        mutable.getService(HR_NS).setLifecycle("Deprecated");
        mutable.removeService(FIN_NS);
        mutable.saveChanges();

        // The single-name overload finds the same document by its built name.
        read = DocumentWrapper.findServiceDocument(name);
        assertEquals(1, read.getServiceCount());
        assertEquals("Deprecated", read.getService(HR_NS).getLifecycle());
        assertNull(read.getService(FIN_NS));

        DocumentWrapper.deleteServiceDocument(mutable);
        // Deletion is saved like any other change.
        mutable.saveChanges();
        // After deletion the mutable lookup returns null, while findServiceDocument throws
        // PersistenceException with code "26000".
        assertNull(DocumentWrapper.getServiceDocument("hrApp", "HrService"));
        try {
            DocumentWrapper.findServiceDocument(name);
            fail("a deleted document is found");
        } catch (PersistenceException e) {
            assertEquals("26000", e.getErrorCode());
        }
    }
}
