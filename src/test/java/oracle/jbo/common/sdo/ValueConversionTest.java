/*
 * Tests SDOHelper's two-way value conversion: convertToSDOValue turns framework domain values into
 * SDO Java types, and convertToBC4JValue turns them back. Some overloads take a row and attribute
 * name or an attribute definition. The tests show that these carry per-attribute rules such as a
 * boolean value map or a character set. Pairs with no conversion fail with an exception.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;

import javax.activation.DataHandler;

import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.service.errors.ServiceException;

import org.junit.Test;

/**
 * Job 15: values converted between the framework's and SDO's types.
 */
public class ValueConversionTest {
    /**
     * The shared singleton, used by every test here.
     */
    private final SDOHelper helper = SDOHelper.INSTANCE;

    @Test
    public void numbersKeepTheirFraction() {
        Number number = new Number(new BigDecimal("3.9"));
        // 3.9 must come back as 3.9 both ways, so the conversion does not go through an integer.
        assertEquals(new BigDecimal("3.9"), helper.convertToSDOValue(BigDecimal.class, number));
        assertEquals(number, helper.convertToBC4JValue(Number.class, new BigDecimal("3.9")));
    }

    @Test
    public void datesBecomeTimestampsAndBack() {
        Timestamp ts = Timestamp.valueOf("2026-03-04 05:06:07");
        assertEquals(ts, helper.convertToSDOValue(Timestamp.class, new Date(ts)));
        assertEquals(new Date(ts), helper.convertToBC4JValue(Date.class, ts));
        // The framework Date and the framework Timestamp both become a java.sql.Timestamp with the
        // same instant.
        assertEquals(ts, helper.convertToSDOValue(Timestamp.class, new oracle.jbo.domain.Timestamp(ts)));
    }

    @Test
    public void booleansGoThroughTheValueMap() {
        HrModel model = new HrModel();
        // The values are Deptno, Dname, Loc and Active, with Active stored as "Y".
        Row dept = model.depts.addRow(HrModel.num(10), "SALES", "NY", "Y");
        assertEquals(Boolean.TRUE, helper.convertToSDOValue(Boolean.class, "Y", dept, "Active"));
        assertEquals("N", helper.convertToBC4JValue(String.class, Boolean.FALSE, dept, "Active"));
        // The attribute-definition overload applies the same value map without a row.
        assertEquals(Boolean.FALSE, helper.convertToSDOValue(Boolean.class, "N", model.deptDef.lookupAttributeDef("Active")));
        try {
            // "X" has no entry in the map, so conversion throws JboException with code "56009"
            // instead of guessing a boolean.
            helper.convertToSDOValue(Boolean.class, "X", dept, "Active");
            fail("an unmapped value converts");
        } catch (JboException e) {
            assertEquals("56009", e.getErrorCode());
        }
    }

    @Test
    public void lobsBecomeDataHandlersAndBack() throws Exception {
        // (byte)200 is -56 as a signed byte, so the test also checks that a byte above 127
        // survives both ways.
        byte[] bytes = { 1, 2, 3, (byte)200 };
        DataHandler blob = (DataHandler)helper.convertToSDOValue(DataHandler.class, new BlobDomain(bytes));
        assertArrayEquals(bytes, read(blob));
        assertArrayEquals(bytes, ((BlobDomain)helper.convertToBC4JValue(BlobDomain.class, blob)).toByteArray());

        HrModel model = new HrModel();
        Row dept = model.depts.addRow(HrModel.num(10));
        String text = "Grüße, € and ✓";
        // With the row and the Notes attribute given, the handler's bytes decode as UTF-16. The
        // text holds non-ASCII characters, so a wrong character set would fail the comparison.
        DataHandler clob = (DataHandler)helper.convertToSDOValue(DataHandler.class, new ClobDomain(text), dept, "Notes");
        assertEquals(text, new String(read(clob), StandardCharsets.UTF_16));
        assertEquals(text, helper.convertToBC4JValue(ClobDomain.class, clob, dept, "Notes").toString());
        // Without row context, the same text encodes as UTF-8.
        assertEquals(text, new String(read((DataHandler)helper.convertToSDOValue(DataHandler.class, new ClobDomain(text))),
                                      StandardCharsets.UTF_8));
    }

    @Test(expected = ServiceException.class)
    public void aPairNothingConvertsFails() {
        // No conversion exists from Integer to BlobDomain, so a ServiceException is expected.
        helper.convertToBC4JValue(BlobDomain.class, Integer.valueOf(5));
    }

    private static byte[] read(DataHandler handler) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeTo copies the handler's whole content into memory so the bytes can be compared.
        handler.writeTo(out);
        return out.toByteArray();
    }
}
