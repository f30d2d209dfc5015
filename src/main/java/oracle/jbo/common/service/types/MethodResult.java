/*
 * Base result data object exposing a message list; each typed result interface here extends it.
 */
package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

import java.util.List;

public interface MethodResult extends DataObject{

    public List getMessage();
    
    public void setMessage(List value);
}
