/*
 * Follows an SDO Dept object after it is built from a row. The pool, registered under a name, and
 * a cookie handler stored in the session's user data let the object's lazy child read reach the
 * application module again. SDOValueStore keeps pending refresh requests keyed by a string id, and
 * afterCompletion for that id refreshes the registered store. After leaveService, the object keeps
 * old values until such a refresh.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import commonj.sdo.DataObject;

import oracle.jbo.Row;
import oracle.jbo.common.ampool.ApplicationPool;
import oracle.jbo.common.ampool.PoolMgr;

import org.eclipse.persistence.sdo.SDODataObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 14: an SDO object after its service call: the lazy read rejoins the session through the
 * pool and its cookie, and afterCompletion refreshes the attributes asked for.
 */
public class SessionLifecycleTest {
    @BeforeClass
    public static void defineTypes() throws Exception {
        // Defined once for the class so that createDataObject can find the Dept type.
        SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
    }

    @Test
    public void lazyReadRejoinsAndAfterCompletionRefreshes() {
        HrModel model = new HrModel().withRows();
        ApplicationPool pool = new ApplicationPool(model.am);
        PoolMgr.getInstance().addResourcePool("HrPool", pool);
        model.am.getSession().getUserData().put(ServiceCookieHandler.JBO_COOKIE_HANDLE,
                                                new ServiceCookieHandler("HrPool", "hr", "s1", false));

        // Asks for at most one row with key 30 and takes the first one.
        Row row = model.depts.findByKey(HrModel.key(30), 1)[0];
        DataObject dept = SDOValueStoreHelper.INSTANCE.createDataObject(row, null, null, false, true);
        assertEquals("SHIPPING", dept.get("Dname"));
        // An SDODataObject's current value store is the SDOValueStore that reads from the row.
        SDOValueStore store = (SDOValueStore)((SDODataObject)dept)._getCurrentValueStore();
        SDOValueStore.requestRefreshAttribute("s1", store);
        // afterCompletion is expected to return false for "s1" here.
        assertFalse(SDOValueStore.afterCompletion("s1"));

        model.emps.addRow(HrModel.num(7), "MILLER", HrModel.num(30));
        // MILLER is added after the object was built. The lazy Emp read still counts 3 children,
        // so the list is read from the row at access time.
        assertEquals(3, dept.getList("Emp").size());
        // The lazy read leaves the application module free on the cookie.
        assertFalse(pool.findSessionCookie("hr", "s1").isApplicationModuleInUse());

        store.leaveService();
        row.setAttribute("Loc", "MIAMI");
        // After leaveService the object keeps the value it had, BOSTON, even though the row now
        // says MIAMI.
        assertEquals("BOSTON", dept.get("Loc"));
        SDOValueStore.requestRefreshAttribute("s2", store);
        SDOValueStore.afterCompletion("s2");
        // A refresh request under a new id "s2", followed by afterCompletion, copies the row's
        // current Loc into the object.
        assertEquals("MIAMI", dept.get("Loc"));
    }
}
