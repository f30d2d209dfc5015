package oracle.jbo.common.service;

import java.util.Properties;

import javax.xml.namespace.QName;

import oracle.adf.share.DefaultContext;
import oracle.adf.share.Environment;
import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Restricted;
import oracle.jbo.common.sdo.SDOHelper;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Specialized ADFContext that provides access to Service specific context.
 */
public class ServiceADFContext extends DefaultContext 
{
	/**
	 * The delegate class name used when the property is not configured.
	 */
	private static final String sServiceContextDelegateDefault = "oracle.jbo.server.svc.DefaultContextDelegateImpl";
	private static final String sServiceContextDelegateProperty = "oracle.jbo.svc.context.delegate";
	private static String sServiceContextDelegate;
	private static final ADFLogger sTraceLogger; 
	
	/**
	 * Runs once per class loader. sServiceContextDelegate is the default when the resource or the
	 * property is absent.
	 */
	static 
	{
		sTraceLogger = ADFLogger.createADFLogger("oracle.adf.model.svc.trace.ServiceExecution");
		Properties props = ReflectionHelper.getPropertiesResource("oracle.jbo.server.svc.properties");
		sServiceContextDelegate = props.getProperty(sServiceContextDelegateProperty, sServiceContextDelegateDefault);
	}
	
	private SessionInfo mSessionInfo;	
	private Environment mEnv;
		
	/**
	 * Constructs a ServiceADFContext without an environment.
	 */
    @Restricted
    public ServiceADFContext()
    {
        // This constructor leaves mEnv null, so hasEnvironment returns false and loadEnvironment
        // returns null.
        this.setIsInServiceRequest(true);
    }    
    
	/**
	 * Constructs a ServiceADFContext with a WebServiceContext.
	 * 
	 * @param theContext is the Service's web context.
	 */
	public ServiceADFContext(Object theContext)
	{
		mEnv = new ServiceEnvironment(theContext);
		this.setIsInServiceRequest(true);		
	}
	
	protected Environment loadEnvironment()
	{	
		return mEnv;
	}

	public boolean hasEnvironment()
	{
		return mEnv != null;
	}	
	
	public String getSDOHelperContextId() 
	{
		// Throws NullPointerException if no SessionInfo has been set.
		return mSessionInfo.getSDOHelperContextId();		
	}
	

	public void setSessionInfo(final SessionInfo sinfo)
	{
		mSessionInfo = sinfo;
		// Clears any helper context set for a previous session so it is not reused with the new
		// one.
		mSDOHelperContext = null;  // reset it every time the sessioninfo is set
	}
	
	/**
	 * Returns the SessionInfo of the curent serivcerequest.
	 * 
	 * @return the session info of the service. Can be null.
	 */
	public SessionInfo getSessionInfo()
	{
		return mSessionInfo;
	}
	
	/**
	 * 
	 * adds an option to the services session scope.
	 * 
	 * An optiotns are operations that are valid for the duration of the service request. 
	 * 
	 * @param name    The name uniquely identifies the option
     * @param value   The value of the option. 
	 */
	public void setSessionOption(String name, Object value)
	{
		if (mSessionInfo != null)
		    mSessionInfo.setSessionOption(name,value);
	}
	
	/**
	 * 
	 *
	 * @param name    The name (key) uniquely identifying the option.
     *
     * @return The option value, or null if there is no session info.
	 *          
	 */
	public Object getSessionOption(String name)
	{
 	    if (mSessionInfo != null)
		   return mSessionInfo.getSessionOption(name);
 	    return null;
	}
		
	/*
	 * The SDO Helper context is the SDOs current scope. This is a temporal state that is valid for the duration of one SDO based invoctaion of service operation.
	 * 
	 * @param hcontext the helper context to be set.
	 */
	public void setSDOHelperContext(final SDOHelperContext hcontext)
	{
		mSDOHelperContext = hcontext;
		// The guard avoids building the message string when finest tracing is off.
		if(sTraceLogger.isFinest())
			sTraceLogger.finest("setting sdohelpercontext "+(hcontext != null ? hcontext.getIdentifier() : "NULL"));
	}
	
	/**
	 * 
	 * Gets the current SDO Helper context set for the duration of a service 
	 * operation invocation.
	 * 	 
	 * @return the current SDO helper context. Can be null if the operation is not SDO based.
	 */
	public SDOHelperContext getSDOHelperContext()
	{
		return mSDOHelperContext;
	}

	/*
	 * Sets the local SDO helper context id for the given qname and returns it.
	 */
	public String setSDOHelperContext(final QName helperContextQName)
	{
		// Delegates to SDOHelper; this context's mSDOHelperContext field is not changed.
		String hcontextid = SDOHelper.INSTANCE.setLocalSDOHelperContextId(helperContextQName, null);
		if(sTraceLogger.isFinest())
			sTraceLogger.finest("invoking "+helperContextQName.toString()+" with helpercontext "+hcontextid);
		return hcontextid;
	}
	
	/**
	 * Transient, so it is not kept if the context is serialized.
	 */
	private transient SDOHelperContext mSDOHelperContext;
	
	public static String getServiceContextDelegateClassName()
	{
		return sServiceContextDelegate;
	}
	
	public static void initThreadContext(Object svcContext)
	{
        ServiceADFContext sc = new ServiceADFContext(svcContext);
        // The new context becomes current for the calling thread.
        sc.setAsCurrent();		
	}

}
