/*
 * Resolves, defines and reloads SDO helper contexts for ADF services, and converts attribute
 * values between business-component rows and SDO data objects. A context is found for the current
 * thread from the ServiceADFContext, or from a SessionInfo built out of the service's
 * PortableWebService annotation plus tenant and MDS sandbox. If neither yields one, the global
 * SDOHelperContext is used. Schemas are read from MDS or the class path, and each defined context
 * is registered under its id and marked with the ADF provider property. MDS listeners and dirty
 * flags make findHelperContext redefine customized contexts on their next lookup. The conversion
 * methods handle collections element by element, Boolean value maps and CLOB/DataHandler pairs,
 * and pass the remaining cases to TypeFactory or DataConversionHelper.
 */
package oracle.jbo.common.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.CopyHelper;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Concealed;
import oracle.javatools.annotations.Exported;
import oracle.javatools.annotations.Restricted;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeHints;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.JboException;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.common.service.ServiceADFContext;
import oracle.jbo.common.service.SessionInfo;
import oracle.jbo.common.service.types.AmountType;
import oracle.jbo.common.service.types.MeasureType;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.TypeFactory;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.DomainDefImpl;
import oracle.jbo.server.JboValueMap;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.service.errors.ServiceException;
import oracle.mds.config.MDSConfigurationException;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.core.SessionOptions;
import oracle.mds.notifications.NotificationManager;
import oracle.mds.sandbox.SandboxHelper;
import oracle.mds.sandbox.SandboxUsage;
import oracle.mds.versioning.VersionContext;
import oracle.mds.xml.MergedXML;
import oracle.webservices.annotations.PortableWebService;

import org.eclipse.persistence.sdo.SDODataObject;
import org.eclipse.persistence.sdo.SDOProperty;
import org.eclipse.persistence.sdo.SDOType;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.eclipse.persistence.sdo.helper.SDOXMLHelper;
import org.eclipse.persistence.sdo.helper.SDOXSDHelper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SDOHelper is a supporting class for XSD/SDO services development.
 *
 */

public class SDOHelper {
    /**
     * Shared instance that every static-style caller uses. Building it at class load runs the
     * private constructor, which installs the helper context resolver before any lookup goes
     * through SDOHelperContext.
     */
    @Exported
    public static SDOHelper INSTANCE = new SDOHelper();
    public static String NAME_SPACE_SEPERATOR = "/";
    /**
     * Property keys under which a context keeps the package path and file name of its root schema,
     * so findHelperContext can redefine the same schema later when the context is flagged dirty.
     */
    public static String RESOURCE_LOCATION = "Resource_Location";
    public static String RESOURCE_NAME = "Resource_Name";
    /**
     * Property key for the map of schema document names pulled in while defining a context, each
     * mapped to its MDS last-modified value or null; defineSchema uses the map keys to match
     * customized documents to a context.
     */
    public static String MDS_DOCUMENT_MAP = "mds_document_map";
    /**
     * Property key holding the largest Long last-modified value found in the document map, or 0
     * when none is a Long.
     */
    public static String SCHEMA_LAST_MODIFIED_DATE = "service_last_modified_date";
    /**
     * The provider property set to SERVICE_PROVIDER_ADF is the marker that
     * isADFDefinedHelperContext tests; contexts created elsewhere lack it and are treated as not
     * ADF-defined.
     */
    public static String SERVICE_PROVIDER = "service_provider";
    public static String SERVICE_PROVIDER_ADF = "ADF";
    /**
     * Appended to a helper context id to name a placeholder context. defineSchema(String, String)
     * registers the placeholder instead of defining types when the service id is already known.
     */
    public static final String SERVICE_PREINIT_SUFFIX = "_service_preinit";
    /**
     * Property key on a preinit placeholder that stores the real helper context id it stands for.
     */
    public static final String SERVICE_SDOHELPERCONTEXT_ID = "service_sdohelpercontext_id";

    /**
     * Only reachable through INSTANCE, so the resolver is set once per class load.
     */
    private SDOHelper() {
        SDOHelperContext.setHelperContextResolver(new SDOHelperContextResolver());
    }

    /**
     * Trace output below is built only after isFinest or isInfo checks, so the string
     * concatenation costs nothing when tracing is off.
     */
    private static ADFLogger sTraceLogger = ADFLogger.createADFLogger("oracle.adf.model.svc.trace.ServiceExecution");
    /**
     * Diagnostic logger used only by the Boolean value map conversions: fine level traces each
     * lookup, and a severe dump of the maps is written before a no-match exception whenever this
     * logger is not at finest.
     */
    private static final ADFLogger mBug21925938Logger =
        ADFLogger.createADFLogger("oracle.adf.model.svc.log.Bug21925938");

    /**
     * Resolution order is the per-service context from a current ServiceADFContext first, then the
     * global context with a warning. Any other kind of ADF context, or none, goes straight to the
     * global one, so callers get the global context rather than null.
     */
    public SDOHelperContext getSDOHelperContext() {
        ADFContext adfContext = ADFContext.getCurrent();
        // if this is a service call, return a  ServiceADFContext,
        // otherwise return a ADFContext
        SDOHelperContext sdoContext = null;
        if (adfContext instanceof ServiceADFContext) {
            ServiceADFContext  svcContext = (ServiceADFContext)adfContext;
            sdoContext = findHelperContext(svcContext);
        }
        if (sdoContext == null) {
            sdoContext = (SDOHelperContext)SDOHelperContext.getHelperContext();
            sLogger.warning("Global SDOHelperContext is returned!");
        }
        return sdoContext;
    }

    /**
     * Caches its result on the ServiceADFContext, so only the first call per context does the
     * session lookup. With no SessionInfo or no id, the global context is cached. If the id lookup
     * returns null, null is cached, and the next call repeats the lookup.
     */
    private SDOHelperContext findHelperContext(ServiceADFContext svcContext) {
        if (svcContext == null) {
            sLogger.warning("No ServiceADFContext passed in!");
            return null;
        }       
        SDOHelperContext sdoContext = svcContext.getSDOHelperContext();
        if (sdoContext == null) {            
            SessionInfo sessionInfo = svcContext.getSessionInfo();
            String helperContextId = null;
            if (sessionInfo != null) {
                helperContextId = sessionInfo.getSDOHelperContextId();        
            } else {
                sLogger.warning("SessionInfo is not set in ServiceADFContext, global HelperContext will be used.");    
            }
            if (helperContextId == null) {
                // This SDOHelperContext is created by a JAXB WS helper 
                // or interface classes for the service is not created from the service model project
                // So return global SDOHelperContext
                sdoContext = (SDOHelperContext)SDOHelperContext.getHelperContext();
            } else {
                sdoContext = findHelperContext(sessionInfo, helperContextId);                
            }
            svcContext.setSDOHelperContext(sdoContext);
        }
        return  sdoContext;
    }

    /**
     * A blank or null id yields a fresh, unregistered context with an empty identifier. Otherwise
     * a SessionInfo built from the bare id drives the lookup, which returns null when no
     * ADF-defined context is found for the id or its parents.
     */
    public SDOHelperContext getSDOHelperContext(String helperContextId) {
        if ((helperContextId == null) || (helperContextId.trim().length() == 0)) {
            return new SDOHelperContext("");
        }
        SessionInfo sessionInfo = new SessionInfo(helperContextId);
        return findHelperContext(sessionInfo, helperContextId);
    }
    
    /**
     * Returns the ADF-defined context registered under the id, redefining it first if its dirty
     * flag is set. If none exists, the lookup walks to the parent id recursively, aliases the id
     * to the parent's context, and then checks the id again. Returns null when no context in the
     * chain is ADF-defined.
     */
    private SDOHelperContext findHelperContext(SessionInfo sessionInfo, String helperContextId) {
        if (sessionInfo == null) {
            return null;
        }
        SDOHelperContext helperContext = null;
        if (INSTANCE.hasADFDefinedHelperContext(helperContextId)) {
            helperContext = (SDOHelperContext)SDOHelperContext.getHelperContext(helperContextId);
            // The flag is stored on the context under its own id plus the customized suffix;
            // defineSchema sets it to TRUE for tenant or sandbox ids that have customized schema
            // documents.
            Boolean dirtyFlag = (Boolean)helperContext.getProperty(helperContextId + MDSQueryHelper.Customized_Suffix);
            if ((dirtyFlag != null) && (dirtyFlag.booleanValue())) {
                String resourceLoc = (String)helperContext.getProperty(SDOHelper.RESOURCE_LOCATION);
                String resourceName = (String)helperContext.getProperty(SDOHelper.RESOURCE_NAME);
                // redefineSchema builds a new context from the stored schema path and registers it
                // under the same id. An IOException is logged and rethrown as a ServiceException,
                // so the stale context is never returned after a failed reload.
                try { 
                    //redefine the dirty schema file
                    redefineSchema(helperContextId, resourceLoc, resourceName);
                } catch(IOException e) {
                    ADFLogger.createADFLogger(getClass()).severe(e) ;
                    throw new ServiceException(e);  
                }
                // The flag is cleared on the instance just read. The context is then fetched again
                // because the registration above replaced the one held in helperContext.
                helperContext.setProperty(helperContextId + MDSQueryHelper.Customized_Suffix, null);
                // retrieve the new helper context from HelperContext object
                helperContext = (SDOHelperContext)SDOHelperContext.getHelperContext(helperContextId);
                if (sTraceLogger.isFinest()) {
                      sTraceLogger.finest("reloaded sdohelpercontext identified by "+helperContextId + "/" + helperContext);
                }
                
            }          
        } else {
           
            // A tenant or sandbox id may have no context of its own, so the search falls back to
            // the parent id and recurses up the chain.
            String parentHelperId = sessionInfo.getParentHelperContextId(helperContextId);
            if (parentHelperId != null) {
                helperContext = findHelperContext(sessionInfo, parentHelperId);
                if (helperContext != null) {
                     // Aliasing makes later lookups of the child id resolve to the parent's
                     // context, which is what lets the check below succeed for an id that was
                     // never defined itself.
                     SDOHelperContext.addAlias(helperContext.getIdentifier(), helperContextId);
                     if (sTraceLogger.isFinest()) {
                        sTraceLogger.finest("added link between sdohelpercontext "+helperContext.getIdentifier() +" and " + helperContextId);
                     }                    
                } 
            }
            
            // Re-checked after the alias. When no parent was found or the parent's context is not
            // ADF-defined, the result is null and only an info trace is written.
            if (INSTANCE.hasADFDefinedHelperContext(helperContextId)) {
                helperContext = (SDOHelperContext)SDOHelperContext.getHelperContext(helperContextId);
            } else {
                if (sTraceLogger.isInfo()) {
                    sTraceLogger.info("SDOHelperContext identified by "+helperContextId + " has not been defined yet!");                
                }
                helperContext = null;
            }
        }
        return helperContext;      
    }


    /**
     * Logs which ADF context, helper context id and helper context are current on the thread, and
     * whether that context carries the ADF provider marker; does nothing unless the trace logger
     * is at finest.
     */
    public void dumpContext() {        
        if (sTraceLogger.isFinest()) {
            if (ADFContext.hasCurrent()) {
                ADFContext adfcontext = ADFContext.getCurrent();
                sTraceLogger.finest("current ADFContext is " + adfcontext);
                if (adfcontext instanceof ServiceADFContext) {
                    String helpercontextid = ((ServiceADFContext)adfcontext).getSDOHelperContextId();
                    sTraceLogger.finest("current ServiceADFContext with helpercontext id "+helpercontextid);  
                    SDOHelperContext helperContext = ((ServiceADFContext)adfcontext).getSDOHelperContext();
                    if (helperContext != null) {
                        boolean isadf = isADFDefinedHelperContext(helperContext);
                        if (isadf) {
                            sTraceLogger.finest("current ServiceADFContext has adf defined helpercontext "+helperContext + " with identity "+ helperContext.getIdentifier());  
                        } else {
                            sTraceLogger.finest("current ServiceADFContext has non-adf defined helpercontext "+helperContext + " with identity "+ helperContext.getIdentifier()); 
                        }
                        
                    } else {
                       sTraceLogger.finest("current ServiceADFContext has not SDOHelperContext!");      
                    }
                } 
            } else {
               sTraceLogger.finest("current thread doesn't have ADFContext set!");                         
            }
        } 
    }

    /**
     * Without a QName, the service identity comes only from the class annotation.
     */
    public String setLocalSDOHelperContextId(Class serviceClass) {
        return setLocalSDOHelperContextId(null, serviceClass);
    }       
    
    /**
     * Makes sure a ServiceADFContext is current, creating and installing one if needed, and stores
     * on it a fresh SessionInfo for the service. When the context has no helper context, or holds
     * one with a different identifier, it resolves one for the new id. Example: a context holding
     * "A" and a new id "B" is re-resolved, while a null new id keeps "A". Returns the id, or null
     * when the service has no annotation and no QName is given.
     */
    public String setLocalSDOHelperContextId(QName qname, Class serviceClass) {
        String helperContextId = null;
        Object current = ADFContext.getCurrent();
        if (!(current instanceof ServiceADFContext)) {
            // The thread doesn't have the ServiceADFContext, it should go to this
            sLogger.warning("no ServiceADFContext initiated on the thread, a new one will be set now!"); 
            ServiceADFContext svcCtx = new ServiceADFContext();
            svcCtx.setAsCurrent();
            current = svcCtx;
        }
        if (current instanceof ServiceADFContext) {
            SessionInfo sessionInfo = getSessionInfo(qname, serviceClass);            
            ((ServiceADFContext)current).setSessionInfo(sessionInfo);
            if (sessionInfo != null) {
                helperContextId = sessionInfo.getSDOHelperContextId();
            }
            SDOHelperContext originalHelperContext = ((ServiceADFContext)current).getSDOHelperContext();
            // A null new id never replaces an existing helper context; it only triggers a lookup
            // when none is set yet.
            if (originalHelperContext == null || (helperContextId != null && !helperContextId.equals(originalHelperContext.getIdentifier()))) {
                SDOHelperContext sdoContext = findHelperContext(sessionInfo, helperContextId);                
                if (sdoContext == null) {
                    // Maybe the Service Adapter has created a HelperContext, let's grab it now
                    // The global helperContext shall be ignored in this case.
                    sdoContext = (SDOHelperContext)SDOHelperContext.getHelperContext(helperContextId);
                    // A helperContext for this WebService has been created, but not by ADF
                    // use the global HelperContext instead
                    if (sdoContext != null && !isADFDefinedHelperContext(sdoContext)) {
                        // Storing null here makes getSDOHelperContext fall back to the global
                        // context on its next call.
                        sdoContext = null;
                    }
                }
                ((ServiceADFContext)current).setSDOHelperContext(sdoContext);
            }
        }        
        return helperContextId;
    }
    
    /**
     * Namespace comes from targetNamespace, and the local part from name when it is non-empty,
     * otherwise from serviceName. Example: name "" and serviceName "OrderService" give QName(ns,
     * "OrderService"). Returns null for an interface without the annotation.
     */
    public QName getServiceQName(Class serviceInterface) {

        QName qname = null;
        PortableWebService portableWebService = 
        (PortableWebService)serviceInterface.getAnnotation(PortableWebService.class);
        if (portableWebService != null) {
            String name = portableWebService.name().intern();
            if ((name != null) && (name.length() >0)) {
               qname = new QName(portableWebService.targetNamespace().intern(), 
                   name);
            } else {                  
               qname = new QName(portableWebService.targetNamespace().intern(), 
                   portableWebService.serviceName().intern());
            }
        }
        return qname;
    }

    /**
     * Each accessor resolves the helper context for the current thread at call time, so results
     * follow whichever ServiceADFContext is current when called.
     */
    public XMLHelper getXMLHelper() {
        return getSDOHelperContext().getXMLHelper();
    }

    public XSDHelper getXSDHelper() {
        return getSDOHelperContext().getXSDHelper();
    }

    public TypeHelper getTypeHelper() {
        return getSDOHelperContext().getTypeHelper();
    }

    public DataFactory getDataFactory() {
        return getSDOHelperContext().getDataFactory();
    }

    public CopyHelper getCopyHelper() {
        return getSDOHelperContext().getCopyHelper();
    }

    /**
     * load local schema file
     * @param localHelperContextId id of the SDOHelperContext
     * @param resourceLoc package path of schema file
     * @param resourceName name of schema file
     * @return list of defined types
     * @throws IOException
     */
    public List defineSchema(String localHelperContextId, String resourceLoc, String resourceName) throws IOException {
        // A null id is derived from the call stack. After defining, when an MDS instance is
        // configured, an xsd change listener is registered. Each customized schema document in
        // this context's document map is then matched to a tenant/sandbox id descended from this
        // one, and that id is aliased here and marked dirty. The next lookup of such an id
        // redefines it with the customization.
        if (localHelperContextId == null) {
            localHelperContextId = getSDOHelperContextId();            
        }
        List definedList = redefineSchema(localHelperContextId, resourceLoc, resourceName);
        sLogger.info("Defined SDOHelperContext("+localHelperContextId+") for " + TenantHelper.getPartition()+ "/"+TenantHelper.getTenantName());
        // The id can still be null when no annotated class was found on the stack; the schema then
        // went into the global context and the MDS steps are skipped.
        if (localHelperContextId != null) {
            try {
                MDSInstance mdsInstance = (MDSInstance)ADFContext.getCurrent().getADFConfig().getMDSInstance(false);
                if (mdsInstance != null) {
                    // The listener is given the same id, package path and file name that were used
                    // to define the context.
                    SDOSchemaChangeListener mdsListener = new SDOSchemaChangeListener(localHelperContextId, resourceLoc, resourceName);
                    NotificationManager mdsNotificationMgr = NotificationManager.get(mdsInstance);                    
                    mdsNotificationMgr.registerListener("/", "xsd", null, null, mdsListener, true);
                    sLogger.info("Registered mds listener for " + TenantHelper.getPartition()+"/"+TenantHelper.getTenantName());	
                    
                    SDOHelperContext helperContext = (SDOHelperContext)SDOHelperContext.getHelperContext(localHelperContextId);
                    // Only documents this context actually loaded appear in the map, so
                    // customizations of unrelated schemas are ignored.
                    Map docNameMap = (Map)helperContext.getProperty(MDS_DOCUMENT_MAP);
                    
                    //get all the xsd files defined under the tenant
                    List<SchemaChangeInfo> custDocList = MDSQueryHelper.findSchemaCustEnterprises(mdsInstance);
                    for (SchemaChangeInfo custDoc: custDocList) {
                        String docName = custDoc.getDocName();
                        // A null map means the resolver reported no documents, so no alias or
                        // dirty flag is set.
                        if (docNameMap != null && docName != null && docNameMap.containsKey(docName)) {                            
                            String eid = custDoc.getTenantId();
                            String sandbox = custDoc.getSandbox();
                            SessionInfo sinfo = new SessionInfo(localHelperContextId, eid, sandbox);
                            String cHelpercontextId = sinfo.getSDOHelperContextId();
                            // The customized id must differ (ignoring case) and must reach this id
                            // through its parent chain; an id equal to this one would alias a
                            // context to itself.
                            if (localHelperContextId != null && !localHelperContextId.equalsIgnoreCase(cHelpercontextId)&& isRelatedHelperContext(localHelperContextId, sinfo)) {                                
                                SDOHelperContext.addAlias(localHelperContextId, cHelpercontextId);                            
                                SDOHelperContext cHelperContext = (SDOHelperContext)SDOHelperContext.getHelperContext(cHelpercontextId);
                                // findHelperContext reads this flag on the next lookup of
                                // cHelpercontextId and redefines that context.
                                cHelperContext.setProperty(cHelpercontextId + MDSQueryHelper.Customized_Suffix, Boolean.TRUE);
                            }
                                
                        }                           
                            
                    }                                        
                }
            } catch (MDSConfigurationException e) {
                // MDS configuration failures only lose the listener and aliases; the defined types
                // are still returned.
                sLogger.severe(e);
            }  
        }
        return definedList;
    }
    
    /**
     * load local schema file
     * @param localHelperContextId id of the SDOHelperContext
     * @param resourceLoc package path of schema file
     * @param resourceName name of schema file
     * @return list of defined types
     * @throws IOException
     */
    protected List redefineSchema(String localHelperContextId, String resourceLoc, String resourceName) throws IOException {
        // A non-null id always gets a brand new context, which replaces any earlier one under that
        // id; a null id defines the types into the global context, which is not registered again.
        SDOHelperContext sdoHelperContext = null;        
        if (localHelperContextId != null) {
            sdoHelperContext = new SDOHelperContext(localHelperContextId);
        } else {
            sdoHelperContext = (SDOHelperContext)SDOHelperContext.getHelperContext();
        }
        // set the timezone to be the same as server
        SDOXMLHelper xmlHelper = (SDOXMLHelper)sdoHelperContext.getXMLHelper();
        // Date and time values are converted using the JVM default time zone.
        xmlHelper.getXmlConversionManager().setTimeZone(TimeZone.getDefault());
        sdoHelperContext.setProperty(RESOURCE_LOCATION, resourceLoc);
        sdoHelperContext.setProperty(RESOURCE_NAME, resourceName);
        sdoHelperContext.setProperty(SERVICE_PROVIDER, SERVICE_PROVIDER_ADF);        
 
		//define the schema and cache it into sdohelpercontext
		List definedTypes = redefineSchema(sdoHelperContext, '/' + resourceLoc + resourceName);                
        // The path is formed by plain concatenation, so resourceLoc must end with a separator.
        // Example: "com/acme/" and "Order.xsd" give "/com/acme/Order.xsd".
        if (localHelperContextId != null) {
            sdoHelperContext.setStrictTypeCheckingEnabled(false);
            // Registration happens after the types are defined, so the context placed under this
            // id already holds them; strict type checking is turned off first.
            SDOHelperContext.putHelperContext(sdoHelperContext);
            if (sTraceLogger.isFinest()) {
                sTraceLogger.finest("adf defined SDOHelperContext " +sdoHelperContext +  " with id "+ sdoHelperContext.getIdentifier() );    
        
            }
        }           
        return definedTypes;
    }


	/**
	 * The definition runs under a ServiceADFContext, and one is installed temporarily if the
	 * current context is another kind or absent. The finally block restores the previous context,
	 * or removes the temporary one when there was none. Nothing is swapped if a ServiceADFContext
	 * is already current.
	 */
	public List redefineSchema(HelperContext sdoHelperContext, String absoluteDocName) throws IOException{
        ADFContext currentADFContext = null;
        boolean restoreFlag = false;
        try {
            if(ADFContext.hasCurrent()) {
                currentADFContext = ADFContext.getCurrent();    
                if (!(currentADFContext instanceof ServiceADFContext)) {
                    // The existing context must be removed before the service context is set as
                    // current, and it is set back as current in the finally block.
                    currentADFContext.removeAsCurrent();
                    ServiceADFContext svcContext = new ServiceADFContext();
                    svcContext.setAsCurrent();    
                    restoreFlag = true;
                }
            } else {
                ServiceADFContext svcContext = new ServiceADFContext();
                svcContext.setAsCurrent();    
                restoreFlag = true;
            }
            return defineSchema(sdoHelperContext, absoluteDocName, true);            
        } finally {
            if (restoreFlag) {
                if (currentADFContext != null) {
                    currentADFContext.setAsCurrent();       
                } else if (ADFContext.hasCurrent()) {
                    ADFContext.getCurrent().removeAsCurrent();
                }
            }
        }    
    }
    
 	/**
 	 * Loads the root schema from MDS or the class path and defines its types through a resolver
 	 * based at the root's system id, so relative imports resolve against the same store. It then
 	 * records the documents the resolver pulled in, together with their last-modified values.
 	 */
 	List defineSchema(HelperContext sdoHelperContext, String absoluteDocName, boolean usesMDS) throws IOException{
        Map lastModifiedMap = new HashMap();
        Source source = getResourceAsSource(absoluteDocName, usesMDS, lastModifiedMap);
        SDOSchemaResolver resolver = new SDOSchemaResolver();
        resolver.setBaseSchemaLocation(source.getSystemId());        
        
        if (sTraceLogger.isFinest()) {
            sTraceLogger.finest("loading sdohelpercontext "+((SDOHelperContext)sdoHelperContext).getIdentifier()+ " from " + absoluteDocName);
        }
        List definedTypes = ((SDOXSDHelper)sdoHelperContext.getXSDHelper()).define(source, resolver);
        Map mdsDocs = resolver.getMDSDocumentMap();
        // Without a document map from the resolver, neither the map nor the last-modified property
        // is set on the context.
        if (mdsDocs != null) {            
            Object lastModified = lastModifiedMap.get(absoluteDocName);
            // The root document is added with its MDS last-modified value, or null when it came
            // from the class path.
            mdsDocs.put(absoluteDocName, lastModified);
            ((SDOHelperContext)sdoHelperContext).setProperty(MDS_DOCUMENT_MAP, mdsDocs);
            // keep the latest modified date for all the schemas
            long tmpModified = 0;
            // Keeps the largest Long value and skips null or non-Long entries. Example: values
            // 100L, null and 250L give 250; no Long values leave 0.
            for (Object modified: mdsDocs.values()) {
                if (modified != null && modified instanceof Long) {
                    long oneModified = ((Long)modified).longValue();                
                    if (oneModified > tmpModified) {
                        tmpModified = oneModified;                        
                    } 
                }                
            }
            ((SDOHelperContext)sdoHelperContext).setProperty(SCHEMA_LAST_MODIFIED_DATE, tmpModified);                        
        }
        if (sTraceLogger.isFinest()) {
            String doclist = getSchemaFileList((SDOHelperContext)sdoHelperContext);
            if (definedTypes != null) {
                sTraceLogger.finest("Loaded "+ definedTypes.size() + " types!");
            } else {
                sTraceLogger.finest("No SDOTypes are loaded!");
            }
            sTraceLogger.finest("loaded schema: "+ doclist);
        }
        
        return definedTypes;
    }


    /**
     * find the the XSD, then load it as SDOTypes into correspoding SDOHelperContext
     *
     * @param resourceLoc    package path of the schema file in LookUp path
     * @param resourceName   schema file name
     *
     * @return the defined/redefined SDOTypes as a list
     * @throws IOException when schema file can not be found
     */    
    @Exported
    public List defineSchema(String resourceLoc, String resourceName) throws IOException {  
        // Makes sure a ServiceADFContext is current for the call. When an annotated service class
        // is found on the stack, no types are defined: only a preinit placeholder holding the
        // schema path and real id is registered, and an empty list is returned. Otherwise the
        // schema is defined with no id, and getSDOHelperContextId is called again inside that
        // call.
        ADFContext currentAdfContext = null;
        boolean setAdfContext = false;
        try {
            if (ADFContext.hasCurrent()) {
                currentAdfContext = ADFContext.getCurrent();
            }
            if (currentAdfContext ==  null || !(currentAdfContext instanceof ServiceADFContext)) {
                
                ServiceADFContext svcCtx = new ServiceADFContext();
                svcCtx.setAsCurrent();
                setAdfContext = true;
            }
            if (sTraceLogger.isFinest()) {
                sTraceLogger.finest("SDOHelper defineSchema "+resourceLoc+"/"+ resourceName);
            }
            //check the service clazz name to for SDOHelperContext ID
            String localHelperContextId = getSDOHelperContextId();
            if (localHelperContextId != null && localHelperContextId.length() > 0) {
                // Example: id "OrderSvc" gives placeholder id "OrderSvc_service_preinit".
                String preinitHelpercontextId = preinitHelperContextId(localHelperContextId);
                // Only the first call for an id creates the placeholder; later calls leave the
                // stored path unchanged.
                if (!SDOHelperContext.hasHelperContext(preinitHelpercontextId)) {
                    SDOHelperContext sdoHelperContext = new SDOHelperContext(preinitHelpercontextId);
                    sdoHelperContext.setProperty(RESOURCE_LOCATION, resourceLoc);
                    sdoHelperContext.setProperty(RESOURCE_NAME, resourceName);
                    sdoHelperContext.setProperty(SERVICE_SDOHELPERCONTEXT_ID, localHelperContextId);
                    SDOHelperContext.putHelperContext(sdoHelperContext);
                }
                return new ArrayList();
            }
        
            return defineSchema(null, resourceLoc, resourceName);
        } finally {
            if (setAdfContext) {
                // Restores the context current before the call, which may be null.
                ADFContext.resetADFContext(currentAdfContext);
            }            
        }
    }

    /**
     * Looks for the placeholder of this id, then of each parent id in turn. Example: an id with
     * parent P checks id + suffix, then P + suffix. Returns null when none in the chain exists.
     */
    protected SDOHelperContext getPreinitHelperContext(String localHelperContextId) {
        String preinitHelperContextId = preinitHelperContextId(localHelperContextId);
        if (SDOHelperContext.hasHelperContext(preinitHelperContextId)) {
            return (SDOHelperContext)SDOHelperContext.getHelperContext(preinitHelperContextId);
        }
        SessionInfo sessionInfo = new SessionInfo(localHelperContextId);
        if (sessionInfo != null) {            
            String parentHelperContextId = sessionInfo.getParentHelperContextId(localHelperContextId);
            if (parentHelperContextId != null) {
               return getPreinitHelperContext(parentHelperContextId);                
            }
        }   
        return null;
    }
    
    private static final String preinitHelperContextId(String localHelperContextId) {
        return localHelperContextId+SERVICE_PREINIT_SUFFIX;
    }
    
    /**
     * find the XSD resource and return a StreamSource of it. 
     * If the correspoding project is running under a MDS connection, get the schema/wsdl
     * from MDS; If not, get the package from the LookUp path
     *
     * @param absoluteDocName   full path of the schema file
     *
     * @return the StreamSource of the resource
     * @throws IOException when schema file can not be found or opened
     */
    public StreamSource getResourceAsSource(String absoluteDocName) throws IOException {
        return getResourceAsSource(absoluteDocName, true, null);
    }
        
    /**
     * With usesMDS, the merged document is read from the current MDS session under an "oramds:"
     * system id, and its last-modified time is recorded if a map is given. A missing MDS document
     * falls back to the context class path and keeps the MDS exception as the cause. Any other MDS
     * error becomes an IOException at once. The opened stream is handed to the returned source,
     * not closed here.
     */
    private StreamSource getResourceAsSource(String absoluteDocName, boolean usesMDS, Map lastModifiedMap) throws IOException {
        InputStream is     = null;
        String      systemId = null;
        // If the file is not found in MDS, then try getting it from the class path.
        Throwable cause = null;
        if (usesMDS) {
            try {
                MDSSession session = (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
                if (lastModifiedMap != null) {
                    MetadataObject mdsObject = session.getMetadataObject(absoluteDocName);
                    if (mdsObject != null) {
                        lastModifiedMap.put(absoluteDocName, mdsObject.lastModified());
                        sLogger.finest("schema "+absoluteDocName +" lastUpdateTime: "+mdsObject.lastModified());
                    }
                }                
                is = MergedXML.getXMLInputStream(absoluteDocName, session);
                systemId = "oramds:"+absoluteDocName;
                              
            } catch(MetadataNotFoundException mnfe) {
                is = null;            
                cause = mnfe;
            } catch (Exception e ) {
                throw new IOException(e);  
            }
        }    
        if (is == null) {            
             // The leading character of absoluteDocName is assumed to be "/", because class loader
             // paths take no leading slash. Example: "/com/acme/Order.xsd" is looked up as
             // "com/acme/Order.xsd".
             URL url = getResource(absoluteDocName.substring(1));
             if (url == null) {
                 // Neither MDS nor the class path had the document; the MDS exception, if any, is
                 // kept as the cause.
                 throw new IOException("Can't read " + absoluteDocName, cause);
             }
             is       = url.openStream();
             systemId = url.toExternalForm();
        }
        
        StreamSource source = new StreamSource(is);
        source.setSystemId(systemId);
        return source;
    }

  /**
   * Uses the thread's context class loader and returns null when the resource is absent. Only
   * spaces are escaped. Example: "file:/my dir/a.xsd" becomes "file:/my%20dir/a.xsd".
   */
  protected URL getResource(String resourcePath) throws IOException {
     ClassLoader cl = Thread.currentThread().getContextClassLoader();
     URL url = cl.getResource(resourcePath);
     if(null != url){
       String uriStr = url.toString();        
       // encode spaces so the resulting URL stays valid
       uriStr = uriStr.replaceAll(" ","%20");        
       return new URL(uriStr);  
     }
     else
     return url; 
  }
    
    /**
     * Tries each step in order and stops at the first that applies. Null target or value returns
     * the value unchanged, and a collection becomes a new ArrayList of converted elements. An
     * object already of the exact target class is returned as is. Then TypeFactory is tried for
     * values other than DataHandler, then a static conversion method from DataConversionHelper,
     * then a constructor.
     */
    private Object convert(Class javatype, Object sourceValue) {
        if ((javatype == null) || (sourceValue == null)) {
            return sourceValue;
        }
        if (sourceValue instanceof Collection) {
            Iterator itr = ((Collection)sourceValue).iterator();
            ArrayList retval = new ArrayList();
            while (itr.hasNext()) {
                Object oneSrc = itr.next();
                Object oneDest = convert(javatype, oneSrc);
                retval.add(oneDest);
            } 
            return retval;
        }
        // Only an exact class match short-circuits; a subclass of javatype still goes through
        // conversion.
        if (javatype == sourceValue.getClass()) {
            return sourceValue;
        }
        Object destValue = null;
        try {
            if (!(sourceValue instanceof DataHandler)) {
                // Whatever TypeFactory returns, including null, ends the conversion. Its
                // exceptions are swallowed so the next steps can try.
                destValue = TypeFactory.getInstance(javatype, sourceValue);                
                return destValue;            
            }
        } catch (Exception e) {   
            //continue on
        }
        
        Method conversionMethod = null;
        if (sourceValue instanceof DataHandler) {
            // A DataHandler is looked up by DataHandler.class, so subclasses of it share one
            // conversion method.
            conversionMethod = DataConversionHelper.getConversionMethod(javatype, DataHandler.class);
        } else {
            conversionMethod = DataConversionHelper.getConversionMethod(javatype, sourceValue.getClass());
        }
        if (conversionMethod != null) {
            try {
                // The method is invoked with a null receiver, so it must be static; any failure is
                // rethrown as a ServiceException.
                destValue = conversionMethod.invoke(null, sourceValue);
            } catch (Exception e) {        
                throw new ServiceException(e);                               
            }
        } else {
            destValue = constructObject(javatype, sourceValue);
        }
        return destValue;
    }
    
    /**
     * Tries TypeFactory again, then a public constructor of javatype that takes exactly the source
     * value's class. Any failure of the second attempt becomes a ServiceException.
     */
    private Object constructObject(Class javatype, Object sourceValue) {
       Object destValue = null;        
       try {
           //construct the target value object directly using values in sourceValue
           destValue = TypeFactory.getInstance(javatype, sourceValue);
           return destValue;
       } catch (Exception e) {   
         //try to construct the target value object using the java value object(of the sourceValue class type)
         Constructor constructor = null;
         try {
             constructor = javatype.getConstructor(sourceValue.getClass());
             destValue = constructor.newInstance(sourceValue);
             return destValue;
         } catch (Exception e1) {        
           throw new ServiceException(e1);                               
         }
      }
    }
    
    
    @Concealed
    public Object convertToSDOValue(Type sdoType, Object bc4jValue) {
        if (bc4jValue == null) {
            return null;
        }        
        Class typeClass = sdoType.getInstanceClass();        
        return convertToSDOValue(typeClass, bc4jValue);
    }
    
    @Concealed
    public Object convertToSDOValue(Class sdoClassType, Object bc4jValue) {
        return convert(sdoClassType, bc4jValue);
    }


    /**
     * Null class or value gives null, and an exact class match returns the value itself.
     * Collections convert element by element with the same row and attribute. A Boolean target
     * with a row is mapped through the attribute's value maps, and a ClobDomain with a row becomes
     * a DataHandler in the attribute's service charset. Everything else goes to convert.
     */
    public Object convertToSDOValue(Class sdoClassType, Object bc4jValue, Row row, String attrName) {
        if ((sdoClassType == null) || (bc4jValue == null)){
            return null;
        }
        if (sdoClassType == bc4jValue.getClass()) {
            return bc4jValue;
        }
        if (bc4jValue instanceof Collection) {
            Iterator itr = ((Collection)bc4jValue).iterator();
            ArrayList retval = new ArrayList();
            while (itr.hasNext()) {
                Object oneSrc = itr.next();
                Object oneDest = convertToSDOValue(sdoClassType, oneSrc, row, attrName);
                retval.add(oneDest);
            } 
            return retval;
        }
        // The value's string form is matched against the maps' storage values. Example: if a map
        // stores "Y" with Java string "true", the value "Y" becomes "true" and convert then makes
        // a Boolean.
        if ((sdoClassType == Boolean.class) && row != null) {
             JboValueMap targetValueMap = JboValueMap.getMatchingValueMapByValue(row, attrName, bc4jValue.toString());
             if (mBug21925938Logger.isFine()) {
                 mBug21925938Logger.fine("bc4jValue="+bc4jValue+" row="+row.getKey()+" attrName="+attrName+" targetValueMap="+targetValueMap);
             }             
             // No matching map raises a JboException carrying the value, view object name and
             // attribute name. Before the throw, a severe log lists the attribute hints and every
             // map of the domain named by the JboValueMapProperty hint, unless the diagnostic
             // logger is at finest.
             if (targetValueMap == null) {
                 String voName = row.getStructureDef().getName();                 
                 JboException novalueException = new JboException(CSMessageBundle.class, "56009",
                                                                  new Object[] { bc4jValue.toString(), voName, attrName});                  
                 if (!mBug21925938Logger.isFinest()) {
                     AttributeHints attributeHints = row.getAttributeHints(attrName);              
                     String hint = attributeHints.getHint(null, "JboValueMapProperty");                     
                     DomainDefImpl ps =
                               hint != null ? DomainDefImpl.findDefObject(hint) : null;                      
                     mBug21925938Logger.severe("bc4jValue="+bc4jValue+" row="+row.getKey()+" attrName="+attrName+" attributeHints="+attributeHints+ " hint="+hint+" ps="+ps);
                     if (ps != null) {
                         List<JboValueMap> valuemaps = (List<JboValueMap>) ps.getProperty("AllJboValuesMapProperty");
                         mBug21925938Logger.severe("valuemaps="+valuemaps);
                         for (JboValueMap map: valuemaps) {                 
                             String mappedValue = map.getStorageValue();                            
                             // Only logged; the comparison result does not change the outcome.
                             Object mappedObj = TypeFactory.getInstance(bc4jValue.getClass(), mappedValue);
                             mBug21925938Logger.severe("map="+map+" mappedValue="+mappedValue+" mappedObj="+mappedObj + " mappedObj.equals(bc4jValue.toString())=" + mappedObj.equals(bc4jValue.toString()));
                         }                         
                     }
                 }
                 throw novalueException;
             }                                         
             bc4jValue = targetValueMap.getJavaStringValue();
        }  
        if (row != null && bc4jValue instanceof ClobDomain) {
            // The row's structure definition is cast to ViewObjectImpl to find the attribute whose
            // charset governs the encoding.
            ViewObjectImpl viewobject = (ViewObjectImpl)row.getStructureDef();                       
            AttributeDef attrDef = viewobject.findAttributeDef(attrName);
            Charset charset = SDOValueStoreHelper.INSTANCE.getServiceEncodingCharset(attrDef);
            return DataConversionHelper.convertToDataHandler((ClobDomain)bc4jValue, charset);                        
        } 
        return convert(sdoClassType, bc4jValue);
    }
    
    // convert to sdo value with no row
    @Restricted
    public Object convertToSDOValue(Class sdoClassType, Object bc4jValue, AttributeDef attrDef) {
        if ((sdoClassType == null) || (bc4jValue == null)){
            return null;
        }
        if (sdoClassType == bc4jValue.getClass()) {
            return bc4jValue;
        }
        if (bc4jValue instanceof Collection) {
            Iterator itr = ((Collection)bc4jValue).iterator();
            ArrayList retval = new ArrayList();
            while (itr.hasNext()) {
                Object oneSrc = itr.next();
                Object oneDest = convertToSDOValue(sdoClassType, oneSrc, attrDef);
                retval.add(oneDest);
            } 
            return retval;
        }
        
        if (attrDef != null && (sdoClassType == Boolean.class)) {                    
            String mappedType = JboValueMap.getValueTypeName(attrDef);
            if (Boolean.class.getName().equals(mappedType)) {
                List<JboValueMap> valuemaps = JboValueMap.getValueMapForAttribute((AttributeDefImpl)attrDef);            
                if (mBug21925938Logger.isFine()) {
                    mBug21925938Logger.fine("bc4jValue="+bc4jValue+" attrDef="+attrDef+"("+((AttributeDefImpl)attrDef).getFullName()+") valuemaps="+valuemaps);
                }                        
                boolean foundValue = false;
                String bc4jValueStr = bc4jValue.toString();
                // Linear search in list order; the first map whose storage value equals the
                // value's string wins, and its Java string value replaces the value.
                for (JboValueMap map: valuemaps) {                 
                    String storedValue = map.getStorageValue();                
                    if (mBug21925938Logger.isFine()) {
                        mBug21925938Logger.fine("map="+map+" storedValue="+storedValue);
                    }                    
                    if (storedValue.equals(bc4jValueStr)) {
                        bc4jValue = map.getJavaStringValue();
                        foundValue = true;
                        break;
                    }
                }   
                // The error carries the view definition and attribute names; the severe dump
                // repeats each map's comparison unless the diagnostic logger is at finest.
                if (!foundValue) {
                     String attrName = attrDef.getName();
                     String voName = ((AttributeDefImpl)attrDef).getDef().getName();
                     JboException novalueException = new JboException(CSMessageBundle.class, "56009",
                                                                      new Object[] { bc4jValueStr, voName, attrName});
                     if (!mBug21925938Logger.isFinest()) {
                         String hint = (String)attrDef.getProperty("JboValueMapProperty");
                         DomainDefImpl ps =
                                   hint != null ? DomainDefImpl.findDefObject(hint) : null;                      
                         mBug21925938Logger.severe("bc4jValue="+bc4jValue+" attrDef="+attrDef+"("+((AttributeDefImpl)attrDef).getFullName()+") hint="+hint+" ps="+ps+" valuemaps="+valuemaps+" bc4jValueStr="+bc4jValueStr);
                         for (JboValueMap map: valuemaps) {                 
                             String storedValue = map.getStorageValue();                            
                             mBug21925938Logger.severe("map="+map+" storedValue="+storedValue + " storedValue.equals(bc4jValueStr)="+storedValue.equals(bc4jValueStr));
                         }    
                     }
                     throw novalueException;
                } 
            }
        }
        
        // The charset comes from the attribute definition, and the DataHandler is returned without
        // going through convert.
        if (attrDef != null && bc4jValue instanceof ClobDomain) {
            Charset charset = SDOValueStoreHelper.INSTANCE.getServiceEncodingCharset(attrDef);
            return DataConversionHelper.convertToDataHandler((ClobDomain)bc4jValue, charset);                        
        }
        return convert(sdoClassType, bc4jValue);
    }


    
    
    @Concealed
    public Object convertToBC4JValue(Class targetClass, Object sdoValue) {
        return convert(targetClass, sdoValue);
    }
    
    @Restricted
    public Object convertToBC4JValue(Class targetClass, Object sdoValue, Row row, String attrName) {
        if ((targetClass == null) || (sdoValue == null)){
            return null;
        }
        if (targetClass == sdoValue.getClass()) {
            return sdoValue;
        }
        if (sdoValue instanceof Collection) {
            Iterator itr = ((Collection)sdoValue).iterator();
            ArrayList retval = new ArrayList();
            while (itr.hasNext()) {
                Object oneSrc = itr.next();
                Object oneDest = convertToBC4JValue(targetClass, oneSrc, row, attrName);
                retval.add(oneDest);
            } 
            return retval;
        }
        if ((sdoValue.getClass() == Boolean.class) && row != null) {                        
            JboValueMap targetValueMap = JboValueMap.getMatchingValueMapByName(row, attrName, sdoValue.toString());
            if (mBug21925938Logger.isFine()) {
                mBug21925938Logger.fine("sdoValue="+sdoValue+" row="+row.getKey()+" attrName="+attrName+" targetValueMap="+targetValueMap);
            }
            // No matching map raises a JboException with the value, view object name and attribute
            // name. As in the SDO direction, a severe dump of the domain's maps is written first
            // unless the diagnostic logger is at finest.
            if (targetValueMap == null) {
                String voName = row.getStructureDef().getName();                                    
                JboException novalueException =
                    new JboException(CSMessageBundle.class, "56008",
                                     new Object[] { sdoValue, voName, attrName });                
                if (!mBug21925938Logger.isFinest()) {
                    AttributeHints attributeHints = row.getAttributeHints(attrName);                 
                    String hint = attributeHints.getHint(null, "JboValueMapProperty");                        
                    DomainDefImpl ps =                                
                              hint != null ? DomainDefImpl.findDefObject(hint) : null;                     
                    mBug21925938Logger.severe("sdoValue="+sdoValue+" row="+row.getKey()+" attrName="+attrName+" attributeHints="+attributeHints+ " hint="+hint+" ps="+ps);
                    if (ps != null) {
                        List<JboValueMap> valuemaps = (List<JboValueMap>) ps.getProperty("AllJboValuesMapProperty");
                        mBug21925938Logger.severe("valuemaps="+valuemaps);
                        for (JboValueMap map: valuemaps) {                 
                             mBug21925938Logger.severe("map="+map+" map.getJavaStringValue()="+map.getJavaStringValue() + " map.getJavaStringValue().equals(sdoValue.toString())="+map.getJavaStringValue().equals(sdoValue.toString()));
                        }    
                    }
                }
                throw novalueException;
            } 
            // The storage string is then converted to the target class. Example: if the map for
            // "true" stores "Y" and the target is String, the result is "Y".
            sdoValue = targetValueMap.getStorageValue();
        }        
        if (row != null && ClobDomain.class.isAssignableFrom(targetClass)
            && sdoValue instanceof DataHandler) {
            ViewObjectImpl viewobject = (ViewObjectImpl)row.getStructureDef();                       
            AttributeDef attrDef = viewobject.findAttributeDef(attrName);
            Charset charset = SDOValueStoreHelper.INSTANCE.getServiceEncodingCharset(attrDef);
            return DataConversionHelper.convertToClobDomain((DataHandler)sdoValue, charset);                        
        } 
        return convert(targetClass, sdoValue);
    }
    
    @Restricted
    public Object convertToBC4JValue(Class targetClass, Object sdoValue, AttributeDef attrDef) {
        if ((targetClass == null) || (sdoValue == null)){
            return null;
        }
        if (targetClass == sdoValue.getClass()) {
            return sdoValue;
        }
        if (sdoValue instanceof Collection) {
            Iterator itr = ((Collection)sdoValue).iterator();
            ArrayList retval = new ArrayList();
            while (itr.hasNext()) {
                Object oneSrc = itr.next();
                Object oneDest = convertToBC4JValue(targetClass, oneSrc, attrDef);
                retval.add(oneDest);
            } 
            return retval;
        }        
        if (attrDef != null && (sdoValue.getClass() == Boolean.class)) {                    
            String mappedType = JboValueMap.getValueTypeName(attrDef);
            if (Boolean.class.getName().equals(mappedType)) {
                List<JboValueMap> valuemaps = JboValueMap.getValueMapForAttribute((AttributeDefImpl)attrDef);            
                if (mBug21925938Logger.isFine()) {
                    mBug21925938Logger.fine("sdoValue="+sdoValue+" attrDef="+attrDef+"("+((AttributeDefImpl)attrDef).getFullName()+") valuemaps="+valuemaps);
                }                                        
                boolean foundValue = false;
                for (JboValueMap map: valuemaps) {                 
                    String javaStringValue = map.getJavaStringValue();                
                    Boolean mappedValue = Boolean.valueOf(javaStringValue);
                    if (mBug21925938Logger.isFine()) {
                        mBug21925938Logger.fine("map="+map+" javaStringValue="+javaStringValue+" mappedValue="+mappedValue);
                    }                    
                    if (sdoValue.equals(mappedValue)) {
                        sdoValue = map.getStorageValue();
                        foundValue = true;
                        break;
                    }
                }
                // Unmatched values raise the same JboException as the row variant, with a severe
                // dump of each map's parsed value unless the diagnostic logger is at finest.
                if (!foundValue) {
                     String attrName = attrDef.getName();
                     String voName = ((AttributeDefImpl)attrDef).getDef().getName();
                     JboException novalueException =
                     new JboException(CSMessageBundle.class, "56008",
                                      new Object[] { sdoValue, voName, attrName });                    
                     if (!mBug21925938Logger.isFinest()) {
                         String hint = (String)attrDef.getProperty("JboValueMapProperty");
                         DomainDefImpl ps =
                                   hint != null ? DomainDefImpl.findDefObject(hint) : null;                      
                         mBug21925938Logger.severe("sdoValue="+sdoValue+" attrDef="+attrDef+"("+((AttributeDefImpl)attrDef).getFullName()+") hint="+hint+" ps="+ps+" valuemaps="+valuemaps);
                         for (JboValueMap map: valuemaps) {                 
                              String javaStringValue = map.getJavaStringValue();                
                              Boolean mappedValue = Boolean.valueOf(javaStringValue);                             
                              mBug21925938Logger.severe("map="+map+" javaStringValue="+javaStringValue+" mappedValue="+mappedValue+" sdoValue.equals(mappedValue)="+sdoValue.equals(mappedValue));
                         }    
                     }
                     throw novalueException;
                } 
            }
        }
        // Only a DataHandler bound for a ClobDomain target is decoded with the attribute's
        // charset; other pairs fall through to convert.
        if (attrDef != null && ClobDomain.class.isAssignableFrom(targetClass)
            && sdoValue instanceof DataHandler) {
            Charset charset = SDOValueStoreHelper.INSTANCE.getServiceEncodingCharset(attrDef);
            return DataConversionHelper.convertToClobDomain((DataHandler)sdoValue, charset);                        
        } 
        return convert(targetClass, sdoValue);
    }

 
    
    /**
     * Prints one line per property. Data-type properties show their value; other properties show
     * their type name and then each nested data object, one tab deeper. A null writer becomes a
     * wrapper on System.out, which is flushed but not closed. Many-valued complex properties are
     * expected to hold a List of DataObjects.
     */
    public void printDataObject(String indent, DataObject dataobject, PrintWriter writer) {
        if (dataobject == null)
            return;
        if (writer == null) {
            writer = new PrintWriter(System.out);
        }
        Type sdotype = dataobject.getType();
        List properties = sdotype.getProperties();
        Iterator itr = properties.iterator();
        while (itr.hasNext()) {
            Property property = (Property)itr.next();
            Object value = dataobject.get(property);
            Type type = property.getType();
            if (SDOValueStoreHelper.isDataType(type)) {
                writer.println(indent+"Property:\t"+property.getName()+ "\t\t"+value);                
            } else {               
                writer.println(indent+"Property:\t"+property.getName()+ " of Type "+type.getName());
                if (value == null) {
                    writer.println(indent+"\t\t null value:\t");
                } else if (property.isMany()) {
                    Iterator valueItr = ((List)value).iterator();
                    while (valueItr.hasNext()) {
                        DataObject sobject = (DataObject)valueItr.next();
                        printDataObject(indent+"\t", sobject, writer);                    
                    }
                } else {
                    printDataObject(indent+"\t", (DataObject)value, writer);                
                }
            }
        }
        writer.flush();
    }
    
    /**
     * Builds a data object for the element's namespace and local name and installs, before any
     * property is set, a value store made from the given row and the new object. Each child
     * element sets a data-type property from its text. A many-valued complex child adds a new row
     * to the row set attribute of the same name and recurses on it, and a single complex child
     * recurses on the row attribute.
     */
    public DataObject getDataObject(Element xmlelement, Row vrow) {
        String uri = xmlelement.getNamespaceURI();
        String name = xmlelement.getLocalName();
        QName qname = new QName(uri, name);
        // The type is resolved through the helper context current on this thread, so the element
        // must belong to a schema defined there.
        Type sdotype = getTypeHelper().getType(uri, name);
        DataObject dataobject = SDOHelper.INSTANCE.getDataFactory().create(sdotype);
        SDOValueStore valueStore = new SDOValueStore(vrow, dataobject);
        ((SDODataObject)dataobject)._setCurrentValueStore(valueStore);        
        NodeList childNodes = xmlelement.getChildNodes();
        for(int i=0; i<childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            // Only child elements carry property values; text between them is skipped.
            if (childNode.getNodeType() != Node.ELEMENT_NODE)
                continue;
            String cname = childNode.getLocalName();
            // Properties are matched by local name only; a child's namespace is not checked.
            Property cproperty = sdotype.getProperty(cname);       
            if(SDOValueStoreHelper.isDataType(cproperty.getType())) {
                // An empty element gives the empty string.
                String cvalue = childNode.getTextContent();
                dataobject.set(cproperty, cvalue);  
            } else {
                 if (cproperty.isMany()) {
                     RowSet cvalue = (RowSet)vrow.getAttribute(cname);                    
                     // Each repeated child element creates one new row in the detail row set, in
                     // document order.
                     Row newrow = cvalue.createRow();
                     DataObject cobject = getDataObject((Element)childNode, newrow);
                     dataobject.getList(cproperty).add(cobject);
                 } else {
                     Row cvalue = (Row)vrow.getAttribute(cname);    
                     DataObject cobject = getDataObject((Element)childNode, cvalue);
                     dataobject.set(cproperty, cobject);
                 } 
            }
        }
        return dataobject;
    }

    /**
     * The class is loaded through the thread's context class loader; any failure, including a
     * missing class, is logged as a warning and gives null.
     */
    public String getSDOHelperContextId(String serviceClassName) {
        String helperContextId = null;
        try {
            Class serviceClass = 
            Thread.currentThread().getContextClassLoader().loadClass(serviceClassName);
            helperContextId = getSDOHelperContextId(serviceClass);
        } catch (Exception e) {
            sLogger.warning(e);
        }
        return helperContextId;    
    }

    /**
     * Returns null when the interface has no PortableWebService annotation, because no SessionInfo
     * is built then.
     */
    public String getSDOHelperContextId(Class serviceInterface) {
        SessionInfo sessionInfo = getSessionInfo(null, serviceInterface);
        if (sessionInfo != null) {            
            return sessionInfo.getSDOHelperContextId();
        }
        return null;
    }


    /**
     * Checks stack frames 1 up to 9 and returns the id of the first frame class that resolves to
     * one. Example: a 25-frame stack checks frames 1 to 9, and a 5-frame stack checks frames 1 to
     * 4. Frames of this class resolve to null because it carries no PortableWebService annotation.
     */
    private String getSDOHelperContextId() {
        String localHelperContextId = null;
        StackTraceElement[] callstacks = Thread.currentThread().getStackTrace();
 
        //check the service clazz name to for SDOHelperContext ID
        if (callstacks != null && callstacks.length > 1) {
            //callstacks[0] is the Thread.currentThread call, ignore it
            int stackCount = 10;
            if (callstacks.length < stackCount) {
                stackCount = callstacks.length;
            }            
            for (int i = 1; i<stackCount; i++) {
                String callerClassName = callstacks[i].getClassName();
                localHelperContextId = getSDOHelperContextId(callerClassName);
                if (localHelperContextId != null) {
                    return localHelperContextId;
                }
            }
        }
        return localHelperContextId;
    }

    /**
     * A non-null class replaces the given QName with the one from its annotation. The tenant name
     * is used only outside the global partition, and the sandbox name is trimmed when non-blank.
     * Returns null when no QName is available.
     */
    private SessionInfo getSessionInfo(QName qname, Class serviceInterface) {
        if (serviceInterface != null) {
            qname = getServiceQName(serviceInterface);
        }
        String tenant = null;
        String sandboxName = null;
        if (qname != null) {
            String tenantName = TenantHelper.getTenantName();
            // tenant is always null at this point, so a non-global run uses the tenant name alone.
            if (!TenantHelper.isGlobal()) {
                if (tenant == null) {
                    tenant = tenantName;    
                } else {    
                    tenant = tenant+"_"+tenantName;
                }
            }
            // Logs "null" as the tenant for a global run.
            sLogger.info("Service is running under tenant: "+tenant);
            sandboxName = getMDSSandboxName();
            if (sandboxName != null && sandboxName.trim().length() > 0) {
                sandboxName = sandboxName.trim();
            }
            return new SessionInfo(qname.getNamespaceURI(), qname.getLocalPart(), tenant, sandboxName);
        }else {
            return null;
        }    
    }
    
    /**
     * Expects the current ADF context to carry an MDS session. The sandbox name comes from the
     * session options' version context and stays null when there are no options or no sandbox
     * usage.
     */
    private String getMDSSandboxName() {
        String sandboxName = null;
        // Get the mdssession in the adfcontext
        MDSSession  mdssession = (MDSSession )ADFContext.getCurrent().getMDSSessionAsObject();    
        // Get the versioncontext from session options
        SessionOptions sessOptions = mdssession.getSessionOptions();     
        if (sessOptions != null) { 
            VersionContext vctx = sessOptions.getVersionContext();
            // Extract the sandbox usage and read the sandbox name.
            SandboxUsage susage = SandboxHelper.getSandboxUsage(vctx);
            if(susage != null)   {
                sandboxName = susage.getSandboxName();
            }       
        }
        return sandboxName;
    }

    @Restricted
    public SDOType getSDOType(Type type) {
        // Fully qualified to reach the library's static helper, whose simple name clashes with
        // this class.
        return org.eclipse.persistence.sdo.SDOHelper.getType(type);
    }

    public SDOProperty getSDOProperty(Property property) {
        return org.eclipse.persistence.sdo.SDOHelper.getProperty(property);
    }

    /**
     * check if one Type is one primitive Type
     * @param type Type that require the check 
     * @return if the Type is one primitive Type, return true; otherwise, return false;
     */
    @Restricted
    public boolean isDataType(Type type) {
        return getSDOType(type).isDataType();
    }

    /**
     * check if one property is readOnly
     * @param property Property that require the check 
     * @return if the property is readOnly, return true; otherwise, return false;
     */    
    public boolean isReadOnly(Property property) {
        return getSDOProperty(property).isReadOnly();
    }

    /**
     * check if one property is nullable
     * @param property Property that require the check 
     * @return if the property is nullable, return true; otherwise, return false;
     */    
    public boolean isNullable(Property property) {
        return getSDOProperty(property).isNullable();
    }

    
    @Restricted
    public boolean isComplexDataType(Type type) {
        // True only when the instance class is exactly AmountType or MeasureType; subclasses and
        // every other type give false.
        type = getSDOType(type);
        Class typeClass = type.getInstanceClass();
        if (typeClass == AmountType.class || typeClass == MeasureType.class)
            return true;
        return false;
    }


    /**
     * Requires both that a context is registered under the id and that it carries the ADF provider
     * marker; contexts made by other providers return false.
     */
    public boolean hasADFDefinedHelperContext(String helperContextId) {
         boolean exist = SDOHelperContext.hasHelperContext(helperContextId);
         if (exist) {
             exist = isADFDefinedHelperContext((SDOHelperContext)SDOHelperContext.getHelperContext(helperContextId));
         }        
         return exist;         
    }
    
    /**
     * A null context, or one without the provider property, returns false.
     */
    private boolean isADFDefinedHelperContext(SDOHelperContext helperContext) {
        if (helperContext != null) {
            String provider = (String)helperContext.getProperty(SERVICE_PROVIDER);
            if (SERVICE_PROVIDER_ADF.equals(provider)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends each document name on its own line, each preceded by a newline. Returns the empty
     * string for a null context or a context without a document map.
     */
    public String getSchemaFileList(SDOHelperContext helperContext) {
        StringBuffer sb= new StringBuffer();
        if (helperContext != null) {
            Map docNameMap = (Map)helperContext.getProperty(MDS_DOCUMENT_MAP);
            if (docNameMap != null) {
                Set keySet = docNameMap.keySet();
                for (Object docName:keySet) {
                    sb.append("\n"+docName);
                }                
            }    
        }
        return sb.toString();
    }

    /**
     * Starts at the session's own id and walks parent ids until one equals pHelperContextId or the
     * chain ends. Example: ids C, then parent B, then parent A, with pHelperContextId A, returns
     * true on the third comparison.
     */
    protected boolean isRelatedHelperContext(String pHelperContextId, SessionInfo sessionInfo) {
        if ((pHelperContextId != null) && (sessionInfo != null)) {
            String helperContextId = sessionInfo.getSDOHelperContextId();
            if (pHelperContextId.equals(helperContextId)) {
                return true;
            }
            helperContextId = sessionInfo.getParentHelperContextId(helperContextId);
            while (helperContextId != null) {
                if (pHelperContextId.equals(helperContextId)) {
                    return true;
                }
                helperContextId = sessionInfo.getParentHelperContextId(helperContextId);
            }      
        }
        return false;
    }
  /**
   * Static fields initialize in textual order, so this logger is assigned after INSTANCE is
   * constructed; the constructor does not use it.
   */
  private static ADFLogger sLogger = ADFLogger.createADFLogger(SDOHelper.class);
}
