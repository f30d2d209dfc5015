package oracle.jbo.service.errors;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * SDO-backed message shape. Implementations read and write fields by property index, so the
 * property order is fixed.
 */
public interface ServiceMessage extends DataObject
{
    /**
     * Gets the code property
     * @return Error or warning code
     */
    public String getCode();

    /**
     * Sets the code property
     * @param code Error or warning code 
     */   
    public void setCode(String code);

    /**
     * Gets the message
     * @return Error or warning message
     */
    public String getMessage();

    /**
     * Sets the error or warning message
     * @param message Error or warning message
     */
    public void setMessage(String message);
    
    /**
     * One of the ServiceExceptionHelper SEVERITY_* strings.
     */
    public String getSeverity();
    
    public void setSeverity(String severity);
    
    /**
     * Nested messages; helpers add to this list in place.
     */
    public List getDetail();
    
    public void setDetail(List detail);
}
