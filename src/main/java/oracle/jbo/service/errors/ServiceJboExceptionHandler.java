/*
 * Implements JboExceptionHandler by collecting warnings into a list and ignoring exceptions and
 * end-of-piggyback notices. Its two message methods return a JboException's localized or detail
 * text. For a fixed set of error codes they instead return message 56012, formatted with the
 * original code, and ServiceExceptionHelper uses these methods for every message it builds.
 */
package oracle.jbo.service.errors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.jbo.JboException;
import oracle.jbo.JboExceptionHandler;
import oracle.jbo.JboWarning;

/**
 * Collects warnings and builds service messages for JboExceptions.
 */
public class ServiceJboExceptionHandler implements JboExceptionHandler {
    /**
     * getWarnings returns this live list; emptyWarnings swaps in a new list, so a list obtained
     * earlier keeps its entries.
     */
    private ArrayList warnings = new ArrayList();

    // error codes whose message is replaced by the generic message 56012
    private static Map SQL_STATEMENT_ERROR_CODE = new HashMap();

    static {
        SQL_STATEMENT_ERROR_CODE.put("26040", "26040");
        SQL_STATEMENT_ERROR_CODE.put("26041", "26041");
        SQL_STATEMENT_ERROR_CODE.put("26048", "26048");
        SQL_STATEMENT_ERROR_CODE.put("26044", "26044");
        SQL_STATEMENT_ERROR_CODE.put("27120", "27120");
        SQL_STATEMENT_ERROR_CODE.put("27121", "27121");
        SQL_STATEMENT_ERROR_CODE.put("27122", "27122");
        SQL_STATEMENT_ERROR_CODE.put("27123", "27123");
        SQL_STATEMENT_ERROR_CODE.put("27126", "27126");
    }

    public void handleException(Exception ex, boolean lastEntryInPiggyback) {
        // nothing to do here
    }

    public void handleWarning(JboWarning warn) {
        warnings.add(warn);
    }

    public void finishedProcessingPiggyback(Exception[] exArray) {
        // nothing to do here
    }

    public ArrayList getWarnings() {
        return this.warnings;
    }

    public void emptyWarnings() {
        this.warnings = new ArrayList();
    }


    public String getLocalizedMessage(JboException jex) {
        if (jex != null) {
            String errorCode = jex.getErrorCode();
            // Example: code 26041 yields the localized text of 56012 with parameter 26041; a null
            // code is not a key and falls through to the exception's own message.
            if (SQL_STATEMENT_ERROR_CODE.containsKey(errorCode)) {
                return ServiceExceptionHelper.getLocalizedMessage("56012", new Object[] {errorCode});
            } else {
                return jex.getLocalizedMessage();
            }
        } else {
            return null;
        }
    }

    public String getDetailMessage(JboException jex) {
        if (jex != null) {
            String errorCode = jex.getErrorCode();
            if (SQL_STATEMENT_ERROR_CODE.containsKey(errorCode)) {
                return ServiceExceptionHelper.getDetailMessage("56012", new Object[] {errorCode});
            } else {
                return jex.getDetailMessage();
            }

        } else {
            return null;
        }

    }
}
