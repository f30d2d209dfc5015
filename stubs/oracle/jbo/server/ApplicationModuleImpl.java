// Stand-in for the framework's application module: its view objects by name, one transaction,
// session user data, and warnings handed to the exception handler the host sets.
package oracle.jbo.server;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.JboWarning;
import oracle.jbo.Session;
import oracle.jbo.Transaction;
import oracle.jbo.ViewObject;

public class ApplicationModuleImpl implements ApplicationModule {
    private final Map<String, ViewObjectImpl> mViewObjects = new LinkedHashMap<String, ViewObjectImpl>();
    private final DBTransactionImpl mTransaction = new DBTransactionImpl(this);
    private final Hashtable mUserData = new Hashtable();
    private JboExceptionHandler mExceptionHandler;

    public ViewObjectImpl createViewObject(String name, ViewDefImpl def) {
        ViewObjectImpl vo = new ViewObjectImpl(name, def, this);
        mViewObjects.put(name, vo);
        return vo;
    }

    public ViewObject findViewObject(String name) {
        return mViewObjects.get(name);
    }

    Iterable<ViewObjectImpl> getViewObjects() {
        return mViewObjects.values();
    }

    public Transaction getTransaction() {
        return mTransaction;
    }

    public Session getSession() {
        return () -> mUserData;
    }

    public void setExceptionHandler(JboExceptionHandler handler) {
        mExceptionHandler = handler;
    }

    public void addWarning(JboWarning warning) {
        if (mExceptionHandler != null) {
            mExceptionHandler.handleWarning(warning);
        }
    }
}
