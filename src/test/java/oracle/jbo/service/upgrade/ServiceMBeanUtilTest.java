/*
 * Tests three upgrade helpers. warnAndIgnoreException accepts a NoDefException on its own or as
 * the direct cause of a JboException, but not two levels deep and not other exception types.
 * assertMappedToDefaultStore becomes true only once a default customizations namespace is mapped.
 * buildFailureMessage puts one name on each line.
 */
package oracle.jbo.service.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.adf.share.ADFContext;
import oracle.jbo.JboException;
import oracle.jbo.NoDefException;
import oracle.mds.core.MDSInstance;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.persistence.NamespaceMappingHelper;

import org.junit.Test;

/**
 * Job 23: the upgrade helpers of the service MBeans.
 */
public class ServiceMBeanUtilTest {
    @Test
    public void listedExceptionsAreIgnoredUnlessDisabled() {
        NoDefException noDef = new NoDefException(null, null, null);
        assertTrue(ServiceMBeanUtil.warnAndIgnoreException(noDef));
        assertTrue(ServiceMBeanUtil.warnAndIgnoreException(new JboException(noDef)));
        assertFalse(ServiceMBeanUtil.warnAndIgnoreException(new JboException(new JboException(noDef))));
        assertFalse(ServiceMBeanUtil.warnAndIgnoreException(new IllegalStateException()));

        // Setting this named logger to FINEST turns the ignoring off; the finally block sets the
        // level back to null so the logger inherits again and later tests are unaffected.
        Logger disable = Logger.getLogger("oracle.adf.bugfixes.disable_24394364");
        disable.setLevel(Level.FINEST);
        try {
            assertFalse(ServiceMBeanUtil.warnAndIgnoreException(noDef));
        } finally {
            disable.setLevel(null);
        }
    }

    @Test
    public void defaultStoreMappingIsChecked() {
        MDSInstance mds = (MDSInstance)ADFContext.getCurrent().getADFConfig().getMDSInstance(false);
        NamespaceMappingHelper mappings = mds.getPersistenceManager().getNamespaceMappingHelper();
        Namespace custDefault = Namespace.createDefaultNamespace(NamespaceRestriction.CUSTOMIZATIONS);
        // A base namespace for /persdef alone is not enough, so the check must return false here.
        mappings.addStoreNamespace(Namespace.createNamespace("/persdef", NamespaceRestriction.BASE));
        assertFalse(ServiceMBeanUtil.assertMappedToDefaultStore("/persdef/hr/Emp.xml", "handler"));
        mappings.addStoreNamespace(custDefault);
        try {
            assertTrue(ServiceMBeanUtil.assertMappedToDefaultStore("/persdef/hr/Emp.xml", "handler"));
        } finally {
            // The mapping is removed in finally because it is added to the shared metadata
            // instance's helper.
            mappings.removeStoreNamespace(custDefault);
        }
    }

    @Test
    public void failureMessageListsOneEntryALine() {
        // Trace: "h" followed by " failed for these objects:", then each path after a "\n", with
        // no trailing newline.
        assertEquals("h failed for these objects:\n/a.xml\n/b.xml",
                     ServiceMBeanUtil.buildFailureMessage("h", Arrays.asList("/a.xml", "/b.xml")));
    }
}
