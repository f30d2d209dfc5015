/*
 * Same layout as AmountTypeImpl but with a unit code: the decimal value at property index 0 and
 * the unit code string at index 1 of the SDO data object.
 */
package oracle.jbo.common.service.types;

import java.math.BigDecimal;

import org.eclipse.persistence.sdo.SDODataObject;

public class MeasureTypeImpl extends SDODataObject implements MeasureType {   
    public static final int START_PROPERTY_INDEX = 0;
    public static final int END_PROPERTY_INDEX = 1;

    public BigDecimal getValue() {
        return getBigDecimal(0);
    }

    public void setValue(BigDecimal value) {
        set(0, value);
    }

    public String getUnitCode() {
        return getString(1);
    }

    public void setUnitCode(String value) {
        set(1, value);
    }
}
