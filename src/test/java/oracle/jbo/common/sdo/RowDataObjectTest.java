/*
 * Checks how a department row found by key becomes an SDO object: attribute values are converted,
 * the Emp list is read when first used, and the object survives an XML round trip. It also checks
 * how the return mode controls which properties the object shows and saves.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import commonj.sdo.DataObject;

import java.math.BigDecimal;
import java.util.List;

import oracle.jbo.Row;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 9 and 13: a row as an SDO object, loaded lazily, and the shape of what is returned.
 */
public class RowDataObjectTest {
    @BeforeClass
    public static void defineTypes() throws Exception {
        SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
    }

    private static DataObject dept(HrModel model, long deptno) {
        // findByKey with a maximum of 1 returns an array; indexing [0] fails if no row has the
        // key.
        Row row = model.depts.findByKey(HrModel.key(deptno), 1)[0];
        return SDOValueStoreHelper.INSTANCE.createDataObject(row, null, null, false, false);
    }

    @Test
    public void rowBecomesDataObjectWithLazyChildren() {
        HrModel model = new HrModel().withRows();
        DataObject dept = dept(model, 10);
        // The Number comes back as BigDecimal.
        assertEquals(new BigDecimal(10), dept.get("Deptno"));
        assertEquals("SALES", dept.get("Dname"));
        assertEquals(Boolean.TRUE, dept.get("Active"));

        // CLARK is added after the object is made but before Emp is first read, and the list has 3
        // entries, so the children are read at first access.
        model.emps.addRow(HrModel.num(6), "CLARK", HrModel.num(10));
        List emps = dept.getList("Emp");
        assertEquals(3, emps.size());
        assertEquals("ALLEN", ((DataObject)emps.get(0)).get("Ename"));

        String xml = SDOHelper.INSTANCE.getXMLHelper().save(dept, HrModel.NS, "dept");
        // Either form is accepted because the namespace prefix in the saved XML is not fixed.
        assertTrue(xml, xml.contains("<ns0:Dname>SALES</ns0:Dname>") || xml.contains(">SALES</"));
        // KING belongs to department 20, so he must not appear.
        assertTrue(xml, xml.contains("CLARK") && xml.contains("WARD") && !xml.contains("KING"));
        assertTrue(xml, xml.contains("2020-01-02T03:04:05"));
        DataObject back = SDOHelper.INSTANCE.getXMLHelper().load(xml).getRootObject();
        assertEquals(3, back.getList("Emp").size());
    }

    @Test
    public void returnModeShapesTheObject() {
        HrModel model = new HrModel().withRows();
        DataObject dept = dept(model, 20);
        // The Key view has Deptno but no Dname, while Full returns the same object.
        DataObject key = SDOValueStoreHelper.getReturnObject(dept, "Key");
        assertEquals(new BigDecimal(20), key.get("Deptno"));
        assertFalse(key.isSet("Dname"));
        assertTrue(SDOValueStoreHelper.getReturnObject(dept, "Full") == dept);

        // Setting the mode on the object changes what save writes; setting Full again brings Dname
        // back.
        SDOValueStoreHelper.INSTANCE.setSDOValueStoreReturnMode(dept, "Key");
        String xml = SDOHelper.INSTANCE.getXMLHelper().save(dept, HrModel.NS, "dept");
        assertTrue(xml, xml.contains("20") && !xml.contains("RESEARCH"));
        SDOValueStoreHelper.INSTANCE.setSDOValueStoreReturnMode(dept, "Full");
        assertTrue(SDOHelper.INSTANCE.getXMLHelper().save(dept, HrModel.NS, "dept").contains("RESEARCH"));
    }
}
