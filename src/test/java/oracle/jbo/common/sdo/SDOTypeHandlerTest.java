/*
 * Checks the static lookup tables in SDOTypeHandler that map Java class names, given as strings,
 * to SDO types, XSD type names and result wrapper classes.
 */
package oracle.jbo.common.sdo;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import javax.xml.namespace.QName;

import oracle.jbo.common.service.types.IntegerResult;
import oracle.jbo.common.service.types.MethodResult;
import oracle.jbo.common.service.types.MethodResultHelper;
import oracle.jbo.common.service.types.TimestampResult;
import oracle.jbo.domain.BlobDomain;

import org.junit.Test;

/**
 * Job 16: Java types mapped to SDO and XSD types.
 */
public class SDOTypeHandlerTest {
    /**
     * Namespace of the shared service types, used to build the QNames compared below.
     */
    private static final String TYPES = "http://xmlns.oracle.com/adf/svc/types/";

    @Test
    public void javaTypesMapToServiceTypes() {
        // The SDO type name carries a Java-side suffix ("dateTime-Timestamp") that the XSD name
        // ("dateTime") drops, so both lookups are checked separately.
        assertEquals("dateTime-Timestamp", SDOTypeHandler.getSDOType(Timestamp.class.getName()).getName());
        assertEquals("dateTime", SDOTypeHandler.getXSDTypeName(Timestamp.class.getName()));
        assertEquals(TimestampResult.class.getName(), SDOTypeHandler.getSDOWrapperClassName(Timestamp.class.getName()));

        assertEquals("base64Binary-DataHandler", SDOTypeHandler.getSDOType(BlobDomain.class.getName()).getName());
        assertEquals("base64Binary", SDOTypeHandler.getXSDTypeName(BlobDomain.class.getName()));
        // BlobDomain is reported as a system type, and its SDO type ends in "-DataHandler".
        assertEquals(true, SDOTypeHandler.isSystemType(BlobDomain.class.getName()));

        // "void" still maps to a type, MethodResult, so a method with no return value has a result
        // wrapper.
        assertEquals("MethodResult", SDOTypeHandler.getSDOType("void").getName());
        assertEquals(MethodResult.class.getName(), SDOTypeHandler.getSDOWrapperClassName("void"));

        // getComplexType takes the QName toString form, "{ns}AmountType".
        assertEquals("AmountType", SDOTypeHandler.getComplexType(new QName(TYPES, "AmountType").toString()).getName());
        assertEquals(new QName(TYPES, "dateTime-Timestamp"), SDOTypeHandler.getSystemTypeQName(Timestamp.class.getName()));
        // MethodResultHelper maps the primitive name "int" to IntegerResult.
        assertEquals(IntegerResult.class.getName(), MethodResultHelper.getMethodResultType("int"));
    }
}
