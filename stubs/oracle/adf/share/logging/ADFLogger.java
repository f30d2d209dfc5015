// Stand-in for the framework's logger: a java.util.logging.Logger with the level shortcuts this
// code calls (message or throwable, and isLevel() checks).
package oracle.adf.share.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class ADFLogger extends Logger {
    private ADFLogger(String name) {
        super(name, null);
    }

    public static ADFLogger createADFLogger(Class clazz) {
        return createADFLogger(clazz.getName());
    }

    public static synchronized ADFLogger createADFLogger(String name) {
        Logger existing = LogManager.getLogManager().getLogger(name);
        if (existing instanceof ADFLogger) {
            return (ADFLogger)existing;
        }
        ADFLogger logger = new ADFLogger(name);
        LogManager.getLogManager().addLogger(logger);
        return logger;
    }

    public void log(String msg) {
        log(Level.FINE, msg);
    }

    public void severe(Throwable t) {
        log(Level.SEVERE, String.valueOf(t), t);
    }

    public void severe(String msg, Throwable t) {
        log(Level.SEVERE, msg, t);
    }

    public void warning(Throwable t) {
        log(Level.WARNING, String.valueOf(t), t);
    }

    public void warning(String msg, Throwable t) {
        log(Level.WARNING, msg, t);
    }

    public void info(String msg, Throwable t) {
        log(Level.INFO, msg, t);
    }

    public void fine(String msg, Throwable t) {
        log(Level.FINE, msg, t);
    }

    public void finer(Throwable t) {
        log(Level.FINER, String.valueOf(t), t);
    }

    public void finest(Throwable t) {
        log(Level.FINEST, String.valueOf(t), t);
    }

    public void finest(String msg, Throwable t) {
        log(Level.FINEST, msg, t);
    }

    public boolean isSevere() {
        return isLoggable(Level.SEVERE);
    }

    public boolean isWarning() {
        return isLoggable(Level.WARNING);
    }

    public boolean isInfo() {
        return isLoggable(Level.INFO);
    }

    public boolean isFine() {
        return isLoggable(Level.FINE);
    }

    public boolean isFiner() {
        return isLoggable(Level.FINER);
    }

    public boolean isFinest() {
        return isLoggable(Level.FINEST);
    }
}
