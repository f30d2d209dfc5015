// Stand-in for the framework's value factory: builds domain values (Number, Date, Timestamp,
// Char, DBSequence, ClobDomain, BlobDomain) and Java numbers from Java values, Numbers or text, and
// gives the Java value of a Timestamp or Char. Any other pair is refused.
package oracle.jbo.domain;

import java.math.BigDecimal;
import java.math.BigInteger;

public class TypeFactory {
    public static Object getInstance(Class target, Object value) {
        if (value == null || target.isInstance(value)) {
            return value;
        }
        boolean javaNumber = value instanceof java.lang.Number;
        // A Number gives the primitive-like Java numbers; BigDecimal and BigInteger are left to
        // the project's own conversions.
        boolean domainNumber = value instanceof Number && target != BigDecimal.class && target != BigInteger.class;
        if (value instanceof String || javaNumber || domainNumber) {
            BigDecimal number = null;
            try {
                number = domainNumber ? ((Number)value).bigDecimalValue() : new BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
                number = null;
            }
            if (number != null) {
                if (target == Number.class) {
                    return new Number(number);
                } else if (target == DBSequence.class) {
                    return new DBSequence(number.longValueExact());
                } else if (target == BigDecimal.class) {
                    return number;
                } else if (target == BigInteger.class) {
                    return number.toBigIntegerExact();
                } else if (target == Integer.class || target == int.class) {
                    return number.intValueExact();
                } else if (target == Long.class || target == long.class) {
                    return number.longValueExact();
                } else if (target == Short.class || target == short.class) {
                    return number.shortValueExact();
                } else if (target == Double.class || target == double.class) {
                    return number.doubleValue();
                } else if (target == Float.class || target == float.class) {
                    return number.floatValue();
                }
            }
        }
        if (value instanceof String) {
            String text = (String)value;
            if (target == Char.class) {
                return new Char(text);
            } else if (target == ClobDomain.class) {
                return new ClobDomain(text);
            } else if (target == Date.class) {
                return new Date(text.trim().length() <= 10 ? java.sql.Date.valueOf(text.trim()) :
                                java.sql.Timestamp.valueOf(text.trim()));
            } else if (Timestamp.class.isAssignableFrom(target)) {
                return new Timestamp(java.sql.Timestamp.valueOf(text.trim()));
            }
        }
        if (value instanceof java.util.Date) {
            if (target == Date.class) {
                return new Date((java.util.Date)value);
            } else if (target == Timestamp.class) {
                return new Timestamp((java.util.Date)value);
            }
        }
        if (value instanceof byte[] && target == BlobDomain.class) {
            return new BlobDomain((byte[])value);
        }
        if (value instanceof Timestamp && target == java.sql.Timestamp.class) {
            return ((Timestamp)value).timestampValue();
        }
        if (value instanceof Char && target == String.class) {
            return value.toString();
        }
        // This stub fails with IllegalArgumentException, where the framework's TypeFactory reports
        // a failed conversion as a DataCreationException (JBO-25009).
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " to " + target.getName());
    }
}
