/*
 * Tests ServiceExceptionHelper turning a JboException tree into a ServiceException fault and back.
 * The detail order and severities are kept, and the data object attached to the fault depends on a
 * mode string. It also checks localized service messages and ServiceJboExceptionHandler's warning
 * list.
 */
package oracle.jbo.service.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import commonj.sdo.DataObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import oracle.jbo.AttrValException;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.DMLException;
import oracle.jbo.JboException;
import oracle.jbo.JboWarning;
import oracle.jbo.Key;
import oracle.jbo.RowValException;
import oracle.jbo.common.sdo.SDOHelper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 17 to 19: exceptions to service faults and back, and the warnings handler.
 */
public class ServiceFaultTest {
    /**
     * Target namespace of the Dept type in the HR schema.
     */
    private static final String NS = "http://example.com/hr/";

    @BeforeClass
    public static void defineTypes() throws Exception {
        // Defined once so that dept() can create Dept objects.
        SDOHelper.INSTANCE.defineSchema("hr/", "HrService.xsd");
    }

    private static DataObject dept() {
        // Only Deptno and Dname are set, so the "Key" mode below can be told apart from "Full".
        DataObject dept = SDOHelper.INSTANCE.getDataFactory().create(NS, "Dept");
        dept.set("Deptno", new BigDecimal(10));
        dept.set("Dname", "SALES");
        return dept;
    }

    private static JboException failure() {
        JboException top = new JboException(CSMessageBundle.class, "25013", new Object[] { "[10]" });
        // An attribute validation detail on DeptVO.Loc, marked recoverable so its severity can be
        // checked both ways.
        AttrValException attr = new AttrValException(CSMessageBundle.class, "56008", "DeptVO", "Loc", "??",
                                                     new Object[] { "??", "DeptVO", "Loc" });
        attr.setSeverity(JboException.SEVERITY_RECOVERABLE_ERROR);
        top.addToExceptions(attr);
        top.addToExceptions(new RowValException(CSMessageBundle.class, "56001", "DeptVO", new Key(new Object[] { 10 }),
                                                new Object[] { "Dept" }, false));
        // A DML detail with operation 1 and SQL text; the fault must not carry this SQL.
        top.addToExceptions(new DMLException(1, "INSERT INTO DEPT VALUES (10, 'SALES')", null));
        return top;
    }

    @Test
    public void exceptionTreeBecomesFault() {
        // "Full" attaches the whole data object to the fault.
        ServiceException fault = ServiceExceptionHelper.extractServiceException(failure(), dept(), "Full");
        ServiceErrorMessage info = fault.getFaultInfo();
        assertEquals("25013", info.getCode());
        // The top message is formatted with its parameter "[10]".
        assertEquals("Too many objects match the primary key [10].", info.getMessage());
        assertEquals(ServiceExceptionHelper.SEVERITY_ERROR, info.getSeverity());
        assertEquals("SALES", info.getSdoObject().get("Dname"));

        List details = info.getDetail();
        // Details keep insertion order: attribute, row, then DML, each mapped to its own message
        // type.
        assertEquals(3, details.size());
        ServiceAttrValErrorMessage attr = (ServiceAttrValErrorMessage)details.get(0);
        assertEquals("56008", attr.getCode());
        assertEquals("Loc", attr.getAttributeName());
        assertEquals("DeptVO", attr.getObjectName());
        assertEquals(ServiceExceptionHelper.SEVERITY_RECOVERABLE_ERROR, attr.getSeverity());
        ServiceRowValErrorMessage row = (ServiceRowValErrorMessage)details.get(1);
        assertEquals("56001", row.getCode());
        assertEquals("DeptVO", row.getObjectName());
        ServiceDMLErrorMessage dml = (ServiceDMLErrorMessage)details.get(2);
        // The DML detail is reported under code "26041", not the original exception's code, and
        // operation 1 is named "DML_INSERT".
        assertEquals("26041", dml.getCode());
        assertEquals("DML_INSERT", dml.getOperation());
        assertEquals("A database statement failed with error 26041.", dml.getMessage());
        // The statement text in the fault must not include the original INSERT.
        assertFalse(dml.getStatement().contains("INSERT"));
        // A DML exception passed on its own gives a fault whose message is prefixed "JBO-56012: ".
        assertEquals("JBO-56012: A database statement failed with error 26041.",
                     ServiceExceptionHelper.extractServiceException(new DMLException(2, "UPDATE DEPT", null), null, null)
                     .getMessage());

        // "Key" keeps only the key attribute Deptno; Dname is left unset.
        DataObject key = ServiceExceptionHelper.extractServiceException(failure(), dept(), "Key").getFaultInfo().getSdoObject();
        assertEquals(new BigDecimal(10), key.get("Deptno"));
        assertFalse(key.isSet("Dname"));
        // "None" attaches no data object.
        assertNull(ServiceExceptionHelper.extractServiceException(failure(), dept(), "None").getFaultInfo().getSdoObject());
    }

    @Test
    public void faultBecomesExceptionTree() {
        ServiceException fault = ServiceExceptionHelper.extractServiceException(failure(), dept(), "Full");
        // The reverse conversion rebuilds the same tree: code, three details in order, the
        // attribute name and severity, the object name and DML operation 1.
        JboException back = ServiceExceptionHelper.extractJboException(fault);
        assertEquals("25013", back.getErrorCode());
        Throwable[] details = back.getExceptions();
        assertEquals(3, details.length);
        AttrValException attr = (AttrValException)details[0];
        assertEquals("Loc", attr.getAttrName());
        assertEquals(JboException.SEVERITY_RECOVERABLE_ERROR, attr.getSeverity());
        assertEquals("DeptVO", ((RowValException)details[1]).getObjName());
        assertEquals(1, ((DMLException)details[2]).getOperation());

        JboException plain = new JboException("boom");
        // A JboException that is not a fault comes back as the same instance.
        assertTrue(ServiceExceptionHelper.extractJboException(plain) == plain);
        assertEquals(IllegalStateException.class,
                     ServiceExceptionHelper.extractJboException(new IllegalStateException("x")).getExceptions()[0].getClass());
    }

    @Test
    public void serviceExceptionCarriesLocalizedText() {
        // The "56010" message is formatted with the operator and attribute name.
        String text = ServiceExceptionHelper.getLocalizedMessage("56010", new Object[] { "LIKE", "Dname" });
        ServiceException e = new ServiceException(text, "56010", null);
        assertEquals("The operator LIKE is not supported for attribute Dname.", e.getMessage());
        // A ServiceException built from text and a code exposes both through its fault info.
        assertEquals(text, e.getFaultInfo().getMessage());
        assertEquals("56010", e.getFaultInfo().getCode());
        // Passing a ServiceException to extractServiceException still gives fault info.
        assertNotNull(ServiceExceptionHelper.extractServiceException(e, null, null).getFaultInfo());
    }

    @Test
    public void handlerCollectsAndEmptiesWarnings() {
        ServiceJboExceptionHandler handler = new ServiceJboExceptionHandler();
        handler.handleWarning(new JboWarning("careful"));
        List before = handler.getWarnings();
        assertEquals(1, before.size());
        handler.emptyWarnings();
        assertEquals(0, handler.getWarnings().size());
        // emptyWarnings clears the handler, but the list returned earlier still holds its one
        // warning.
        assertEquals(1, before.size());
    }
}
