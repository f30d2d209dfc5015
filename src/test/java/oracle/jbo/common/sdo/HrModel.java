package oracle.jbo.common.sdo;

import java.math.BigDecimal;
import java.util.Arrays;

import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.Number;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.AssociationEnd;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.DomainDefImpl;
import oracle.jbo.server.JboValueMap;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;
import oracle.jbo.server.ViewObjectImpl;

/**
 * The tests' department/employee model, built with the framework stand-ins: DeptVO (key Deptno,
 * a Y/N Active flag, Notes clob, Logo blob, the Emp accessor) and EmpVO (key Empno, alternate key
 * EmpName on Ename), both typed by hr/HrService.xsd.
 */
public class HrModel {
    public static final String NS = "http://example.com/hr/";

    public final ApplicationModuleImpl am = new ApplicationModuleImpl();
    public final ViewDefImpl deptDef = new ViewDefImpl("hr.DeptVO");
    public final ViewDefImpl empDef = new ViewDefImpl("hr.EmpVO");
    public final ViewObjectImpl depts;
    public final ViewObjectImpl emps;

    public HrModel() {
        new DomainDefImpl("hr.YesNo", Boolean.class.getName(),
                          Arrays.asList(new JboValueMap("Y", "true"), new JboValueMap("N", "false")));
        deptDef.setSdoType(NS, "Dept");
        deptDef.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class)).setPrimaryKey(true);
        deptDef.addAttribute(new ViewAttributeDefImpl("Dname", String.class));
        deptDef.addAttribute(new ViewAttributeDefImpl("Loc", String.class));
        deptDef.addAttribute(new ViewAttributeDefImpl("Active", String.class)).setProperty("JboValueMapProperty", "hr.YesNo");
        deptDef.addAttribute(new ViewAttributeDefImpl("Notes", ClobDomain.class))
               .setProperty("SERVICE_CLOB_CONVERSION_CHARSET", "UTF-16");
        deptDef.addAttribute(new ViewAttributeDefImpl("Logo", BlobDomain.class));
        ViewAttributeDefImpl empAccessor = deptDef.addAttribute(new ViewAttributeDefImpl("Emp", null));

        empDef.setSdoType(NS, "Emp");
        empDef.addAttribute(new ViewAttributeDefImpl("Empno", Number.class)).setPrimaryKey(true);
        empDef.addAttribute(new ViewAttributeDefImpl("Ename", String.class));
        empDef.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class));
        empDef.addAttribute(new ViewAttributeDefImpl("Hired", oracle.jbo.domain.Date.class));
        empDef.addAltKey("EmpName", "Ename");

        depts = am.createViewObject("Depts", deptDef);
        emps = am.createViewObject("Emps", empDef);
        ViewLinkDefImpl link =
            new ViewLinkDefImpl("hr.DeptToEmp",
                                new AssociationEnd("Dept", deptDef, new AttributeDefImpl[] { deptDef.lookupAttributeDef("Deptno") }, false),
                                new AssociationEnd("Emp", empDef, new AttributeDefImpl[] { empDef.lookupAttributeDef("Deptno") }, false));
        empAccessor.setAccessor(link, emps);
    }

    public static Number num(long value) {
        return new Number(BigDecimal.valueOf(value));
    }
}
