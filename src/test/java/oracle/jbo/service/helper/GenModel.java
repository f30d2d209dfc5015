/*
 * Builds three linked, SDO-generating view definitions in memory for the schema tests: Person as a
 * base, Emp derived from it, and Dept, which holds a to-many accessor to Emp. The view() helper
 * gives all three the same namespace and SDO package, so tests can find each generated schema by
 * name. The constructor then adds attributes, keys, properties and annotations, and registers a
 * Y/N domain. src() pairs a definition with an SDO helper context to make the builder source that
 * SDOTypeBuilder reads. The definitions are instance fields, so each test that builds its own
 * GenModel gets fresh objects to change.
 */
package oracle.jbo.service.helper;

import java.util.Arrays;

import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Number;
import oracle.jbo.server.AssociationEnd;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ComponentAnnotations;
import oracle.jbo.server.DomainDefImpl;
import oracle.jbo.server.JboValueMap;
import oracle.jbo.server.NamedObjectAnnotations;
import oracle.jbo.server.ViewAnnotations;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Service-enabled view definitions for schema generation: Person; Emp extending Person (a key,
 * an alternate key, a date and a blob); Dept (a key, a Y/N flag, annotations) with a view link
 * to its Emps. Their SDO package is hr.gen, so their schemas are oramds:/hr/gen/&lt;Name&gt;.xsd.
 */
class GenModel {
    /**
     * The namespace of every view's SDO type; the listener test also maps Person.xsd to it in the
     * application module's schema location map.
     */
    static final String NS = "http://example.com/hr/gen/";

    final ViewDefImpl person = view("Person");
    final ViewDefImpl emp = view("Emp");
    final ViewDefImpl dept = view("Dept");

    GenModel() {
        // The reference is dropped: the Active attribute names this domain by the string below,
        // and the schema test expects Active to come out with Boolean, the domain's type, as its
        // instance class.
        new DomainDefImpl("hr.gen.YesNo", Boolean.class.getName(),
                          Arrays.asList(new JboValueMap("Y", "true"), new JboValueMap("N", "false")));
        person.addAttribute(new ViewAttributeDefImpl("Name", String.class));

        // Emp extends Person, so its schema is expected to have base="Person" and refer to
        // Person.xsd; Name is added again here, yet the test expects no separate Name element in
        // Emp.
        emp.setBaseDefObject(person);
        emp.addAttribute(new ViewAttributeDefImpl("Name", String.class));
        ViewAttributeDefImpl empno = emp.addAttribute(new ViewAttributeDefImpl("Empno", Number.class));
        empno.setPrimaryKey(true);
        empno.setMandatory(true);
        // Precision 4 and scale 0 allow whole numbers of up to four digits.
        empno.setPrecisionScale(4, 0);
        emp.addAttribute(new ViewAttributeDefImpl("Hired", Date.class));
        emp.addAttribute(new ViewAttributeDefImpl("Photo", BlobDomain.class));
        emp.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class)).setPrecisionScale(2, 0);
        // The alternate key covers Name, but the schema test expects only Empno, the primary key,
        // in the key attribute list.
        emp.addAltKey("EmpName", "Name");

        ViewAttributeDefImpl deptno = dept.addAttribute(new ViewAttributeDefImpl("Deptno", Number.class));
        deptno.setPrimaryKey(true);
        deptno.setPrecisionScale(2, 0);
        dept.addAttribute(new ViewAttributeDefImpl("Dname", String.class)).setProperty("description", "Department name");
        ViewAttributeDefImpl active = dept.addAttribute(new ViewAttributeDefImpl("Active", String.class));
        active.setProperty("JboValueMapProperty", "hr.gen.YesNo");
        active.setDefaultValue("Y");
        // The attribute has no Java class; its type comes from the view link below, which joins
        // Dept.Deptno to Emp.Deptno. lookupAttributeDef needs the Deptno attribute that was
        // already added to Emp. The generated element is expected to be named Emp, after the
        // destination end, and to be many-valued.
        ViewAttributeDefImpl emps = dept.addAttribute(new ViewAttributeDefImpl("Emps", null));
        emps.setAccessor(new ViewLinkDefImpl("hr.gen.DeptEmp",
                                             new AssociationEnd("Dept", dept, new AttributeDefImpl[] { deptno }, false),
                                             new AssociationEnd("Emp", emp, new AttributeDefImpl[] {
                                                                emp.lookupAttributeDef("Deptno") }, false)), null);
        dept.setProperty("LABEL", "Department");
        // The schema and documentation tests expect this property to come out as the lifecycle
        // value "Deprecated".
        dept.setProperty("deprecated", "true");
        dept.setServiceWarningsEnabled(true);

        // Each of these values is read back by a test: the description, the LBO category, the
        // document link, the relation and the Deptno description.
        ViewAnnotations annotations = new ViewAnnotations();
        annotations.setDescription("A department of the company");
        annotations.getKeywordList().add("org");
        annotations.getCategoryValues(ViewAnnotations.Category.LBO.toString()).add("Department");
        annotations.getDocumentList().add(new ComponentAnnotations.DocumentAnnot("Guide", "http://docs.example.com/dept"));
        annotations.getRelationList().add(new ComponentAnnotations.RelationAnnot("EmpService", "uses"));
        annotations.putAttribute("Deptno", new NamedObjectAnnotations("Department number"));
        ViewAnnotations.setViewAnnotations(dept, annotations);
    }

    /**
     * For "Dept" this gives the definition name hr.gen.DeptVO, the SDO type Dept in NS, and the
     * package hr.gen; setSdoGen(true) marks the view for schema generation.
     */
    private static ViewDefImpl view(String name) {
        ViewDefImpl view = new ViewDefImpl("hr.gen." + name + "VO");
        view.setSdoType(NS, name);
        view.setSDOPackageName("hr.gen");
        view.setSdoGen(true);
        return view;
    }

    /**
     * Returns a new builder source on each call; the tests keep one and pass it as both the source
     * and the last argument of createSchemaFile.
     */
    static SDOViewBuilderSrcImpl src(ViewDefImpl view, SDOHelperContext context) {
        return SDOViewBuilderSrcFactory.getInstance().newSDOViewBuilderSrc(view, context);
    }
}
