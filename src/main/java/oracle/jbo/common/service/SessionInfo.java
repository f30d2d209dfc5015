package oracle.jbo.common.service;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Wrapper to provide information about the current service session.
 */
public class SessionInfo 
{
	private String mServiceNamespace;
	private String mServiceName; 
	private String mEnterpriseId;
	private String mSandboxName;
	
	/**
	 * Map of parent helpercontextids. The key is the helpercontextid.
	 */
	private Map mHelperContextIdMap;
	
	private String mHelperContextId;
	private String mRootHelperContextId;
	private HashMap mSessionScope;

    /**
	 * Constructor - taking enterpriseid and sandboxname.
	 * 
	 * SDO helper context id is built using the from the service
	 * namespace and name. Additional the enterpriseid and the
	 * sandboxname are used to generate a unique identifier.
	 *
	 * @param svcNamespace
     * @param svcName
     * @param enterpriseId
     * @param sandboxName
     */
	public SessionInfo(final String svcNamespace,
					   final String svcName,
					   final String enterpriseId,
					   final String sandboxName)
	{
		mServiceNamespace = svcNamespace;
		mServiceName = svcName;
		mEnterpriseId = enterpriseId;
		mSandboxName = sandboxName;
		
		
		prepareHierarchy();
		
		mSessionScope = new HashMap();
	}
    
    /**
     * Constructor - taking enterpriseId and sandboxName.
     * 
     * The helpercontextid string of a parent service (baseHelpercontextId) 
     * is used to determain the servicenamespace and the servicename.
     * An additional enterpriseId and a sandboxName are used to set-up
     * an unique helpercontextid during this sessions lifetime.
     *
     * @param baseHelpercontextId
     * @param enterpriseId
     * @param sandboxName
     */
    public SessionInfo(final String baseHelpercontextId,
                       final String enterpriseId,
                       final String sandboxName)
	{
        // A temporary parsed instance; only its namespace and name are kept, and its enterprise id
        // and sandbox are replaced by the arguments.
        SessionInfo baseSessionInfo = new SessionInfo(baseHelpercontextId);
        mServiceNamespace = baseSessionInfo.getServiceNamespace();
        mServiceName = baseSessionInfo.getServiceName();
        
        mEnterpriseId = enterpriseId;
        mSandboxName = sandboxName;

        prepareHierarchy();
        
        mSessionScope = new HashMap();
    }
    
    /**
     * Constructor - using helpercontextid.
     * 
     * The helpercontextid string passed in will be used to determain:
     * servicenamespace and the servicename. An additional enterpriseId and a
     * sandboxName might be part of the helpercontextid and are as well 
     * extracted to build the helpercontextid within the context of an active session.
     *
     * @param helpercontextId
     */
    public SessionInfo(final String helpercontextId)
	{
	    // With a null id, the ids stay null, so getSDOHelperContextId returns null.
	    mSessionScope = new HashMap();
	    if ( helpercontextId != null)
	    {
            QName qname = this.getQName(helpercontextId);
            if (qname != null)
            {
                String qns = qname.getNamespaceURI();
                // A "{" inside the namespace means the id has the form enterpriseId + "{ns}name",
                // wrapped as the namespace of an outer QName whose local part is the sandbox.
                if (qns != null && qns.contains("{"))
                {
                    mSandboxName = qname.getLocalPart();
                    // The text before the first "{" is the enterprise id, and the rest is reparsed
                    // as the base "{ns}name".
                    mEnterpriseId = qns.substring(0, qns.indexOf("{"));
                    String baseHelperId = qns.substring(qns.indexOf("{"));
                    QName baseQName = QName.valueOf(baseHelperId);
                    if (baseQName != null)
                    {
                        mServiceNamespace = baseQName.getNamespaceURI();
                        mServiceName = baseQName.getLocalPart();
                    }
                }
                else
                {
                    // helpercontextid represents not sandbox information
                    mServiceNamespace = qname.getNamespaceURI();
                    mServiceName = qname.getLocalPart();
                }
            }
            
            prepareHierarchy();
	    }		
	}
    
    private QName getQName(String value)
    {
        if ((value != null) &&
            (value.length() > 1))
        {
            // With at most one "{", the whole value becomes the namespace with an empty local
            // part. Otherwise the namespace runs from the first "{" to the last "}".
            int beginNSIndx = value.indexOf("{");
            int lastBeginNSIndx = value.lastIndexOf("{");
            
            // check if only one namespace definition exists
            if (beginNSIndx == lastBeginNSIndx )
               return new QName(value,"");
            
            int endNSIndx = value.lastIndexOf("}");
            if (endNSIndx > 1)
            {
               String namespace = value.substring(beginNSIndx +1,endNSIndx);
               String local = value.substring(endNSIndx + 1);
               return new QName(namespace,local);
            }
        }  
        
        // Reached for null, one-character values, or a last "}" at index 0 or 1. QName rejects a
        // null local part, so a null value throws here.
        return new QName(value);   
    }
    
    private void prepareHierarchy()
    {
        QName qname;
        
        qname = new QName(mServiceNamespace,mServiceName); 
        // Ids are interned, so equal ids share one String instance.
        mRootHelperContextId = qname.toString().intern();
        mHelperContextId = mRootHelperContextId;

        mHelperContextIdMap = new HashMap();
        
        // Blank or whitespace-only values add no level. Example: with ns "urn:a", name "S",
        // enterprise "E" and sandbox "X", ids are "{urn:a}S", then "E{urn:a}S", then
        // "{E{urn:a}S}X".
        if (mEnterpriseId != null && mEnterpriseId.trim().length() > 0)
        {
            String ehelperContextId = (mEnterpriseId + mHelperContextId).intern();
            mHelperContextIdMap.put(ehelperContextId,mHelperContextId);
            
            mHelperContextId = ehelperContextId;
        }
        
        if (mSandboxName != null && mSandboxName.trim().length() > 0)
        {
            qname = new QName(mHelperContextId,mSandboxName);
            String shelperContextId = qname.toString().intern();
            mHelperContextIdMap.put(shelperContextId,mHelperContextId);
            
            mHelperContextId = shelperContextId;
        }
    }

	public String getServiceNamespace()
	{
		return mServiceNamespace;
	}
	
	public String getServiceName()
	{
		return mServiceName;
	}

    public String getEnterpriseId()
    {
        return mEnterpriseId;
    }

    public String getSandboxName()
    {
        return mSandboxName;
    }
	
	public String getSDOHelperContextId()
	{
		return mHelperContextId;
	}

    public String getParentHelperContextId(String helperContextId)
    {
        // This call neither creates nor changes the map, so a null map still throws on the next
        // line.
        if (mHelperContextIdMap == null)
            getSDOHelperContextId();
        
        // Returns null for the root id or any id not derived in this session.
        return (String) mHelperContextIdMap.get(helperContextId);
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
        mSessionScope.put(name,value);
    }

    /**
     * 
     *
     * @param name    The name (key) uniquely identifying the option.
     *
     * @return The option value.
     */
    public Object getSessionOption(String name)
    {
        return mSessionScope.get(name);
    }
    
    /**
     * Retrieves the rootHelperContextId.
     * 
     * The rootHelperContextId does not contain any enterprised, sandboxname.
     * It is generated from a namespace and a servicename.
     *
     * 
     * @see #getSDOHelperContextId
     */
    public String getRootHelperContextId()
    {
        return mRootHelperContextId;
    }
}
