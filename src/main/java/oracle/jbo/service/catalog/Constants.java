package oracle.jbo.service.catalog;

/**<p>Constant values for storing, retrieving or accessing the Service Catalog.</p>
 */
public class Constants {

  /**
   * The package-like path name for the mds namespace used to retrieve the svc catalog services files.
  */
  public static final String MDS_NS_PATH = "/oracle/apps/meta/adf/catalog/services/";

  /**
   * The metadata document extension to use for the services catalog document files.
   */
  public static final String DOC_FILE_EXT = ".xml";

  /**
   * The namespace used in the XML representation of the service document.
   */
  public static final String NS_SVC_CATALOG = "http://xmlns.oracle.com/adf/svc/catalog/";

  /**
   * The XML root element name for the service document.
   */
  public static final String DOC_ELEM_NAME = "services";

  /**
   * The name of the attribute on the root element that stores the name of the service document itself.
   */
  public static final String AT_NAME = "name";

  /**
   * The name of the attribute on the root element that stores the application the service belongs to.
   */
  public static final String AT_APPLICATION = "application";

  /**
   * The name of the element used for storing attributes for a single service.
   */
  public static final String EL_SERVICE = "service";

  /**
   * The name of the attribute on the service element that stores the web service provider's targetnamespace.
   */
  public static final String AT_TARGETNAMESPACE = "targetNamespace";

  /**
   * The name of the attribute on the service element that stores the lbo name.
   */
  public static final String AT_LBO = "lbo";

  /**
   * The name of the attribute on the service element that stores the lifecycle.
   */
  public static final String AT_LIFECYCLE = "lifecycle";

  /**
   * The name of the attribute on the service element that stores the xsd location.
   */
  public static final String AT_XSDLOCATION = "xsdLocation";

  /**
   * The name of the attribute on the service element that stores the wsdl address.
   */
  public static final String AT_WSDLADDRESS = "wsdlAddress";
}
