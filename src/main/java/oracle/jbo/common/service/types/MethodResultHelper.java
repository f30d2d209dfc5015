/*
 * Looks up which result interface wraps a given Java return type. A static map, filled once when
 * the class loads, keys Class.getName() strings of primitive, array and library types to the
 * qualified name of the matching result interface, with void mapping to the base MethodResult.
 * getMethodResultType is a plain map read.
 */
package oracle.jbo.common.service.types;

import commonj.sdo.DataObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MethodResultHelper {
    private static Map<String, String> sJavaToSDOWrapperMap = new HashMap<String, String>();
    
    static {
        sJavaToSDOWrapperMap.put(MethodResultHelper.RETURN_TYPE_VOID, MethodResult.class.getName());  
        sJavaToSDOWrapperMap.put(BigDecimal.class.getName(), BigDecimalResult.class.getName());
        sJavaToSDOWrapperMap.put(BigInteger.class.getName(), BigIntegerResult.class.getName());
        sJavaToSDOWrapperMap.put(boolean.class.getName(), BooleanResult.class.getName());
        sJavaToSDOWrapperMap.put(byte.class.getName(), ByteResult.class.getName());  
        // Registers under the JVM array name that getName returns, [B, not the text byte[].
        sJavaToSDOWrapperMap.put(byte[].class.getName(), BytesResult.class.getName());
        sJavaToSDOWrapperMap.put(Date.class.getName(), DateResult.class.getName()); 
        sJavaToSDOWrapperMap.put(double.class.getName(), DoubleResult.class.getName());
        sJavaToSDOWrapperMap.put(float.class.getName(), FloatResult.class.getName());
        sJavaToSDOWrapperMap.put(int.class.getName(), IntegerResult.class.getName()); 
        sJavaToSDOWrapperMap.put(long.class.getName(), LongResult.class.getName()); 
        sJavaToSDOWrapperMap.put(short.class.getName(), ShortResult.class.getName()); 
        sJavaToSDOWrapperMap.put(String.class.getName(), StringResult.class.getName());
        // Given as a literal class name, so this class needs no compile-time reference to
        // DataHandler.
        sJavaToSDOWrapperMap.put("javax.activation.DataHandler", DataHandlerResult.class.getName()); 
        sJavaToSDOWrapperMap.put(DataObject.class.getName(), DataObjectResult.class.getName());
    }
    
    /**
     * Only exact registered names match: java.lang.Integer returns null because only int is a key.
     */
    public static String getMethodResultType(String primitiveClassName) {
        return sJavaToSDOWrapperMap.get(primitiveClassName);
    }
    
    protected static final String RETURN_TYPE_VOID = "void";
}
