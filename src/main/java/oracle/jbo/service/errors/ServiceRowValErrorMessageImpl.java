/*
 * Adds one property, the object name, stored at SDO property index 6; start and end index are
 * equal, so the range covers only it.
 */
package oracle.jbo.service.errors;

public class ServiceRowValErrorMessageImpl
    extends ServiceErrorMessageImpl implements ServiceRowValErrorMessage {
    public final static int START_PROPERTY_INDEX = 6;
    public final static int END_PROPERTY_INDEX = 6;
    
    public ServiceRowValErrorMessageImpl() {
        super();
    }
    
    public String getObjectName(){
        return getString(START_PROPERTY_INDEX);
    }
    
    public void setObjectName(String objName){
        set(START_PROPERTY_INDEX, objName);
    }

}
