package oracle.jbo.common.service;

import javax.xml.ws.WebServiceContext;

import oracle.adf.share.ADFContext;
import oracle.adfinternal.share.ADFContextCreator;

/**
 * Custom implementation for creation of "Service" ADFContexts
 * <p>
 * This class overrides the default implementation of
 * ADFContextCreator in order to control the creation of
 * ServiceADFContexts.
 */
public class ServiceADFContextCreator extends ADFContextCreator 
{
    public ADFContext initThreadContext(Object context, ParamContext paramContext)
    {
        // Returns null for any other context type, including null, and creates no context in that
        // case.
        if(!(context instanceof WebServiceContext)) 
        {
            return null;
        }

        ServiceADFContext.initThreadContext(context);

        // Reads back the context that initThreadContext just made current on this thread.
        return ADFContext.findCurrent();
    }  
}
