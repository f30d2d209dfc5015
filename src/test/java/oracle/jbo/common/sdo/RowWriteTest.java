/*
 * Checks writing SDO objects back to rows. Each writing test first marks the model's transaction
 * as in progress, then looks up or creates the row and calls dataObjectToRow or getDataObject. The
 * tests cover updating values, creating a missing one-row child, reading indented XML with new
 * child rows, refusing a write with no row, creating a department with employees and committing
 * it, and deleting a row.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import commonj.sdo.DataObject;

import java.io.StringReader;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jbo.AttributeList;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.server.DBTransactionImpl;
import oracle.jbo.service.errors.ServiceException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Job 12: creating, updating and deleting rows from SDO objects inside a transaction.
 */
public class RowWriteTest {
    private final SDOValueStoreHelper helper = SDOValueStoreHelper.INSTANCE;

    @BeforeClass
    public static void defineTypes() throws Exception {
        SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
    }

    private static HrModel inTransaction() {
        // Each test that writes sets the in-transaction flag before it touches a row.
        HrModel model = new HrModel().withRows();
        ((DBTransactionImpl)model.am.getTransaction()).getTransactionHandler().setInTransaction(true);
        return model;
    }

    /**
     * Arguments alternate between name and value, as in RowLookupTest.emp.
     */
    private static DataObject create(String type, Object... namesAndValues) {
        DataObject object = SDOHelper.INSTANCE.getDataFactory().create(HrModel.NS, type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.set((String)namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    @Test
    public void updateReachesTheRow() {
        HrModel model = inTransaction();
        // Active is given as Boolean.FALSE and stored as N through hr.YesNo.
        DataObject request = create("Dept", "Deptno", new BigDecimal(10), "Dname", "MARKETING", "Active", Boolean.FALSE);
        Row row = helper.getRowByKeyOrAltKey(model.depts, null, request);
        DataObject updated = helper.dataObjectToRow(request, row, SDOValueStoreHelper.ALL_PROPERTY, false, false, true);
        assertEquals("MARKETING", row.getAttribute("Dname"));
        assertEquals("N", row.getAttribute("Active"));
        assertEquals("MARKETING", updated.get("Dname"));
        // Loc is not in the request, yet the returned object has NY, so it reflects the row after
        // the write.
        assertEquals("NY", updated.get("Loc"));
    }

    @Test
    public void updateCreatesTheMissingOneRowChild() {
        HrModel model = inTransaction();
        // Department 20 has no budget row in withRows, so writing Budget creates one, with Deptno
        // 20 and Amount 250.
        DataObject request = create("Dept", "Deptno", new BigDecimal(20));
        request.set("Budget", create("Budget", "Deptno", new BigDecimal(20), "Amount", new BigDecimal(250)));
        Row row = helper.getRowByKeyOrAltKey(model.depts, null, request);
        helper.dataObjectToRow(request, row, SDOValueStoreHelper.ALL_PROPERTY, false, false, true);
        Row budget = ((oracle.jbo.RowSet)row.getAttribute("Budget")).first();
        assertEquals(HrModel.num(20), budget.getAttribute("Deptno"));
        assertEquals(HrModel.num(250), budget.getAttribute("Amount"));
    }

    @Test
    public void indentedXmlWritesTheRowAndNewChildRows() throws Exception {
        HrModel model = inTransaction();
        // The XML has whitespace between elements and an empty Loc, which is written as null;
        // department 40 starts with no employees, so exactly the two new ones are counted.
        String xml = "<Dept xmlns='" + HrModel.NS + "'>\n  <Dname>MARKETING</Dname>\n  <Loc/>\n"
            + "  <Emp><Empno>8</Empno><Ename>LEE</Ename></Emp>\n  <Emp><Empno>9</Empno><Ename>MAY</Ename></Emp>\n</Dept>";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element element = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        Row row = model.depts.findByKey(HrModel.key(40), 1)[0];
        DataObject dept = SDOHelper.INSTANCE.getDataObject(element, row);
        assertEquals("MARKETING", row.getAttribute("Dname"));
        assertNull(row.getAttribute("Loc"));
        assertEquals(2, dept.getList("Emp").size());
        RowSet emps = (RowSet)row.getAttribute("Emp");
        assertEquals(2, emps.getRowCount());
        assertEquals("LEE", emps.first().getAttribute("Ename"));
    }

    @Test
    public void writeWithoutARowIsRefused() {
        DataObject dept = create("Dept");
        // The value store is given no row, so the following set is refused with a
        // ServiceException.
        helper.setSDOValueStore(null, null, false, false, dept);
        try {
            dept.set("Dname", "LEGAL");
            fail("a value is written without a row");
        } catch (ServiceException e) {
            assertEquals("56001", e.getFaultInfo().getCode());
        }
    }

    @Test
    public void newDepartmentCreatesItsEmployees() {
        HrModel model = inTransaction();
        DataObject request = create("Dept", "Deptno", new BigDecimal(60), "Dname", "LEGAL");
        request.getList("Emp").add(create("Emp", "Empno", new BigDecimal(61), "Ename", "FORD"));
        request.getList("Emp").add(create("Emp", "Empno", new BigDecimal(62), "Ename", "SCOTT"));

        // The key and initial values come from the request before the row is created and inserted;
        // dataObjectToRow then writes the rest and the Emp children, which take Deptno 60 from the
        // link.
        AttributeList init = helper.getInitAttributeList(model.depts, request);
        Row row = model.depts.createAndInitRow(init);
        model.depts.insertRow(row);
        DataObject created = helper.dataObjectToRow(request, row, SDOValueStoreHelper.ALL_PROPERTY, false, false, true);

        assertEquals("LEGAL", model.depts.findByKey(HrModel.key(60), 1)[0].getAttribute("Dname"));
        Row ford = model.emps.findByKey(HrModel.key(61), 1)[0];
        assertEquals(HrModel.num(60), ford.getAttribute("Deptno"));
        assertEquals("SCOTT", model.emps.findByKey(HrModel.key(62), 1)[0].getAttribute("Ename"));
        assertEquals(2, created.getList("Emp").size());
        model.am.getTransaction().commit();
        // The two employees are still reached through the accessor after commit.
        assertEquals(2, ((oracle.jbo.RowSet)row.getAttribute("Emp")).getRowCount());
    }

    @Test
    public void deleteRemovesTheRow() {
        HrModel model = inTransaction();
        // The lookup by Ename uses the alternate key and finds Empno 4; the data object is created
        // before the row is removed.
        Row row = helper.getRowByKeyOrAltKey(model.emps, null, create("Emp", "Ename", "ADAMS"));
        DataObject adams = helper.createDataObject(row, null, null, false, true);
        row.remove();
        assertEquals(0, model.emps.findByKey(HrModel.key(4), 1).length);
        // After remove, the key lookup finds nothing, the earlier object reads Ename as null, and
        // the row reports itself dead.
        assertNull(adams.get("Ename"));
        assertTrue(row.isDead());
    }
}
