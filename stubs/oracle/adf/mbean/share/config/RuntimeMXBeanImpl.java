// Stand-in for the framework's runtime MBean: only the logger of metadata upgrades.
package oracle.adf.mbean.share.config;

import oracle.adf.share.logging.ADFLogger;

public class RuntimeMXBeanImpl {
    public static class UpgradeADFMetadataLogger {
        public static ADFLogger getLogger() {
            return ADFLogger.createADFLogger("oracle.adf.share.upgrade.UpgradeADFMetadata");
        }
    }
}
