// Stand-in for the persistent definition of an application module.
package oracle.jbo.server;

import java.util.Map;

import oracle.jbo.mom.PersDefBase;

public class PDefApplicationModule extends PersDefBase implements SDOServIntGeneratable {
    public PDefApplicationModule(String fullName, ApplicationModuleDefImpl staticDef) {
        super(fullName, staticDef);
    }

    private ApplicationModuleDefImpl def() {
        return (ApplicationModuleDefImpl)getStaticDef();
    }

    public Map<String, String> getViewSchemaLocationMap() {
        return def().getViewSchemaLocationMap();
    }

    public Map<String, String> getDeletedLocationToNSMap() {
        return def().getDeletedLocationToNSMap();
    }

    public boolean isSdoDirty() {
        return def().isSdoDirty();
    }

    public void setSdoDirty(boolean dirty) {
        def().setSdoDirty(dirty);
    }
}
