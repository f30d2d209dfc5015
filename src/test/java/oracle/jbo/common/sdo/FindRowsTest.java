/*
 * Tests find against a fresh HrModel with rows for each test, using criteria parsed from XML
 * strings. The schema is defined once for the class. criteria() wraps a body in a FindCriteria
 * root, and item() builds one filter item. find runs the same steps as the service runtime and
 * removes the applied criteria in finally, so a test can call find several times on one model. The
 * tests cover filtering, sorting, paging, attribute selection, child criteria, nested items,
 * refused items and row-limit warnings.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowLimitExceededWarning;
import oracle.jbo.RowSet;
import oracle.jbo.common.service.types.FindCriteria;
import oracle.jbo.service.errors.ServiceException;
import oracle.jbo.service.errors.ServiceJboExceptionHandler;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10: finding rows by a FindCriteria.
 */
public class FindRowsTest {
    /**
     * Namespace of the criteria types, used for the t prefix in criteria().
     */
    private static final String T = "http://xmlns.oracle.com/adf/svc/types/";

    @BeforeClass
    public static void defineTypes() throws Exception {
        // Defined once per class. The types are shared by all tests, but each test builds its own
        // model.
        SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
    }

    static FindCriteria criteria(String body) {
        // xsi:type marks the root as FindCriteria, so the cast on the next line holds whatever the
        // root element is called.
        String xml = "<t:fc xmlns:t='" + T + "' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type='t:FindCriteria'>"
            + body + "</t:fc>";
        return (FindCriteria)SDOHelper.INSTANCE.getXMLHelper().load(xml).getRootObject();
    }

    /**
     * The value is inserted unescaped, so callers pass XML-escaped text; the nested test writes
     * &gt; and &lt;= itself.
     */
    private static String item(String attr, String op, String value) {
        return "<t:item><t:attribute>" + attr + "</t:attribute><t:operator>" + op + "</t:operator><t:value>" + value
            + "</t:value></t:item>";
    }

    /** Runs a find as the service runtime does and returns the found rows as SDO objects. */
    static List<DataObject> find(HrModel model, FindCriteria fc) {
        Type type = SDOHelper.INSTANCE.getTypeHelper().getType(HrModel.NS, "Dept");
        String vcName = SDOValueStoreHelper.INSTANCE.applyFindCriteria(fc, model.depts, null);
        try {
            SDOValueStoreHelper.INSTANCE.resetSelectedAttributes(model.depts, type, fc);
            List<DataObject> found = new ArrayList<DataObject>();
            for (Row row : SDOValueStoreHelper.INSTANCE.findRows(fc, model.depts)) {
                found.add(SDOValueStoreHelper.INSTANCE.createDataObject(row, null, fc, false, false));
            }
            return found;
        } finally {
            // Removing the criteria here is what lets the empty criteria at the end of the first
            // test return every department.
            SDOValueStoreHelper.INSTANCE.unsetAppliedCriteria(model.depts, vcName);
        }
    }

    @Test
    public void filterSortPagingAttributesAndChildCriteria() {
        HrModel model = new HrModel().withRows();
        // Trace: the two groups match S names or Loc DALLAS, giving SALES, SHIPPING, SUPPORT and
        // RESEARCH. Sorting by Dname descending gives SUPPORT, SHIPPING, SALES, RESEARCH, and
        // fetchStart 1 with fetchSize 2 keeps SHIPPING and SALES. The child criteria keep BLAKE of
        // ADAMS and BLAKE in 30 and nothing of ALLEN and WARD in 10. Loc and Empno stay unset
        // because they are not listed as find attributes.
        FindCriteria fc = criteria("<t:fetchStart>1</t:fetchStart><t:fetchSize>2</t:fetchSize>"
            + "<t:filter><t:group>" + item("Dname", "STARTSWITH", "S") + "</t:group>"
            + "<t:group>" + item("Loc", "=", "DALLAS") + "</t:group></t:filter>"
            + "<t:sortOrder><t:sortAttribute><t:name>Dname</t:name><t:descending>true</t:descending></t:sortAttribute></t:sortOrder>"
            + "<t:findAttribute>Deptno</t:findAttribute><t:findAttribute>Dname</t:findAttribute><t:findAttribute>Emp</t:findAttribute>"
            + "<t:childFindCriteria><t:filter><t:group>" + item("Ename", "STARTSWITH", "B") + "</t:group></t:filter>"
            + "<t:findAttribute>Ename</t:findAttribute><t:childAttrName>Emp</t:childAttrName></t:childFindCriteria>");
        List<DataObject> found = find(model, fc);
        assertEquals(2, found.size());
        assertEquals("SHIPPING", found.get(0).get("Dname"));
        assertEquals("SALES", found.get(1).get("Dname"));
        assertFalse(found.get(0).isSet("Loc"));
        List emps = found.get(0).getList("Emp");
        assertEquals(1, emps.size());
        assertEquals("BLAKE", ((DataObject)emps.get(0)).get("Ename"));
        assertFalse(((DataObject)emps.get(0)).isSet("Empno"));
        assertEquals(0, found.get(1).getList("Emp").size());

        // An empty criteria returns all five departments of withRows.
        assertEquals(5, find(model, criteria("")).size());
    }

    @Test
    public void nestedCriteriaAndCompoundItems() {
        HrModel model = new HrModel().withRows();
        // Items in one group must all hold: Deptno above 10 and at most 40 leaves 20, 30 and 40,
        // and the nested Emp item keeps only 20, the one department with KING.
        List<DataObject> found = find(model, criteria("<t:filter><t:group>"
            + "<t:item><t:attribute>Deptno</t:attribute><t:operator>&gt;</t:operator><t:value>10</t:value></t:item>"
            + "<t:item><t:attribute>Deptno</t:attribute><t:operator>&lt;=</t:operator><t:value>40</t:value></t:item>"
            + "<t:item><t:attribute>Emp</t:attribute><t:nested><t:group>" + item("Ename", "=", "KING")
            + "</t:group></t:nested></t:item></t:group></t:filter>"));
        assertEquals(1, found.size());
        assertEquals("RESEARCH", found.get(0).get("Dname"));
    }

    /** Applies a filter of one item and returns the fault code it is refused with. */
    private static String refusal(HrModel model, String attr, String op) {
        // fail throws AssertionError, so the return null is never reached; it is only there so the
        // compiler accepts the method.
        try {
            find(model, criteria("<t:filter><t:group>" + item(attr, op, "S") + "</t:group></t:filter>"));
            fail("the item on " + attr + " with " + op + " is applied");
            return null;
        } catch (ServiceException e) {
            return e.getFaultInfo().getCode();
        }
    }

    @Test
    public void unknownOperatorOrAttributeIsRefused() {
        HrModel model = new HrModel().withRows();
        // Each cause is refused with its own code: LIKE on a string attribute and STARTSWITH on
        // the clob Notes.
        assertEquals("56010", refusal(model, "Dname", "LIKE"));
        assertEquals("56014", refusal(model, "Notes", "STARTSWITH"));
        try {
            // Phone is not an attribute of DeptVO; the test only requires that the error message
            // names it.
            find(model, criteria("<t:filter><t:group>" + item("Phone", "=", "1") + "</t:group></t:filter>"));
            fail("an attribute the view does not have is applied");
        } catch (JboException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Phone"));
        }
    }

    @Test
    public void rowLimitGivesWarningInEitherAccessMode() {
        HrModel model = new HrModel().withRows();
        ServiceJboExceptionHandler handler = new ServiceJboExceptionHandler();
        model.am.setExceptionHandler(handler);
        // With a limit of 2, the default mode returns 2 rows and one RowLimitExceededWarning. The
        // handler keeps earlier warnings, so the forward-only find, which returns 3 rows, raises
        // the count to 2.
        model.depts.setRowLimit(2);
        assertEquals(2, find(model, criteria("")).size());
        assertEquals(1, handler.getWarnings().size());
        assertTrue(handler.getWarnings().get(0) instanceof RowLimitExceededWarning);
        model.depts.setAccessMode(RowSet.FORWARD_ONLY);
        assertEquals(3, find(model, criteria("")).size());
        assertEquals(2, handler.getWarnings().size());
        assertTrue(handler.getWarnings().get(1) instanceof RowLimitExceededWarning);
    }
}
