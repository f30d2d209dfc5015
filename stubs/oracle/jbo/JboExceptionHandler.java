// Stand-in for the framework's exception handler hook.
package oracle.jbo;

public interface JboExceptionHandler {
    void handleException(Exception ex, boolean lastEntryInPiggyback);

    void handleWarning(JboWarning warning);

    void finishedProcessingPiggyback(Exception[] exceptions);
}
