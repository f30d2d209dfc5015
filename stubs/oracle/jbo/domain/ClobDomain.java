// Stand-in for the framework's character large object: text in memory, written through a writer.
package oracle.jbo.domain;

import java.io.StringWriter;
import java.io.Writer;

public class ClobDomain {
    private StringWriter mText = new StringWriter();

    public ClobDomain() {
    }

    public ClobDomain(String text) {
        mText.write(text);
    }

    /** Replaces the content with what is written. */
    public Writer getCharacterOutputStream() {
        mText = new StringWriter();
        return mText;
    }

    @Override
    public String toString() {
        return mText.toString();
    }
}
