// Stand-in for the framework's base exception: an error code whose text comes from a message
// bundle (formatted with the parameters), a severity, nested detail exceptions and a source object.
package oracle.jbo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class JboException extends RuntimeException {
    public static final int SEVERITY_ERROR = 0;
    public static final int SEVERITY_RECOVERABLE_ERROR = -1;
    public static final int SEVERITY_WARNING = 1;

    private final Class mResourceClass;
    private final String mErrorCode;
    private final Object[] mErrorParameters;
    private final String mText;
    private int mSeverity = SEVERITY_ERROR;
    private final List<Throwable> mDetails = new ArrayList<Throwable>();
    private Object mSource;

    public JboException(String message) {
        this(message, null, null);
    }

    public JboException(String message, String errorCode, Object[] params) {
        mResourceClass = null;
        mErrorCode = errorCode;
        mErrorParameters = params;
        mText = message;
    }

    public JboException(Class resourceClass, String errorCode, Object[] params) {
        mResourceClass = resourceClass;
        mErrorCode = errorCode;
        mErrorParameters = params;
        mText = null;
    }

    public JboException(Throwable cause) {
        super(cause);
        mResourceClass = null;
        mErrorCode = cause instanceof JboException ? ((JboException)cause).getErrorCode() : null;
        mErrorParameters = null;
        mText = cause.getLocalizedMessage();
        addToExceptions(cause);
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public Object[] getErrorParameters() {
        return mErrorParameters;
    }

    public int getSeverity() {
        return mSeverity;
    }

    public void setSeverity(int severity) {
        mSeverity = severity;
    }

    public Object getSource() {
        return mSource;
    }

    public void setSource(Object source) {
        mSource = source;
    }

    public Throwable[] getExceptions() {
        return mDetails.toArray(new Throwable[mDetails.size()]);
    }

    public void addToExceptions(Object ex) {
        mDetails.add((Throwable)ex);
    }

    /**
     * The bundle text of the error code formatted with the parameters, or the text given.
     */
    @Override
    public String getLocalizedMessage() {
        if (mResourceClass == null) {
            return mText;
        }
        String pattern = ResourceBundle.getBundle(mResourceClass.getName()).getString(mErrorCode);
        return mErrorParameters == null ? pattern : MessageFormat.format(pattern, mErrorParameters);
    }

    @Override
    public String getMessage() {
        String text = getLocalizedMessage();
        return mErrorCode == null ? text : "JBO-" + mErrorCode + ": " + text;
    }

    /** The message with its error code. */
    public String getDetailMessage() {
        return getMessage();
    }
}
