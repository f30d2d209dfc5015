// Stand-in for the framework's binary large object: bytes in memory, written through an output
// stream and read through an input stream.
package oracle.jbo.domain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BlobDomain {
    private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

    public BlobDomain() {
    }

    public BlobDomain(byte[] bytes) {
        mBytes.writeBytes(bytes);
    }

    public byte[] toByteArray() {
        return mBytes.toByteArray();
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(mBytes.toByteArray());
    }

    public void closeInputStream() {
    }

    /** Replaces the content with what is written. */
    public OutputStream getOutputStream() {
        mBytes.reset();
        return mBytes;
    }

    @Override
    public String toString() {
        return "BlobDomain(" + mBytes.size() + " bytes)";
    }
}
