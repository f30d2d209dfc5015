/*
 * Stores the code, message, severity and detail of a ServiceMessage in the SDO data object at
 * property indexes 0 to 3, the range START_PROPERTY_INDEX and END_PROPERTY_INDEX record.
 */
package oracle.jbo.service.errors;

import java.util.List;

import org.eclipse.persistence.sdo.SDODataObject;

public class ServiceMessageImpl extends SDODataObject implements ServiceMessage {
    /**
     * The indexes address properties by position, so their order must match the property order of
     * the SDO type the object belongs to.
     */
    public final static int START_PROPERTY_INDEX = 0;
    public final static int END_PROPERTY_INDEX = 3;
    
    public ServiceMessageImpl() {
        super();
    }
    
    public String getCode()
    {
        return getString(0);
    }
    
    public void setCode(String code)
    {
        set(0, code);
    }
    
    public String getMessage()
    {
        return getString(1);
    }
    
    public void setMessage(String message)
    {
        set(1, message);
    }
    
    public String getSeverity()
    {
        return getString(2);
    }

    public void setSeverity(String severity)
    {
        set(2, severity);
    }
    
    public List getDetail()
    {
        return getList(3);
    }
    
    public void setDetail(List detail)
    {
        set(3, detail);
    }

}
