/*
 * Contract for processing options: return mode, exception return mode and whether partial failure
 * is allowed.
 */
package oracle.jbo.common.service.types;

import java.io.Serializable;

public interface ProcessControl extends Serializable {
    String getReturnMode();

    void setReturnMode(String value);

    String getExceptionReturnMode();

    void setExceptionReturnMode(String value);

    boolean getPartialFailureAllowed();

    void setPartialFailureAllowed(boolean value);
}
