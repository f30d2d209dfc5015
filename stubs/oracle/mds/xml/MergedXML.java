// Stand-in for the metadata store's merged XML reader: the document (no customization layers
// exist in this store) serialized as a stream.
package oracle.mds.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.naming.ReferenceException;

public class MergedXML {
    public static InputStream getXMLInputStream(String absoluteName, MDSSession session)
        throws MetadataNotFoundException, ReferenceException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            TransformerFactory.newInstance().newTransformer()
                .transform(new DOMSource(session.getMetadataObject(absoluteName).getDocument()), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
