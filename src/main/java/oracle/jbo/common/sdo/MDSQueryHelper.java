/*
 * Runs MDS metadata queries and collects the absolute document names they return. Two methods
 * query by metadata-object type in the bc4j namespace and keep only names under /persdef. The
 * third queries customizations of .xsd documents at tenant or global scope and wraps each one as a
 * SchemaChangeInfo. Each query is executed once, and its results are copied into a new list before
 * the query is closed.
 */
package oracle.jbo.common.sdo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MDSInstance;
import oracle.mds.multitenancy.TenantPredicate;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.CustQuery;
import oracle.mds.query.CustResult;
import oracle.mds.query.MOQuery;
import oracle.mds.query.MOResult;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

public class MDSQueryHelper {

  public static final String Site_Customization = "Site";
  public static final String Enterprise_Customization = "Enterprise";
  public static final String Customized_Suffix = "_DirtyFlag";

    /**
     * An empty partition name makes the searched path just "/".
     */
    public static List<SchemaChangeInfo> findSchemaCustEnterprises(MDSInstance mdsInstance) {
        return findEnterpriseCustomization(mdsInstance,"");
    }
  /**
   * getPDef ViewObject Definition MetaData files
   * @param mdsInstance
   * @return
   */
  public static List<String> findPDefViewObjectDocuments(MDSInstance mdsInstance) {
    List<String> results = new ArrayList<String>();
    
    Condition moc =
      ConditionFactory.createMOTypeCondition(new QueryItem("http://xmlns.oracle.com/bc4j","PDefViewObject"));
      MOQuery moQuery =
        QueryFactory.createMOQuery(mdsInstance, moc);
      
      Iterator<MOResult> moit = moQuery.execute();
      while (moit.hasNext()) {
        String baseName = moit.next().getAbsoluteName();
        Condition nc = ConditionFactory.createNameCondition(new String[]{baseName});
        // Names of this type outside the /persdef prefix are dropped, so only personalization
        // definitions reach the result list.
        if (!baseName.startsWith("/persdef")) {
            continue;
        }
        results.add(baseName);
      }      
    // The query is closed only after its iterator has been fully drained.
    moQuery.close();
    return results;
  }

  /**
   * getPDef AppModule Definition MetaData files
   * @param mdsInstance
   * @return
   */
  public static List<String> findPDefAppModuleDocuments(MDSInstance mdsInstance) {
    List<String> results = new ArrayList<String>();
    Condition moc =
      ConditionFactory.createMOTypeCondition(new QueryItem("http://xmlns.oracle.com/bc4j","PDefApplicationModule"));
      MOQuery moQuery =
        QueryFactory.createMOQuery(mdsInstance, moc);
      
      Iterator<MOResult> moit = moQuery.execute();
      while (moit.hasNext()) {
        String baseName = moit.next().getAbsoluteName();
        if (!baseName.startsWith("/persdef")) {
            continue;
        }
        results.add(baseName);
      }   
    moQuery.close();
    return results;
  }

  /**
   * Find the schema customizations below a given partition
   * @param mdsInstance
   * @param partitionName
   * @return
   */
  private static List<SchemaChangeInfo> findEnterpriseCustomization(MDSInstance mdsInstance, String partitionName) {
      List<SchemaChangeInfo> results = new ArrayList<SchemaChangeInfo>();
      
      // With partition "abc" the path becomes "/abc" and the name pattern is %.xsd.
      NameCondition nc = ConditionFactory.createNameCondition ("/"+partitionName, "%.xsd", true);

      CustQuery custQuery= QueryFactory.createCustQuery(mdsInstance, nc);
      // Both tenant-specific and global customizations come back, which is why each result is
      // tested with isGlobal below.
      custQuery.setTenancyControl(TenantPredicate.TENANT_OR_GLOBAL);  
      
      Iterator<CustResult> crItr = custQuery.execute();
      String tenantName, sandboxName, docName;

      while (crItr.hasNext()) {
          CustResult cr = crItr.next();
          // This is reset on every pass so that a global result never keeps the tenant name set by
          // an earlier tenant result.
          tenantName =null;
          // A null result is skipped and adds no entry.
          if (cr != null) {
            if (!cr.isGlobal()) {
              // The tenant name comes from TenantHelper's current context, not from the result
              // itself.
              tenantName = TenantHelper.getTenantName();
            }
            sandboxName = cr.getSandboxName();
            docName = cr.getMOName().getAbsoluteName();
            SchemaChangeInfo schange = new SchemaChangeInfo(tenantName,sandboxName,docName);
            results.add(schange);
          }
      }
      // This is closed after the loop has read every result.
      custQuery.close();
      return results;
  }  
}
