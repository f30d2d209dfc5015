// Stand-in for the framework's entity cache: the definition of the entities it holds.
package oracle.jbo.server;

import oracle.jbo.AttributeDef;

public class EntityCache {
    private final EntityDefImpl mEntityDef;

    EntityCache(EntityDefImpl entityDef) {
        mEntityDef = entityDef;
    }

    public AttributeDef lookupAttributeDef(String name) {
        return mEntityDef.lookupAttributeDef(name);
    }
}
