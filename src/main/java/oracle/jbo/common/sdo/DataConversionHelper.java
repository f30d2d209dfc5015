package oracle.jbo.common.sdo;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.HashMap;

import javax.activation.DataHandler;

import oracle.jbo.domain.BlobDomain;
import oracle.jbo.domain.ClobDomain;
import oracle.jbo.domain.DBSequence;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Timestamp;
import oracle.jbo.service.errors.ServiceException;

/**
 *  Data Conversion Helper
 */
public class DataConversionHelper {
    /**
     * Cache keyed by destination class, holding maps from source class to the found conversion
     * Method; a null value records that no method exists.
     */
    private static HashMap convertMethodMap = new HashMap();

    /**
     * Convert from Number to BigInteger.
     */
    public static BigInteger convertToBigInteger(oracle.jbo.domain.Number source) {
        // Goes through longValue, so any fractional part is dropped: 12.75 becomes 12.
        return BigInteger.valueOf(source.longValue());
    }

    /**
     * Convert from DBSequence to BigInteger.
     */
    public static BigInteger convertToBigInteger(DBSequence source) {
        return BigInteger.valueOf(source.getValue());
    }

    /**
     * Convert from Number to BigDecimal.
     */
    public static BigDecimal convertToBigDecimal(oracle.jbo.domain.Number source) {
        return source.bigDecimalValue();
    }

    /**
     * Convert from DBSequence to BigDecimal.
     */
    public static BigDecimal convertToBigDecimal(DBSequence source) {
        return BigDecimal.valueOf(source.getValue());
    }

    /**
     * Convert from Integer to int
     */
    public static int convertToint(Integer source) {
        // Auto-unboxing throws NullPointerException when source is null; the same holds for the
        // other primitive converters below.
        return source;
    }

    /**
     * Convert from Long to long.
     */
    public static long convertTolong(Long source) {
        return source;
    }

    /**
     * Convert from Float to float.
     */
    public static float convertTofloat(Float source) {
        return source;
    }

    /**
     * Convert from Double to double.
     */
    public static double convertTodouble(Double source) {
        return source;
    }

    /**
     * Convert from Short to short.
     */
    public static short convertToshort(Short source) {
        return source;
    }

    // Convert from Date to String
    public static String convertToString(Date source) {
        // Formats via the java.sql.Date held by the domain, so only the date part appears in the
        // text.
        return source.dateValue().toString();
    }

    // Convert from Timestamp to String
    public static String convertToString(Timestamp source) {
        return source.toString();
    }

    /**
     * Convert from DataHandler to ClobDomain Data Source structure.
     */
    public static ClobDomain convertToClobDomain(DataHandler source) {
        // A null charset is passed on to ClobDomainDataSource to stand for the default.
        return convertToClobDomain(source, null);
    }

    /**
     * Convert from DataHandler to ClobDomain Data Source structure.
     */
    public static ClobDomain convertToClobDomain(DataHandler source,
                                                 Charset charset) {
        // The empty domain is filled through the data source's output stream, which applies the
        // charset.
        ClobDomain destValue = new ClobDomain();
        try {
            ClobDomainDataSource datasource = new ClobDomainDataSource(destValue,
                                                                       charset);
            // Copies the whole DataHandler content; an IOException is wrapped as the unchecked
            // ServiceException.
            source.writeTo(datasource.getOutputStream());
            return destValue;
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Convert from DataHandler to BlobDomain Data Source structure.
     */
    public static BlobDomain convertToBlobDomain(DataHandler source) {
        BlobDomain destValue = new BlobDomain();
        try {
            // Raw bytes are written straight into the new blob with no charset step.
            source.writeTo(destValue.getOutputStream());
            return destValue;
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Convert from BlobDomain to DataHandler Data Source structure.
     */
    public static DataHandler convertToDataHandler(BlobDomain source) {
        BlobDomainDataSource datasource =
            new BlobDomainDataSource(source);
        return new DataHandler(datasource);
    }

    /**
     * Convert from ClobDomain to DataHandler Data Source structure.
     */
    public static DataHandler convertToDataHandler(ClobDomain source,
                                                   Charset charset) {
        ClobDomainDataSource datasource =
            new ClobDomainDataSource(source, charset);
        return new DataHandler(datasource);
    }

    /**
     * Convert from ClobDomain to DataHandler using the default charset.
     */
    public static DataHandler convertToDataHandler(ClobDomain source) {
        return convertToDataHandler(source, null);
    }

    /**
     * Looks up the millisecond accessor by reflection, trying getTime first and longValue second,
     * so this compiles against domain classes that offer either.
     */
    public static java.sql.Timestamp convertToTimestamp(Date source) {
        Method method;
        try {
            method = Date.class.getMethod("getTime");
        } catch (NoSuchMethodException e) {
            // getTime() is not available on this version of BC, try to use longValue()
            try {
                method = Date.class.getMethod("longValue");
            } catch (NoSuchMethodException ex) {
                // Only the first lookup failure is wrapped, not the second.
                throw new ServiceException(e);
            }
        }

        try {
            // Assumes the found method returns a Long; any invoke or cast failure becomes a
            // ServiceException.
            Long timelong = (Long)method.invoke(source);
            return new java.sql.Timestamp(timelong);
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Finds the static convertTo<simple dest class name> method that takes exactly sourceClass;
     * for BigDecimal from DBSequence that is convertToBigDecimal(DBSequence). Returns null when
     * none exists.
     */
    public static synchronized Method getConversionMethod(Class destClass,
                                                          Class sourceClass) {
        HashMap methodMap =
            (HashMap)DataConversionHelper.convertMethodMap.get(destClass);
        if (methodMap == null) {
            methodMap = new HashMap();
            DataConversionHelper.convertMethodMap.put(destClass, methodMap);
        }
        Method method = (Method)methodMap.get(sourceClass);
        if (method == null) {
            String destClassName = destClass.getName();
            int idx = destClassName.lastIndexOf('.');
            // Primitive classes have no dot in their name, so int maps to convertToint.
            if (idx > 0) {
                destClassName = destClassName.substring(idx + 1);
            }
            String methodName = "convertTo" + destClassName;
            try {
                // getMethod matches parameter types exactly, so a subclass of a handled source
                // type finds nothing.
                method =
                        DataConversionHelper.class.getMethod(methodName, sourceClass);
            } catch (NoSuchMethodException e) {
                method = null;
            }
            // A miss is stored as null, but a null entry still fails the check above, so the
            // lookup is repeated on later calls.
            methodMap.put(sourceClass, method);
        }
        return method;
    }

}
