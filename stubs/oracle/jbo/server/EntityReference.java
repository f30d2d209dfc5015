// Stand-in for a view definition's usage of an entity definition.
package oracle.jbo.server;

public class EntityReference {
    private final EntityDefImpl mEntityDef;

    public EntityReference(EntityDefImpl entityDef) {
        mEntityDef = entityDef;
    }

    public EntityDefImpl getEntityDef() {
        return mEntityDef;
    }
}
