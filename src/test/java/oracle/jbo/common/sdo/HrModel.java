/*
 * Builds the department, employee and budget definitions and their view objects in one application
 * module, all in the constructor. It registers the YesNo value map, links Emp and Budget to Dept
 * through composition, and adds the ByDept row finder to Emp. Rows are added only by withRows, so
 * a test starts either empty or with the fixed five departments and five employees. All fields are
 * public and final so tests can reach the definitions and view objects directly.
 */
package oracle.jbo.common.sdo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;

import oracle.jbo.Key;

import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.AssociationDefImpl;
import oracle.jbo.server.AssociationEnd;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.DomainDefImpl;
import oracle.jbo.server.JboValueMap;
import oracle.jbo.server.RowFinder;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;
import oracle.jbo.server.ViewObjectImpl;

/**
 * The tests' department/employee model, built with the framework stand-ins: DeptVO (key Deptno,
 * a Y/N Active flag, Loc refreshed by the database, Notes clob, Logo blob, the Emp accessor, a
 * composition), EmpVO (key Empno, alternate key EmpName on Ename, row finder ByDept) and BudgetVO
 * (key Deptno, the one-row Budget accessor of a department, a composition), typed by
 * hr/HrService.xsd.
 */
public class HrModel {
    /**
     * Tests look up the Dept, Emp and Budget types in this namespace.
     */
    public static final String NS = "http://example.com/hr/";

    public final ApplicationModuleImpl am = new ApplicationModuleImpl();
    public final ViewDefImpl deptDef = new ViewDefImpl("hr.DeptVO");
    public final ViewDefImpl empDef = new ViewDefImpl("hr.EmpVO");
    public final ViewDefImpl budgetDef = new ViewDefImpl("hr.BudgetVO");
    public final ViewObjectImpl depts;
    public final ViewObjectImpl emps;
    public final ViewObjectImpl budgets;

    public HrModel() {
        // Not kept in a field: Active refers to it only by the name hr.YesNo, and
        // RowDataObjectTest reads the stored Y as Boolean.TRUE.
        new DomainDefImpl("hr.YesNo", Boolean.class.getName(),
                          Arrays.asList(new JboValueMap("Y", "true"), new JboValueMap("N", "false")));
        deptDef.setSdoType(NS, "Dept");
        deptDef.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class)).setPrimaryKey(true);
        deptDef.addAttribute(new ViewAttributeDefImpl("Dname", String.class));
        deptDef.addAttribute(new ViewAttributeDefImpl("Loc", String.class)).setRetrieved(true, true);
        deptDef.addAttribute(new ViewAttributeDefImpl("Active", String.class)).setProperty("JboValueMapProperty", "hr.YesNo");
        deptDef.addAttribute(new ViewAttributeDefImpl("Notes", ClobDomain.class))
               .setProperty("SERVICE_CLOB_CONVERSION_CHARSET", "UTF-16");
        deptDef.addAttribute(new ViewAttributeDefImpl("Logo", BlobDomain.class));
        // Both accessor attributes have a null Java type; composition below makes them accessors
        // of the child views.
        ViewAttributeDefImpl empAccessor = deptDef.addAttribute(new ViewAttributeDefImpl("Emp", null));
        ViewAttributeDefImpl budgetAccessor = deptDef.addAttribute(new ViewAttributeDefImpl("Budget", null));

        empDef.setSdoType(NS, "Emp");
        empDef.addAttribute(new ViewAttributeDefImpl("Empno", Number.class)).setPrimaryKey(true);
        empDef.addAttribute(new ViewAttributeDefImpl("Ename", String.class));
        empDef.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class));
        empDef.addAttribute(new ViewAttributeDefImpl("Hired", Date.class));
        // The alternate key lets RowLookupTest find KING from Ename alone.
        empDef.addAltKey("EmpName", "Ename");

        budgetDef.setSdoType(NS, "Budget");
        budgetDef.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class)).setPrimaryKey(true);
        budgetDef.addAttribute(new ViewAttributeDefImpl("Amount", Number.class));

        // The view objects must exist before composition, which passes the child view object to
        // setAccessor.
        depts = am.createViewObject("Depts", deptDef);
        emps = am.createViewObject("Emps", empDef);
        budgets = am.createViewObject("Budgets", budgetDef);
        composition(empAccessor, "hr.DeptToEmp", empDef, emps);
        // Cardinality 1 on the destination end makes Budget a one-row child; RowWriteTest still
        // reads it as a RowSet and takes first().
        composition(budgetAccessor, "hr.DeptToBudget", budgetDef, budgets).getDestinationEnd().setCardinality(1);
        // With this finder, a lookup by Deptno alone finds KING in 20 but is refused for 10, which
        // has two employees.
        emps.addRowFinder(new RowFinder("ByDept", "Deptno"));
    }

    /** Makes the department attribute the accessor of its child rows, linked by Deptno. */
    private ViewLinkDefImpl composition(ViewAttributeDefImpl accessor, String name, ViewDefImpl childDef,
                                        ViewObjectImpl children) {
        // The source end is the department's Deptno, and the destination end is named after the
        // accessor and uses the child's Deptno.
        ViewLinkDefImpl link =
            new ViewLinkDefImpl(name,
                                new AssociationEnd("Dept", deptDef, new AttributeDefImpl[] { deptDef.lookupAttributeDef("Deptno") }, false),
                                new AssociationEnd(accessor.getName(), childDef, new AttributeDefImpl[] { childDef.lookupAttributeDef("Deptno") }, false));
        accessor.setAccessor(link, children);
        // The property value is the string true.
        link.setProperty("SERVICE_PROCESS_CHILDREN", "true");
        accessor.setEntityAttributeDef(new AssociationDefImpl(accessor.getName(), link, link.getDestinationEnd(), false));
        return link;
    }

    /** Departments 10 to 50 and their employees. */
    public HrModel withRows() {
        // Values follow attribute order (Deptno, Dname, Loc, Active); Notes, Logo and the
        // accessors stay empty, and no budget rows are added.
        depts.addRow(num(10), "SALES", "NY", "Y");
        depts.addRow(num(20), "RESEARCH", "DALLAS", "N");
        depts.addRow(num(30), "SHIPPING", "BOSTON", "Y");
        depts.addRow(num(40), "ACCOUNTING", "NY", "N");
        depts.addRow(num(50), "SUPPORT", "CHICAGO", "Y");
        // Only ALLEN has Hired set. Departments 40 and 50 get no employees, which the write tests
        // depend on.
        emps.addRow(num(1), "ALLEN", num(10), new Date(Timestamp.valueOf("2020-01-02 03:04:05")));
        emps.addRow(num(2), "WARD", num(10));
        emps.addRow(num(3), "KING", num(20));
        emps.addRow(num(4), "ADAMS", num(30));
        emps.addRow(num(5), "BLAKE", num(30));
        return this;
    }

    /**
     * A one-attribute key, so key(10) matches Deptno 10 or Empno 10, depending on the view.
     */
    public static Key key(long value) {
        return new Key(new Object[] { num(value) });
    }

    public static Number num(long value) {
        return new Number(BigDecimal.valueOf(value));
    }
}
