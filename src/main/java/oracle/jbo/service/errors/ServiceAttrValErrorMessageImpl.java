package oracle.jbo.service.errors;

/**
 * Client abstraction for the service attribute validation error structure. This is the implementation class for
 * the ServiceAttrValErrorMessage interface
 */
public class ServiceAttrValErrorMessageImpl extends ServiceErrorMessageImpl implements ServiceAttrValErrorMessage {
     /**
     * The first index of this classe's attributes
     */
    public static final int START_PROPERTY_INDEX = ServiceErrorMessageImpl.END_PROPERTY_INDEX+1;

      /**
     * The last index of this classe's attributes
     */
    public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX+2;

    @Override
    public String getAttributeName() {
        return getString(START_PROPERTY_INDEX);
    }

    @Override
    public void setAttributeName(String value) {
        set(START_PROPERTY_INDEX, value);
    }

    @Override
    public Object getAttributeValue() {
        // The value is stored untyped, so it is read with get rather than getString.
        return get(START_PROPERTY_INDEX+1);
    }

    @Override
    public void setAttributeValue(Object value) {
        set(START_PROPERTY_INDEX+1, value);
    }

    @Override
    public String getObjectName() {
        return getString(START_PROPERTY_INDEX+2);
    }

    @Override
    public void setObjectName(String value) {
        set(START_PROPERTY_INDEX+2, value);
    }
}
