/*
 * Sets up a small department/employee service, runs one find request read from XML and prints each
 * department found as XML, then prints the fault returned for a refused request. It registers a
 * service manager MBean on the platform MBean server and builds the model with buildModel, which
 * also writes the schemas. It then sets the manager's schema location and name over JMX, after the
 * schema files exist. find applies a criteria to the department view object, reads and converts
 * the rows, and removes the criteria in a finally block. Because of that removal, the refused
 * request runs against the view object with no earlier filter still applied.
 */
package example;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.jbo.Row;
import oracle.jbo.common.sdo.SDOHelper;
import oracle.jbo.common.sdo.SDOValueStoreHelper;
import oracle.jbo.common.service.types.FindCriteria;
import oracle.jbo.domain.Number;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.AssociationEnd;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.service.errors.ServiceException;
import oracle.jbo.service.helper.SDOTypeBuilder;
import oracle.jbo.service.helper.SDOViewBuilderSrcFactory;
import oracle.jbo.service.helper.SDOViewBuilderSrcImpl;
import oracle.jbo.service.management.JboServiceManager;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Plays the host's part: a department/employee service built with the framework stand-ins, its
 * schema generated and defined, one find request read from an XML file (the first argument,
 * example/find-criteria.xml by default) whose result is printed as XML, then the fault of a
 * request with an unknown operator.
 */
public class HrServiceHost {
    /**
     * Namespace used for the Dept and Emp SDO types in view(), for the type lookup in find, and
     * for the root element when results are saved.
     */
    private static final String NS = "http://example.com/hr/";

    public static void main(String[] args) throws Exception {
        // With the root logger at SEVERE, records below that level are dropped for every logger
        // that inherits its level, so the output is mostly the XML.
        Logger.getLogger("").setLevel(Level.SEVERE);
        // The first argument, if any, replaces the default path, which is resolved against the
        // working directory.
        String criteriaFile = args.length > 0 ? args[0] : "example/find-criteria.xml";

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName managerName = new ObjectName("oracle.jbo:type=JboServiceManager,name=HrService");
        // registerMBean throws if this ObjectName is already registered, so main can register the
        // manager only once per JVM.
        server.registerMBean(new JboServiceManager(), managerName);

        ApplicationModuleImpl am = new ApplicationModuleImpl();
        ViewObjectImpl depts = buildModel(am);

        // These two attributes point the manager at hr/Dept.xsd; they are set only after
        // buildModel has run createSchemaFile for both views.
        server.setAttribute(managerName, new Attribute("ServiceSchemaLocation", "hr/"));
        server.setAttribute(managerName, new Attribute("ServiceSchemaName", "Dept.xsd"));

        // try-with-resources closes the file even when load or find throws; a missing file makes
        // main fail with FileNotFoundException.
        try (InputStream in = new FileInputStream(criteriaFile)) {
            // The document's xsi:type has to resolve to FindCriteria, otherwise this cast fails
            // with ClassCastException.
            FindCriteria criteria = (FindCriteria)SDOHelper.INSTANCE.getXMLHelper().load(in).getRootObject();
            for (DataObject dept : find(criteria, depts)) {
                // Each department is saved as its own XML document with root element dept in NS,
                // so several results print as several documents.
                System.out.println(SDOHelper.INSTANCE.getXMLHelper().save(dept, NS, "dept"));
            }
        }

        // One filter item, Dname LIKE S%, which FindRowsTest shows being refused with a
        // ServiceException.
        FindCriteria failing = (FindCriteria)SDOHelper.INSTANCE.getXMLHelper().load(
            "<t:findCriteria xmlns:t='http://xmlns.oracle.com/adf/svc/types/'"
            + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type='t:FindCriteria'>"
            + "<t:filter><t:group><t:item><t:attribute>Dname</t:attribute><t:operator>LIKE</t:operator>"
            + "<t:value>S%</t:value></t:item></t:group></t:filter></t:findCriteria>").getRootObject();
        // Only ServiceException is caught: if find succeeds nothing is printed, and any other
        // exception ends main.
        try {
            find(failing, depts);
        } catch (ServiceException e) {
            // The fault info is saved as a ServiceErrorMessage element in the errors namespace.
            System.out.println(SDOHelper.INSTANCE.getXMLHelper().save((DataObject)e.getFaultInfo(),
                                                                      "http://xmlns.oracle.com/adf/svc/errors/",
                                                                      "ServiceErrorMessage"));
        }
    }

    /** Runs a find as the service runtime does and returns the rows found as SDO objects. */
    private static DataObject[] find(FindCriteria criteria, ViewObjectImpl vo) {
        // Same order of steps as FindRowsTest.find: look up the type, apply the criteria, reset
        // the selected attributes, find the rows, convert them, and unset the criteria.
        Type type = SDOHelper.INSTANCE.getTypeHelper().getType(NS, "Dept");
        // The returned name is kept because unsetAppliedCriteria needs it; this call is outside
        // the try, so if it throws there is nothing to unset.
        String vcName = SDOValueStoreHelper.INSTANCE.applyFindCriteria(criteria, vo, null);
        try {
            SDOValueStoreHelper.INSTANCE.resetSelectedAttributes(vo, type, criteria);
            Row[] rows = SDOValueStoreHelper.INSTANCE.findRows(criteria, vo);
            // Each row is converted with the same criteria, so the child criteria and find
            // attributes shape the objects returned.
            return Arrays.stream(rows)
                .map(row -> SDOValueStoreHelper.INSTANCE.createDataObject(row, null, criteria, false, false))
                .toArray(DataObject[]::new);
        } finally {
            // Runs even when findRows or the conversion throws, so depts does not keep this filter
            // into the next call.
            SDOValueStoreHelper.INSTANCE.unsetAppliedCriteria(vo, vcName);
        }
    }

    /** Builds the views, their rows and their schemas (in the metadata store) and returns the departments. */
    private static ViewObjectImpl buildModel(ApplicationModuleImpl am) throws Exception {
        // The Empno key, plus Deptno, which is kept in empDeptno as the destination attribute of
        // the link.
        ViewDefImpl empDef = view("Emp");
        ViewAttributeDefImpl empno = empDef.addAttribute(new ViewAttributeDefImpl("Empno", Number.class));
        empno.setPrimaryKey(true);
        empDef.addAttribute(new ViewAttributeDefImpl("Ename", String.class));
        AttributeDefImpl empDeptno = empDef.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class));

        ViewDefImpl deptDef = view("Dept");
        ViewAttributeDefImpl deptno = deptDef.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class));
        deptno.setPrimaryKey(true);
        deptDef.addAttribute(new ViewAttributeDefImpl("Dname", String.class));
        deptDef.addAttribute(new ViewAttributeDefImpl("Loc", String.class));
        // A null Java type, since this attribute holds no value of its own; setAccessor below
        // turns it into the list of a department's employees.
        ViewAttributeDefImpl empAccessor = deptDef.addAttribute(new ViewAttributeDefImpl("Emp", null));

        // Both view objects are created before the link because setAccessor takes the emps view
        // object that provides the child rows.
        ViewObjectImpl depts = am.createViewObject("Depts", deptDef);
        ViewObjectImpl emps = am.createViewObject("Emps", empDef);
        // Joins Dept.Deptno to Emp.Deptno, so for example department 30 SHIPPING reaches ADAMS and
        // BLAKE.
        empAccessor.setAccessor(new ViewLinkDefImpl("hr.DeptToEmp",
                                                    new AssociationEnd("Dept", deptDef, new AttributeDefImpl[] { deptno }, false),
                                                    new AssociationEnd("Emp", empDef, new AttributeDefImpl[] { empDeptno }, false)),
                                emps);

        String[][] deptRows = { { "10", "SALES", "NY" }, { "20", "RESEARCH", "DALLAS" }, { "30", "SHIPPING", "BOSTON" },
                                { "40", "ACCOUNTING", "NY" } };
        for (String[] d : deptRows) {
            // Values are given in attribute order: Deptno, Dname, Loc.
            depts.addRow(number(d[0]), d[1], d[2]);
        }
        // Every department has at least one employee; department 40 has only CLARK.
        String[][] empRows = { { "1", "ALLEN", "10" }, { "2", "WARD", "10" }, { "3", "KING", "20" }, { "4", "ADAMS", "30" },
                               { "5", "BLAKE", "30" }, { "6", "CLARK", "40" } };
        for (String[] e : empRows) {
            emps.addRow(number(e[0]), e[1], number(e[2]));
        }

        // A single context is shared by both schema builds. Emp is built first, and the second
        // argument is true only for deptDef.
        SDOHelperContext context = new SDOHelperContext();
        for (ViewDefImpl def : new ViewDefImpl[] { empDef, deptDef }) {
            SDOViewBuilderSrcImpl src = SDOViewBuilderSrcFactory.getInstance().newSDOViewBuilderSrc(def, context);
            SDOTypeBuilder.createSchemaFile(src, def == deptDef, context, src);
        }
        return depts;
    }

    /**
     * view("Dept") gives definition hr.DeptVO, SDO type Dept in NS and package hr, which is the
     * type find looks up.
     */
    private static ViewDefImpl view(String name) {
        ViewDefImpl def = new ViewDefImpl("hr." + name + "VO");
        def.setSdoType(NS, name);
        def.setSDOPackageName("hr");
        def.setSdoGen(true);
        return def;
    }

    /**
     * new BigDecimal throws NumberFormatException for a non-numeric string; number("10") gives the
     * Number 10.
     */
    private static Number number(String value) {
        return new Number(new BigDecimal(value));
    }
}
