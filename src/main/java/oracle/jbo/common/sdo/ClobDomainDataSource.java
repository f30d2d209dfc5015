package oracle.jbo.common.sdo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import javax.activation.DataSource;

import oracle.jbo.domain.ClobDomain;

/**
 * Exposes a ClobDomain as a DataSource for a DataHandler, encoding its text in the given charset
 * (UTF-8 when none is given); the content type starts null until setContentType is called.
 */
public class ClobDomainDataSource implements DataSource {
    private ClobDomain clobDomain;
    private Charset    charset;
    private String     contentType;

    public ClobDomainDataSource(ClobDomain clobDomain, Charset charset) {
        this.clobDomain = clobDomain;
        // A null charset falls back to UTF-8.
        this.charset = (charset != null) ? charset : StandardCharsets.UTF_8;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() {
        // Each call encodes the whole current text, so every stream starts from the beginning.
        return new ByteArrayInputStream(clobDomain.toString().getBytes(charset));
    }

    public String getName() {
        return clobDomain.toString();
    }

    /**
     * Decodes the bytes as they are written and writes the characters through to the ClobDomain,
     * so the text is complete without the stream being closed.
     */
    public OutputStream getOutputStream() {
        final Writer writer = clobDomain.getCharacterOutputStream();
        final CharsetDecoder decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                                              .onUnmappableCharacter(CodingErrorAction.REPLACE);
        return new OutputStream() {
            // Bytes of a character split across writes wait here until the rest arrive.
            private ByteBuffer pending = ByteBuffer.allocate(0);

            public void write(int b) throws IOException {
                write(new byte[] { (byte)b }, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                // Leftover bytes go in front of the new ones. Example in UTF-8: writing é as two
                // single-byte writes decodes nothing the first time and keeps one byte pending;
                // the second write decodes é.
                ByteBuffer in = ByteBuffer.allocate(pending.remaining() + len);
                in.put(pending).put(b, off, len).flip();
                // One char of room per input byte plus one, so a charset that never yields more
                // chars than bytes cannot overflow.
                CharBuffer out = CharBuffer.allocate(in.remaining() + 1);
                // endOfInput is false, so an incomplete trailing sequence stays in the buffer
                // instead of being replaced.
                decoder.decode(in, out, false);
                out.flip();
                writer.write(out.toString());
                writer.flush();
                // The buffer's position is past the decoded bytes; what remains is carried into
                // the next write.
                pending = in;
            }
        };
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
