/*
 * Wraps a BlobDomain as a JavaBeans Activation DataSource so that a DataHandler can read or write
 * its bytes. Streams come straight from the domain and the name is the domain's toString. The
 * content type is kept here and stays null until it is set.
 */
package oracle.jbo.common.sdo;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

import oracle.jbo.domain.BlobDomain;

public class BlobDomainDataSource implements DataSource {
    private BlobDomain blobDomain;
    private String     contentType;

    public BlobDomainDataSource(BlobDomain blobDomain) {
        this.blobDomain = blobDomain;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() {
        blobDomain.closeInputStream();
        return blobDomain.getInputStream();
    }

    public String getName() {
        return blobDomain.toString();
    }

    public OutputStream getOutputStream() {
        return blobDomain.getOutputStream();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
