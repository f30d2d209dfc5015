/*
 * Contract for a decimal amount paired with a currency code string, serializable as a whole.
 */
package oracle.jbo.common.service.types;

import java.io.Serializable;
import java.math.BigDecimal;

public interface AmountType extends Serializable {
    BigDecimal getValue();

    void setValue(BigDecimal value);

    String getCurrencyCode();

    void setCurrencyCode(String value);
}
