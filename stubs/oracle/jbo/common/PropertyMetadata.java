// Stand-in for the framework's configuration property names used for service sessions.
package oracle.jbo.common;

public class PropertyMetadata {
    public static final PropertyMetadata ENV_AMPOOL_CONNECTION_STRATEGY_CLASS_NAME =
        new PropertyMetadata("jbo.ampool.connectionstrategyclass");
    public static final PropertyMetadata ENV_BC4J_CONNECT_FAILOVER = new PropertyMetadata("jbo.dofailover");
    public static final PropertyMetadata ENV_PASSIVATION_STORE = new PropertyMetadata("jbo.passivationstore");
    public static final PropertyMetadata ENV_SESSION_CLASS = new PropertyMetadata("jbo.session.class");
    public static final PropertyMetadata ENV_DISCONNECT_LEVEL = new PropertyMetadata("jbo.disconnect.level");

    private final String mName;

    private PropertyMetadata(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
