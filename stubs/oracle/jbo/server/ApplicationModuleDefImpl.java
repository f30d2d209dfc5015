// Stand-in for the framework's application module definition: its server interface names and the
// view schemas its service schema imports.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.mom.PersistableDefObject;

public class ApplicationModuleDefImpl extends NamedObjectImpl implements PersistableDefObject, SDOServIntGeneratable {
    private final Map<String, String> mInterfaces = new HashMap<String, String>();
    private final Map<String, String> mViewSchemas = new LinkedHashMap<String, String>();
    private final Map<String, String> mDeletedViewSchemas = new LinkedHashMap<String, String>();
    private final List<String> mSavedDocNames = new ArrayList<String>();
    private boolean mSdoDirty;

    public ApplicationModuleDefImpl(String fullName) {
        super(fullName);
    }

    public String getServerInterfaceName(String kind) {
        return mInterfaces.get(kind);
    }

    public void setServerInterfaceName(String kind, String className) {
        mInterfaces.put(kind, className);
    }

    public Map<String, String> getViewSchemaLocationMap() {
        return mViewSchemas;
    }

    public Map<String, String> getDeletedLocationToNSMap() {
        return mDeletedViewSchemas;
    }

    public boolean isSdoDirty() {
        return mSdoDirty;
    }

    public void setSdoDirty(boolean dirty) {
        mSdoDirty = dirty;
    }

    public void addSavedDocName(String absoluteDocName) {
        mSavedDocNames.add(absoluteDocName);
    }

    public List<String> getSavedDocNames() {
        return mSavedDocNames;
    }
}
