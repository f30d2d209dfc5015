/*
 * Tests the shared service types schema. It is defined once into a private SDOHelperContext from
 * the class path, then used to load XML, create objects by interface and round-trip through save
 * and load. Every created or loaded type must be its generated class named interface name +
 * "Impl".
 */
package oracle.jbo.common.service.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import oracle.jbo.service.errors.ServiceMessage;
import oracle.jbo.service.errors.ServiceMessageImpl;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1: the service types load from XML and are created by interface as their *Impl classes.
 */
public class ServiceTypesTest {
    private static final String NS = "http://xmlns.oracle.com/adf/svc/types/";
    /**
     * Shared by all tests, built once in defineTypes.
     */
    private static HelperContext ctx;

    @BeforeClass
    public static void defineTypes() throws Exception {
        // A new SDOHelperContext keeps these definitions apart from the default context that other
        // tests use.
        ctx = new SDOHelperContext();
        URL url = ServiceTypesTest.class.getResource("/META-INF/wsdl/BC4JService.xsd");
        try (InputStream in = url.openStream()) {
            // The resource URL is passed as the schema location so that relative references in the
            // xsd resolve against it.
            ctx.getXSDHelper().define(in, url.toExternalForm());
        }
    }

    /**
     * Wraps body in a root element whose xsi:type names the type to build. For example,
     * load("AmountType", "") gives an empty AmountType root.
     */
    private DataObject load(String type, String body) {
        String xml = "<t:root xmlns:t=\"" + NS + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:type=\"t:" + type + "\">" + body + "</t:root>";
        return ctx.getXMLHelper().load(xml).getRootObject();
    }

    @Test
    public void findCriteriaLoadsFromXmlAsImplClasses() {
        // The document covers a filter group with two items, a nested criteria, a sort attribute,
        // two find attributes and one child criteria.
        FindCriteria fc = (FindCriteria)load("FindCriteria",
            "<t:fetchStart>1</t:fetchStart><t:fetchSize>2</t:fetchSize>"
            + "<t:filter><t:conjunction>And</t:conjunction>"
            + "<t:group><t:conjunction>Or</t:conjunction><t:upperCaseCompare>true</t:upperCaseCompare>"
            + "<t:item><t:attribute>Dname</t:attribute><t:operator>STARTSWITH</t:operator><t:value>SA</t:value></t:item>"
            + "<t:item><t:attribute>Deptno</t:attribute><t:operator>=</t:operator><t:value>10</t:value><t:value>20</t:value></t:item>"
            + "</t:group>"
            + "<t:nested><t:group><t:item><t:attribute>Loc</t:attribute><t:operator>=</t:operator><t:value>X</t:value></t:item></t:group></t:nested>"
            + "</t:filter>"
            + "<t:sortOrder><t:sortAttribute><t:name>Dname</t:name><t:descending>true</t:descending></t:sortAttribute></t:sortOrder>"
            + "<t:findAttribute>Deptno</t:findAttribute><t:findAttribute>Dname</t:findAttribute>"
            + "<t:childFindCriteria><t:fetchSize>3</t:fetchSize><t:childAttrName>Emp</t:childAttrName></t:childFindCriteria>");

        assertEquals(FindCriteriaImpl.class, fc.getClass());
        assertEquals(1, fc.getFetchStart());
        assertEquals(2, fc.getFetchSize());
        assertEquals(Arrays.asList("Deptno", "Dname"), fc.getFindAttribute());
        // excludeAttribute is absent from the XML and reads as false.
        assertFalse(fc.getExcludeAttribute());

        ViewCriteriaImpl filter = (ViewCriteriaImpl)fc.getFilter();
        assertEquals("And", filter.getConjunction());
        ViewCriteriaRowImpl group = (ViewCriteriaRowImpl)filter.getGroup().get(0);
        assertEquals("Or", group.getConjunction());
        assertTrue(group.getUpperCaseCompare());
        List items = group.getItem();
        ViewCriteriaItemImpl first = (ViewCriteriaItemImpl)items.get(0);
        assertEquals("Dname", first.getAttribute());
        assertEquals("STARTSWITH", first.getOperator());
        assertEquals(Arrays.asList("SA"), first.getValue());
        // Two repeated value elements, 10 and 20, give a list of size 2.
        assertEquals(2, ((ViewCriteriaItemImpl)items.get(1)).getValue().size());
        // The nested criteria list is read through getNested_2.
        ViewCriteriaImpl nested = (ViewCriteriaImpl)filter.getNested_2().get(0);
        ViewCriteriaItemImpl nestedItem = (ViewCriteriaItemImpl)((ViewCriteriaRowImpl)nested.getGroup().get(0)).getItem().get(0);
        assertEquals("Loc", nestedItem.getAttribute());

        SortAttributeImpl sort = (SortAttributeImpl)((SortOrderImpl)fc.getSortOrder()).getSortAttribute().get(0);
        assertEquals("Dname", sort.getName());
        assertTrue(sort.getDescending());

        ChildFindCriteriaImpl child = (ChildFindCriteriaImpl)fc.getChildFindCriteria().get(0);
        assertEquals("Emp", child.getChildAttrName());
        assertEquals(3, child.getFetchSize());
        // The child criteria gives only a fetchSize, so fetchStart falls back to 0.
        assertEquals(0, child.getFetchStart());
    }

    @Test
    public void typesAreCreatedByInterfaceAsImplClasses() {
        FindCriteria fc = (FindCriteria)ctx.getDataFactory().create(FindCriteria.class);
        // Fresh objects default to fetchStart 0, fetchSize -1 and no filter.
        assertEquals(0, fc.getFetchStart());
        assertEquals(-1, fc.getFetchSize());
        assertNull(fc.getFilter());

        Class[] types = {ChildFindCriteria.class, FindControl.class, ProcessControl.class, ProcessData.class,
                         ViewCriteria.class, ViewCriteriaRow.class, ViewCriteriaItem.class, SortOrder.class,
                         SortAttribute.class, AmountType.class, MeasureType.class, CtrlHint.class, AttrCtrlHints.class,
                         ObjAttrHints.class, ServiceViewInfo.class, StringResult.class, TimestampResult.class,
                         DataHandlerResult.class, BigDecimalResult.class};
        // Each listed interface must be created as its name + "Impl".
        for (Class type : types) {
            Object created = ctx.getDataFactory().create(type);
            assertEquals(type.getName() + "Impl", created.getClass().getName());
        }

        StringResult result = (StringResult)ctx.getDataFactory().create(StringResult.class);
        // The message child, created through the DataObject API, is also built as its Impl class.
        ServiceMessage message = (ServiceMessage)((DataObject)result).createDataObject("message");
        assertEquals(ServiceMessageImpl.class, message.getClass());
        result.getValue().add("done");
        // Saving under the root name "result" and loading it again must keep the added value.
        assertEquals("done", ((StringResult)ctx.getXMLHelper().load(
            ctx.getXMLHelper().save((DataObject)result, NS, "result")).getRootObject()).getValue().get(0));
    }

    @Test
    public void amountKeepsValueAndCurrencyCode() {
        AmountType amount = (AmountType)load("AmountType", "");
        amount.setValue(new BigDecimal("12.50"));
        amount.setCurrencyCode("EUR");
        String xml = ctx.getXMLHelper().save((DataObject)amount, NS, "amount");
        // currencyCode must be written as an XML attribute, not a child element.
        assertTrue(xml, xml.contains("currencyCode=\"EUR\""));
        AmountType back = (AmountType)ctx.getXMLHelper().load(xml).getRootObject();
        // BigDecimal equals compares scale, so "12.50" must keep two decimals; "12.5" would fail.
        assertEquals(new BigDecimal("12.50"), back.getValue());
        assertEquals("EUR", back.getCurrencyCode());
    }
}
