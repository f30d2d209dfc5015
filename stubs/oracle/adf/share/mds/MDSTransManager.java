// Stand-in for the framework's metadata transaction helper: a begin/end flush pair saves the
// session's changes to the metadata store.
package oracle.adf.share.mds;

import oracle.adf.share.ADFContext;
import oracle.mds.core.MDSSession;

public class MDSTransManager {
    public static boolean isMDSNoCustEnabled(MDSSession session) {
        return true;
    }

    public static void beginFlush(MDSSession session) {
    }

    public static void endFlush(MDSSession session) {
        session.flushChanges();
    }

    public static void beginFlushCurrentMDSSess() {
        beginFlush(currentSession());
    }

    public static void endFlushCurrentMDSSess() {
        endFlush(currentSession());
    }

    private static MDSSession currentSession() {
        return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
    }
}
