/*
 * Contract for a decimal measure paired with a unit code string, serializable as a whole.
 */
package oracle.jbo.common.service.types;

import java.io.Serializable;
import java.math.BigDecimal;

public interface MeasureType extends Serializable {

    BigDecimal getValue();

    void setValue(BigDecimal value);

    String getUnitCode();

    void setUnitCode(String value);
}
