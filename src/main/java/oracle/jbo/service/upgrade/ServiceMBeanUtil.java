package oracle.jbo.service.upgrade;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.adf.mbean.share.config.RuntimeMXBeanImpl;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.CustomClassNotFoundException;
import oracle.jbo.InvalidObjAccessException;
import oracle.jbo.JboException;
import oracle.jbo.NoDefException;
import oracle.jbo.domain.DataCreationException;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.naming.Namespace;
import oracle.mds.naming.NamespaceRestriction;
import oracle.mds.naming.PackageName;
import oracle.mds.persistence.NamespaceMappingHelper;

/**
 * Static utility methods used by Service MBeans.
 */
@Concealed
public class ServiceMBeanUtil {

    public static ADFLogger getUpgradeADFMetadataLogger() {
        return LOGGER;
    }

    /**
     * This always returns true, and the argument is not looked at.
     */
    public static boolean warnAndIgnoreExceptionLoadingDef(Throwable t) {
        return true; // everything is ignoreable when loading defs...
    }

    /**
     * Ignorable means the exception, or the direct cause of a JboException, has exactly one of the
     * listed classes. Subclasses do not match, because lookup is by getClass().
     */
    public static boolean warnAndIgnoreException(Throwable t) {
        return (isIgnorable(t) || isIgnorableWrappingJboException(t))
            && warnAndIgnoreExceptions();
    }

    private static boolean isIgnorable(Throwable t) {
        return IGNORABLE_EXCEPTIONS.contains(t.getClass());
    }

    private static boolean isIgnorableWrappingJboException(Throwable t) {
        if (t instanceof JboException) {
            JboException jex = (JboException)t;
            Throwable cause = jex.getCause();
            // Only one level of cause is examined. A deeper chain, or a wrapper that is not a
            // JboException, is not ignored.
            if (cause != null && IGNORABLE_EXCEPTIONS.contains(cause.getClass())) {
                return true;
            }
        }
        return false;
    }

    // Exceptions are ignored unless the disable logger is set to FINEST
    public static boolean warnAndIgnoreExceptions() {
        // FINEST on this logger turns the warn-and-ignore behaviour off, so every exception then
        // counts as not ignorable.
        return !m24394364Logger.isLoggable(Level.FINEST);
    }

    public static boolean assertMappedToDefaultStore(String absoluteName, String handlerName) {
        try {
            MDSInstance mdsInst = (MDSInstance)ADFContext.getCurrent().getADFConfig().getMDSInstance(false);
            NamespaceMappingHelper nmh = mdsInst.getPersistenceManager().getNamespaceMappingHelper();
            PackageName persDefPkg = PackageName.createPackageName(absoluteName);
            List<Namespace> nsList = nmh.getAllMatchingStoreNamespaces(persDefPkg, NamespaceRestriction.BASE);
            // Returns true only when the default customizations namespace is among the store
            // namespaces matching the package built from absoluteName.
            if (nsList.contains(Namespace.createDefaultNamespace(NamespaceRestriction.CUSTOMIZATIONS))) {
                return true;
            } else {
                LOGGER.info("Ignoring invocation of upgrade handler " + handlerName + " for absolute " + absoluteName 
                            + " and persDefPkg " + persDefPkg + ". Customizations default namespace not in: " + nsList);
                return false;
            }
        } catch (Throwable t) {
            LOGGER.warning("Could not verify app's default cust store", t);
            return true;  // treat as mapped when the check fails
        }
    }

    public static void logSuccess(String doc) {
        LOGGER.info("Successfully upgraded ADF metadata for: " + doc);
    }

    public static void logFailure(String doc, Throwable t) {
        LOGGER.info("Failed to upgrade ADF metadata for: " + doc, t);
    }

    /**
     * Each entry goes on its own line after the header. An empty list gives only the header line.
     */
    public static String buildFailureMessage(String handlerName, List<String> errlist) {
        StringBuilder sb = new StringBuilder(handlerName + " failed for these objects:");
        for (String err : errlist) {
            sb.append('\n').append(err);
        }

        return sb.toString();
    }

    private static final Set<Class> IGNORABLE_EXCEPTIONS;
    static {
        Class[] clazzarray =  {
            NoClassDefFoundError.class, CustomClassNotFoundException.class, InvalidObjAccessException.class, 
            NoDefException.class, DataCreationException.class, MetadataNotFoundException.class};
        // The set is unmodifiable, so the list can be changed only by editing the array above.
        IGNORABLE_EXCEPTIONS = Collections.unmodifiableSet(new HashSet<Class>(Arrays.asList(clazzarray)));
    }

    private static final ADFLogger m24394364Logger = ADFLogger.createADFLogger("oracle.adf.bugfixes.disable_24394364");
    private static final ADFLogger LOGGER = RuntimeMXBeanImpl.UpgradeADFMetadataLogger.getLogger();

}
