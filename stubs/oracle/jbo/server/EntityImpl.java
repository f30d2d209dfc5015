// Stand-in for the framework's entity instance behind a view row.
package oracle.jbo.server;

public class EntityImpl {
    private final EntityCache mEntityCache;

    public EntityImpl(EntityDefImpl entityDef) {
        mEntityCache = new EntityCache(entityDef);
    }

    public EntityCache getEntityCache() {
        return mEntityCache;
    }
}
