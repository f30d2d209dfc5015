/*
 * Resolves the SDO helper context for an id. It first makes sure an ADF context is current,
 * creating a default one for this call and resetting it in the finally block. If no context is
 * registered under the id, it locks the cached pre-init context for that id, checks again, and
 * then defines the schema from the resource location and name stored as properties on that
 * pre-init context. Failures while defining are logged and rethrown as
 * ServiceDefineSchemaException. If there is still no context, a new SDOHelperContext built from
 * the given class loader is returned.
 */
package oracle.jbo.common.sdo;

import commonj.sdo.helper.HelperContext;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.service.errors.ServiceDefineSchemaException;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * It is possible that we can not define SDOHelperContext immediately, 
 * in which case a pre-init-SDOHelperContext will be created and cached. This resolver is associated 
 * with the pre-init-SDOHelperContext so that the helpercontext is defined (as needed) when it is 
 * visited.
 */

public class SDOHelperContextResolver implements SDOHelperContext.HelperContextResolver {

    private static final ADFLogger slogger = ADFLogger.createADFLogger("oracle.adf.model.svc.trace.ServiceExecution");

    @Override
    public HelperContext getHelperContext(String id, ClassLoader classLoader) {
        // Records whether this call created the ADF context, so the finally block resets only a
        // context it made and leaves a caller's context alone.
        boolean initiatedDefaultContext = false;
        if (!ADFContext.hasCurrent()) {            
            //init a default ADFContext
            ADFContext.initADFContext(null, null, null, null);
            initiatedDefaultContext = true;           
        }
        
        try {
            HelperContext context = SDOHelper.INSTANCE.getSDOHelperContext(id);
            if (context == null) {
                if (slogger.isInfo()) {
                    slogger.info("helpercontext for " + id + 
                                 "has not been defined yet, will try to check pre-init helpercontext holder!");
                }
                SDOHelperContext preinitHelperContext = SDOHelper.INSTANCE.getPreinitHelperContext(id);
                if (preinitHelperContext != null) {
                    // Locking on the shared pre-init object lets only one thread define the schema
                    // for this id; the repeat lookup inside the lock returns a context that
                    // another thread finished while this one waited.
                    synchronized (preinitHelperContext) {
                        //another thread may have defined the context, we simply return it
                        context = SDOHelper.INSTANCE.getSDOHelperContext(id);
                        if (context != null) {
                            return context;
                        }

                        String resourceLoc = (String)preinitHelperContext.getProperty(SDOHelper.RESOURCE_LOCATION);
                        String resourceName = (String)preinitHelperContext.getProperty(SDOHelper.RESOURCE_NAME);
                        try {
                            if (null != resourceLoc && null != resourceName) {
                                if (slogger.isInfo()) {
                                    slogger.info("defining sdohelpercontext(" + id + ") with resourceLog/resourceName " + 
                                                 resourceLoc + "/" + resourceName);
                                }
                                //define the SDOHelperContext for id with the given resource location and name
                                SDOHelper.INSTANCE.defineSchema(id, resourceLoc, resourceName);
                                
                                // defineSchema returns nothing, so the context is read back; if it
                                // is still null, the fallback below supplies a default context.
                                context = SDOHelper.INSTANCE.getSDOHelperContext(id);
                            } else {
                                // Without both properties nothing is defined, and the method goes
                                // on to return a new default context instead of failing.
                                slogger.severe("pre-init sdohelpercontext(" + preinitHelperContext + 
                                               ") doesn't hold resourceLoc and resourceName!");
                            }
                        } catch (Throwable e) {
                            if (slogger.isSevere()) {
                                slogger.severe("oracle.jbo.common.sdo.SDOHelperContextResolver can't define helpercontext with id " + 
                                               id, e);
                            }
                            // Any Throwable, including errors, is wrapped, so a failed definition
                            // reaches the caller and does not fall through to the default context.
                            throw new ServiceDefineSchemaException(e);
                        }
                    }
                } else {
                    slogger.severe("no pre-init sdohelpercontex is defined for sdohelpercontext(" + 
                                   id + ")!");
                }
            }
            
            // Reached when there is no pre-init holder, when its properties are missing, or when
            // defining the schema did not register a context.
            if (context == null) {
                context = new SDOHelperContext(id, classLoader);
                if (slogger.isSevere()) {
                    slogger.severe("oracle.jbo.common.sdo.SDOHelperContextResolver can't find helpercontext with id " + 
                                   id + ". A new default HelperContext is returned!");
                }
            }
            return context;
        } finally {
            if(initiatedDefaultContext){
                //we will remove the defaultContext
                ADFContext.resetADFContext(null);
            }
        }
    }
}
