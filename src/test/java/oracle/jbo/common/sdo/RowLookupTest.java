/*
 * Checks getRowByKeyOrAltKey on the employees, driven by Emp data objects that hold only some
 * properties. It covers the primary key, the EmpName alternate key and the ByDept row finder, the
 * cleanup of the effective-date bind variable, and the refusal when two rows match.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import commonj.sdo.DataObject;

import java.math.BigDecimal;
import java.sql.Timestamp;

import oracle.jbo.Row;
import oracle.jbo.service.errors.ServiceException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 11: a row found by key, alternate key or row finder.
 */
public class RowLookupTest {
    @BeforeClass
    public static void defineTypes() throws Exception {
        SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
    }

    /**
     * Arguments alternate between name and value; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static DataObject emp(Object... namesAndValues) {
        DataObject emp = SDOHelper.INSTANCE.getDataFactory().create(HrModel.NS, "Emp");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            emp.set((String)namesAndValues[i], namesAndValues[i + 1]);
        }
        return emp;
    }

    private static Row lookup(HrModel model, DataObject source) {
        return SDOValueStoreHelper.INSTANCE.getRowByKeyOrAltKey(model.emps, null, source);
    }

    @Test
    public void rowByKeyAltKeyOrFinder() {
        HrModel model = new HrModel().withRows();
        // Empno 2 is WARD's primary key.
        assertEquals("WARD", lookup(model, emp("Empno", new BigDecimal(2))).getAttribute("Ename"));

        // After a lookup by alternate key, the source object also holds the row's Empno, 3.
        DataObject byName = emp("Ename", "KING");
        assertEquals(HrModel.num(3), lookup(model, byName).getAttribute("Empno"));
        assertEquals(new BigDecimal(3), byName.get("Empno"));

        // Only Deptno is set, so the ByDept finder is used; KING is the only employee in 20.
        assertEquals("KING", lookup(model, emp("Deptno", new BigDecimal(20))).getAttribute("Ename"));
        // An unknown key gives null, not an exception.
        assertNull(lookup(model, emp("Empno", new BigDecimal(99))));
        assertEquals("ALLEN", SDOValueStoreHelper.INSTANCE.getRow(HrModel.key(1), null, model.emps).getAttribute("Ename"));
    }

    @Test
    public void effectiveDateBindIsRemovedAfterTheLookup() {
        HrModel model = new HrModel().withRows();
        // Once Hired is the effective-date attribute, the lookup still finds WARD, and afterwards
        // the variable manager no longer holds the bind variable.
        model.empDef.setEffectiveDateTransientAttr(model.empDef.lookupAttributeDef("Hired"));
        assertEquals("WARD", lookup(model, emp("Empno", new BigDecimal(2), "Hired", new Timestamp(0))).getAttribute("Ename"));
        assertNull(model.emps.ensureVariableManager().lookupVariable("SysEffectiveDateBindVar"));
    }

    @Test
    public void twoRowsForOneKeyAreRefused() {
        HrModel model = new HrModel().withRows();
        // Adds a second row with Empno 2, so both the key lookup and the Deptno 10 finder, which
        // matches ALLEN and WARD, are refused with the same code.
        model.emps.addRow(HrModel.num(2), "WARD2", HrModel.num(40));
        try {
            lookup(model, emp("Empno", new BigDecimal(2)));
            fail("a duplicate key finds a row");
        } catch (ServiceException e) {
            assertEquals("25013", e.getFaultInfo().getCode());
        }
        try {
            lookup(model, emp("Deptno", new BigDecimal(10)));
            fail("a row finder matching two rows finds a row");
        } catch (ServiceException e) {
            assertEquals("25013", e.getFaultInfo().getCode());
        }
    }
}
