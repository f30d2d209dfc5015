/*
 * Gives the service catalog its access to catalog documents stored in MDS. It lists document names
 * through an MDS query, and it reads, opens for editing, creates and deletes single documents
 * through the MDS session of the current ADFContext, addressing each one by the name that
 * buildDocumentName forms. flushChanges begins and then ends a flush of that current session.
 * Apart from a missing document in getMutableDocument, which yields null, MDS failures in the
 * single-document methods and in flushChanges are rethrown as PersistenceException with code 26000
 * and the cause attached.
 */
package oracle.jbo.service.catalog.internal;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.mds.MDSTransManager;
import oracle.jbo.PersistenceException;
import oracle.jbo.service.catalog.Constants;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.exception.MDSException;
import oracle.mds.query.Condition;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentQuery;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.MOTypeCondition;
import oracle.mds.query.NameCondition;
import oracle.mds.query.QueryFactory;
import oracle.mds.query.QueryItem;

import org.w3c.dom.Document;

/**
 * All the public supported class/method for accessing the Service Catalog 
 * runtime data. This class has a dependency on ADF and MDS.
 */
public final class Helper {
  /**
   * Shared by every method here and handed out through getLogger; each finest message is built
   * only after an isFinest check.
   */
  private final static ADFLogger _logger =
    ADFLogger.createADFLogger("oracle.adf.model.svc.log.ServicePublisher");


  // find all the service document names matching the application and service names
  // null values for one of the parameter means find all the values for that parameter
  public static List<String> getSvcCatalogDocumentNames(String appName, String svcName) {
    List<String> names = new ArrayList<String>();

    // Matches only metadata objects whose type is the element Constants.DOC_ELEM_NAME in the
    // catalog namespace.
    QueryItem svcCatDocument =
      new QueryItem(Constants.NS_SVC_CATALOG, Constants.DOC_ELEM_NAME);
    MOTypeCondition typeCond =
      ConditionFactory.createMOTypeCondition(svcCatDocument);
    NameCondition nameCond = buildNameCondition(appName, svcName);
    // A document must satisfy both the location and name test and the type test.
    Condition cond = nameCond.and(typeCond);
    MDSInstance mdsInstance = getMDSInstance();
    DocumentQuery query = QueryFactory.createDocumentQuery(mdsInstance, cond);
    Iterator<DocumentResult> results = query.execute();

    while (results.hasNext()) {
      // Absolute names are collected, so each one can be passed straight to findMetadataObject.
      names.add(results.next().getAbsoluteName());
    }

    query.close();

    return names;
  }

  /**
   * With both arguments null, the whole tree under MDS_NS_PATH is searched recursively for "%"
   * plus DOC_FILE_EXT, where "%" matches any name. For appName "HR" and svcName null, only the
   * package MDS_NS_PATH + "HR" is searched, without recursion. For appName null and svcName "Emp",
   * "Emp" plus the extension is sought under every application.
   */
  private static NameCondition buildNameCondition(String appName, String svcName) {
    String packagePath = Constants.MDS_NS_PATH;
    String documentName = "%";
    boolean recursive = true;

    if (svcName != null) {
      documentName = svcName;
    }

    if (appName != null) {
      packagePath =
          Constants.MDS_NS_PATH + appName;
      recursive = false;
    }

    documentName = documentName + Constants.DOC_FILE_EXT;
    return ConditionFactory.createNameCondition(packagePath, documentName, recursive);
  }

  /**
   * Takes a full absolute name rather than an application and service pair, and resolves it to a
   * reference before loading the object.
   */
  static MetadataObject findMetadataObject(String name) throws PersistenceException {
    try {
      if (_logger.isFinest()) {
        _logger.finest("Fetching MDS document: " + name);
      }
      final MDSSession session = getMDSSession();
      final MOReference moRef = session.getMOReference(name);
      return session.getMetadataObject(moRef);
    }
    catch (MDSException e) {
      PersistenceException pe = new PersistenceException("26000", null);
      pe.addToExceptions(e);
      throw pe;
    }
  }


  /**
   * Opens the document for editing. It returns null when the document does not exist, so a caller
   * can create it instead.
   */
  static Document getMutableDocument(String appName, String svcName) {
    final String name = buildDocumentName(appName, svcName);
    try {
      if (_logger.isFinest()) {
        _logger.finest("Fetching MDS document: " + name);
      }
      // MDS needs the MOReference for getMutableMO()
      final MDSSession session = getMDSSession();
      final MOReference moRef =
        session.getMOReference(name);
      MetadataObject mo = null;
      // The four-argument overload, with true as its last argument, is used only when
      // no-customization mode is not enabled for this session.
      if (!MDSTransManager.isMDSNoCustEnabled(session)) {
        mo = session.getMutableMO (moRef, null, null, true);
      }
      else {
        mo = session.getMutableMO (moRef, null, null);
      }
      Document document = mo.getDocument();
      if (_logger.isFinest()) {
        // Dumping the whole document is expensive, so it happens only at finest level.
        printMDSDocument(document);
      }
      return document;
    }
    catch (MetadataNotFoundException mnfe) {
      if (_logger.isFinest()) {
        _logger.finest("MDS document not found: " + name);
      }
      return null;
    }
    catch (MDSException e) {
      PersistenceException pe = new PersistenceException("26000", null);
      pe.addToExceptions(e);
      throw pe;
    }
  }

  /**
   * Stores the given DOM under the name built from appName and svcName, and returns the document
   * of the newly created metadata object.
   */
  static Document createMetadataObject(String appName, String svcName, Document document) {
    final String name = buildDocumentName(appName, svcName);
    try {
      if (_logger.isFinest()) {
        _logger.finest("Creating MDS document: " + name);
      }
      final MDSSession session = getMDSSession();
      final MetadataObject mo =
        session.createMetadataObject(name, document);
      return mo.getDocument();
    }
    catch (MDSException e) {
      PersistenceException pe = new PersistenceException("26000", null);
      pe.addToExceptions(e);
      throw pe;
    }
  }

  static void deleteMetadataObject(String appName, String svcName) {
    final String name = buildDocumentName(appName, svcName);
    try {
      if (_logger.isFinest()) {
        _logger.finest("Deleting MDS document: " + name);
      }
      final MDSSession session = getMDSSession();
      final MOReference moRef =
        session.getMOReference(name);
      session.deleteMetadataObject(moRef);
    }
    catch (MDSException e) {
      PersistenceException pe = new PersistenceException("26000", null);
      pe.addToExceptions(e);
      throw pe;
    }
  }

  /**
   * The begin call must come before the end call. Any exception from either call, not only an MDS
   * one, is wrapped in a PersistenceException with code 26000.
   */
  static void flushChanges() {
    try {
      MDSTransManager.beginFlushCurrentMDSSess();
      MDSTransManager.endFlushCurrentMDSSess();
    }
    catch(Exception e) {
      PersistenceException pe = new PersistenceException("26000", null);
      pe.addToExceptions(e);
      throw pe;
    }
  }


  private static MDSInstance getMDSInstance() {
    return (MDSInstance)ADFContext.getCurrent().getADFConfig().getMDSInstance(false);
  }

  /**
   * All session-based methods here work on the session bound to the current ADFContext.
   */
  private static MDSSession getMDSSession() {
    return (MDSSession)ADFContext.getCurrent().getMDSSessionAsObject();
  }

  /**
   * For example, appName "HR" and svcName "EmpSvc" give MDS_NS_PATH + "HR/EmpSvc" + DOC_FILE_EXT.
   */
  public static String buildDocumentName(String appName, String svcName){
    return new StringBuilder(Constants.MDS_NS_PATH).append(appName).append('/')
                                                                       .append(svcName).append(Constants.DOC_FILE_EXT)
                                                                       .toString();
  }

  /**
   * Catches Throwable, so a document that cannot be printed never breaks the fetch that logged it.
   */
  private static void printMDSDocument(Document document) {
    try {
      _logger.finest("Found document in MDS:\n" + getDocumentAsString(document));
    }
    catch (Throwable e) {
      _logger.finest("Cannot print MDS document", e);
    }
  }

  /**
   * Serializes the DOM with a default transformer and indented output.
   */
  public static String getDocumentAsString(Document document)
    throws TransformerException {
    Transformer transformer =
      TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    StringWriter writer = new StringWriter();
    transformer.transform(new DOMSource(document), new StreamResult(writer));
    return writer.toString();
  }

  static ADFLogger getLogger() {
    return _logger;
  }
}
