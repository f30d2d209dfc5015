/*
 * Backs AmountType with an SDO data object: the decimal value sits at property index 0 and the
 * currency code at index 1.
 */
package oracle.jbo.common.service.types;

import java.math.BigDecimal;

import org.eclipse.persistence.sdo.SDODataObject;

public class AmountTypeImpl extends SDODataObject implements AmountType {
    /**
     * Start and end bound the property indices the accessors use, 0 through 1 inclusive.
     */
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 1;

    public BigDecimal getValue() {
        return getBigDecimal(0);
    }

    public void setValue(BigDecimal value) {
        set(0, value);
    }

    public String getCurrencyCode() {
        return getString(1);
    }

    public void setCurrencyCode(String value) {
        set(1, value);
    }
}
