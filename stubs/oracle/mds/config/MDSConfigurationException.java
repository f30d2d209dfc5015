// Stand-in for the metadata store's unchecked configuration exception.
package oracle.mds.config;

public class MDSConfigurationException extends RuntimeException {
    public MDSConfigurationException(String message) {
        super(message);
    }
}
