/*
 * Listens for MDS metadata changes on behalf of one service's helper context and marks the
 * affected SDO helper contexts dirty by setting the property named by the context id plus
 * MDSQueryHelper.Customized_Suffix to TRUE. Each changed document name is sorted by scope: it
 * counts as a tenant change when the current TenantHelper scope is not global, and as a base
 * change otherwise. For a tenant change, the tenant and sandbox context is marked only if one of
 * the changed names is a key in its MDS_DOCUMENT_MAP property. For a base change, the base context
 * is marked the same way, and the change is then passed on to every enterprise whose customized
 * schema document is also in the base map. Each target id that is not an ADF-defined context is
 * added as an alias before it is looked up.
 */
package oracle.jbo.common.sdo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Restricted;
import oracle.jbo.common.service.SessionInfo;
import oracle.mds.change.MOChange;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MOReference;
import oracle.mds.exception.MDSException;
import oracle.mds.mopart.CustomizationLayer;
import oracle.mds.mopart.MOPart;
import oracle.mds.notifications.MOChangeEvent;
import oracle.mds.notifications.MOChangeListener;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

public class SDOSchemaChangeListener implements MOChangeListener
{
    /**
     * Root id derived from the service's id; it is combined with a tenant and a sandbox to build
     * the ids of related contexts.
     */
    private String mRootHelperContextId;
    private String mHelperContextId;
    private String mResourceLocation;
    private String mResourceName;

    private static ADFLogger sADFLogger = ADFLogger.createADFLogger(SDOSchemaChangeListener.class);
    private static ADFLogger sTraceLogger = ADFLogger.createADFLogger("oracle.adf.model.svc.trace.ServiceExecution");

    @Restricted
    public SDOSchemaChangeListener(String helperContextId, String resourceLocation, String resourceName)
    {
        SessionInfo sessionInfo = new SessionInfo(helperContextId);
        mRootHelperContextId = sessionInfo.getRootHelperContextId();

        mHelperContextId = helperContextId;
        mResourceLocation = resourceLocation;
        mResourceName = resourceName;
    }

    public void metadataObjectChanged(MOChangeEvent event, MDSInstance mdsInstance) throws MDSException {

        if (sTraceLogger.isFinest()) {
            sTraceLogger.finest("Received MOChangeEvent by SDOSchemaChangeListener of service " + mHelperContextId);
            sTraceLogger.finest("Received MOChangeEvent for " + TenantHelper.getPartition() + "/" + TenantHelper.getTenantName());
        }
        
        // Stays null in global scope. This null is what later sends the collected names to the
        // base branch instead of the tenant branch.
        String tenantName = null;
        if (!TenantHelper.isGlobal()) {
            tenantName = TenantHelper.getTenantName();
        }
        
        boolean baseChange = false;
        List<String> baseDocNames = new ArrayList<String>();

        //find out related changed schema docs
        MOChange change = event.getMOChange();
        String sandbox = event.getSandboxName();
        List<String> tenantDocNames = new ArrayList<String>();
        if (change != null) {
            String moRefName = null;
            MOReference moref = change.getMOReference();
            if(moref != null){
                // Every affected part of one change shares this name, so the same name can be
                // added once per part. Duplicates do no harm, because the matching loops stop at
                // the first hit.
                moRefName = moref.getMOName().getAbsoluteName();
            }
            Iterator<MOPartChange> parts = change.getAffectedParts();
            while (parts.hasNext()) {
                MOPartChange partchange = parts.next();
                MOPart mopart = partchange.getMOPart();
                if (mopart != null) {
                    MOPart.MOPartType partType = mopart.getPartType();
                    // A customization part counts only if it is a CustomizationLayer; parts of any
                    // other type are always counted.
                    if (partType == MOPart.MOPartType.CUSTOMIZATION) {
                        if (mopart instanceof CustomizationLayer) {
                            if(tenantName !=null){
                                tenantDocNames.add(moRefName);
                                sADFLogger.info("Enterprise Customizatoin for " + tenantName +"with doc " + moRefName);
                            } else {
                                baseChange = true;
                                baseDocNames.add(moRefName);
                                sADFLogger.info("Global/Base Customization with doc " + moRefName);
                            }
                        }
                    } else {
                        if (tenantName != null) {
                            tenantDocNames.add(moRefName);
                            sADFLogger.info("Enterprise Non-Customizatoin for " +tenantName + "with doc " + moRefName);
                        } else {
                            baseChange = true;
                            baseDocNames.add(moRefName);
                            sADFLogger.info("Global/Base Non-Customization with doc " + moRefName);
                        }
                    }
                }
            }
        }

        //if tenant-specific changes 
        if(tenantName !=null){            
            // With the current tenant and the event's sandbox, SessionInfo yields the id of the
            // tenant-specific helper context to check.
            SessionInfo sessionInfo = new SessionInfo(mRootHelperContextId, tenantName, sandbox);
            
            if (SDOHelper.INSTANCE.isRelatedHelperContext(mHelperContextId, sessionInfo)) {
                String helperContextId = sessionInfo.getSDOHelperContextId();
                if (!SDOHelper.INSTANCE.hasADFDefinedHelperContext(helperContextId))
                {
                    SDOHelperContext.addAlias(mHelperContextId, helperContextId);
                }


                SDOHelperContext helperContext = (SDOHelperContext)SDOHelperContext.getHelperContext(helperContextId);
                Map docNameMap = (Map)helperContext.getProperty(SDOHelper.MDS_DOCUMENT_MAP);
                
                // A null document map means the context has no record of its schema documents, so
                // it is not marked dirty.
                if (docNameMap != null) {
                    for (String changedDocName : tenantDocNames) {
                        if (docNameMap.containsKey(changedDocName)) {
                            //found changes for a related doc
                            //set the dirty flag so that the helper context is marked as changed
                            helperContext.setProperty(helperContextId + MDSQueryHelper.Customized_Suffix, Boolean.TRUE);
                            sADFLogger.info("set dirtyFlag for helpercontext " + helperContextId);
                            break;
                        }
                    }
                }                    
            }
        }

        //if metadata changes hold by base level
        if (baseChange) {
            // A null tenant makes SessionInfo yield the base context for this sandbox.
            SessionInfo sessionInfo = new SessionInfo(mRootHelperContextId, null, sandbox);
            
            if (SDOHelper.INSTANCE.isRelatedHelperContext(mHelperContextId, sessionInfo)) {
                String changedBaseHelperContextId = sessionInfo.getSDOHelperContextId();
                // Becomes true only when a changed base document is used by this context; it
                // decides whether the enterprise pass below runs.
                boolean relatedDoc = false;
                if(!SDOHelper.INSTANCE.hasADFDefinedHelperContext(changedBaseHelperContextId)){
                    SDOHelperContext.addAlias(mHelperContextId, changedBaseHelperContextId);
                }    
                
                SDOHelperContext changedBasedHelperContext =  (SDOHelperContext)SDOHelperContext.getHelperContext(changedBaseHelperContextId);
                Map baseDocNameMap = (Map)changedBasedHelperContext.getProperty(SDOHelper.MDS_DOCUMENT_MAP);
                
                if (baseDocNameMap != null) {
                    Iterator<String> it = baseDocNames.iterator();
                    while (it.hasNext()) {
                        String changedDocName = it.next();
                        if (baseDocNameMap.containsKey(changedDocName)) {
                            relatedDoc = true;
                          if (sTraceLogger.isFinest()) {
                            sTraceLogger.finest("found changes for related doc: " + changedDocName);
                          }
                          //found changes for a related doc
                                  //set the dirty flag so that the helper context is marked as changed
                            changedBasedHelperContext.setProperty(changedBaseHelperContextId + MDSQueryHelper.Customized_Suffix,
                                                           Boolean.TRUE);
                            sADFLogger.info("set dirtyFlag for helpercontext " + changedBaseHelperContextId);
                            break;                         
                        } else {
                          if (sTraceLogger.isFinest()) {
                            sTraceLogger.finest("found changes for not related doc: " + changedDocName);
                          }
                        }
                    }
                }
                
                // If the base change touches none of this service's schemas, the method returns
                // without querying MDS for enterprise customizations.
                if (!relatedDoc) {
                    if (sTraceLogger.isFinest()) {
                        sTraceLogger.finest("no change is found for this service " + mHelperContextId);
                        String docnames = SDOHelper.INSTANCE.getSchemaFileList(changedBasedHelperContext);
                        sTraceLogger.finest("existing schema list: " + docnames);
                    }
                    return;
                }
                
                //the base level changes can be related to one or more enterprise-customizations;
                //find them out so that each one's related sdoHelperContext is marked dirty
                
                //get all enterprises with schema-document-modified layers
                List<SchemaChangeInfo> custDocList = MDSQueryHelper.findSchemaCustEnterprises(mdsInstance);
                
                Iterator<SchemaChangeInfo> docList_it = custDocList.iterator();
                while(docList_it.hasNext()){
                    SchemaChangeInfo custDoc = docList_it.next();
                    String docName = custDoc.getDocName();
                    // Only enterprises whose customized document is part of the base context's
                    // schema are affected by the base change.
                    if(baseDocNameMap !=null && docName !=null && baseDocNameMap.containsKey(docName)){
                        String eid = custDoc.getTenantId();
                        String sandboxName = custDoc.getSandbox();
                        SessionInfo sinfo = new SessionInfo(mRootHelperContextId, eid, sandboxName);
                        String cHelpercontextId = sinfo.getSDOHelperContextId();
                        //the base context has already been marked dirty above
                        if(changedBaseHelperContextId.equals(cHelpercontextId)){
                            continue;
                        }
                        // Relatedness and aliasing are checked against the changed base context,
                        // not against this listener's own context id.
                        if (SDOHelper.INSTANCE.isRelatedHelperContext(changedBaseHelperContextId, sinfo)){
                            if (!SDOHelper.INSTANCE.hasADFDefinedHelperContext(cHelpercontextId))
                            {
                                SDOHelperContext.addAlias(changedBaseHelperContextId, cHelpercontextId);
                            }
                            SDOHelperContext cHelperContext = (SDOHelperContext)SDOHelperContext.getHelperContext(cHelpercontextId);
                            cHelperContext.setProperty(cHelpercontextId + MDSQueryHelper.Customized_Suffix,
                                                       Boolean.TRUE);
                            sADFLogger.info("set dirtyFlag for helpercontext " + cHelpercontextId);                            
                        }
                    }
                }
            }
        }
    }
   
}
