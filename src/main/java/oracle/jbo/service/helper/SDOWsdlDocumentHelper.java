/*
 * Static helpers for WSDL DOM documentation. appendDocCategories writes a docCategories element
 * holding one category element per string. getDocCategories reads those strings back.
 * buildTypesNameSpace derives a types namespace from a target namespace.
 */
package oracle.jbo.service.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SDOWsdlDocumentHelper
{
  public static void appendDocCategories(Document wsdlDoc, Element docEl, List<String> categories)
  {
    // The container is appended even when the list is empty, and categories keep the list's order.
    Element categoriesEl = wsdlDoc.createElement(EL_DOCCATEGORIES);
    docEl.appendChild(categoriesEl);

    for (String category : categories)
    {
      // create WSDL category element...
      Element categoryEl = wsdlDoc.createElement(EL_CATEGORY);
      categoriesEl.appendChild(categoryEl);

      // add text node inside DOM category element...
      Text text = wsdlDoc.createTextNode(category);
      categoryEl.appendChild(text);
    }
  }

  /**
   * Get the list of categories for an EL_DOCUMENTATION WSDL element.
   * @param docEl An EL_DOCUMENTATION WSDL element.
   * @return A list of category strings, or an empty list.
   */
  public static List<String> getDocCategories(Element docEl)
  {
    // getElementsByTagName searches all descendants, and only the first docCategories element
    // found is read.
    NodeList nodeList = docEl.getElementsByTagName(EL_DOCCATEGORIES);
    int length = nodeList.getLength();
    if (length == 0)
      return Collections.emptyList();

    Element categoriesEl = (Element)nodeList.item(0);
    nodeList = categoriesEl.getElementsByTagName(EL_CATEGORY);
    length = nodeList.getLength();
    if (length == 0)
      return Collections.emptyList();

    List<String> categories = new ArrayList<String>(length);
    for (int i = 0; i < length; i++)
    {
      Element categoryEl = (Element)nodeList.item(i);
      // Reads the value of each category's first child node and trims surrounding whitespace.
      categories.add(categoryEl.getFirstChild().getNodeValue().trim());
    }

    return categories;
  }

  public static String buildTypesNameSpace(String targetNS)
  {
    StringBuilder ns = new StringBuilder().append(targetNS);
    // A slash is added only when one is missing, so both ns and ns/ become ns/types/.
    if (ns.charAt(ns.length()-1) != '/') ns.append('/');
    ns.append(NS_SUFFIX_TYPES);
    return ns.toString();
  }
  
  private static final String EL_DOCCATEGORIES = "docCategories";

  private static final String EL_CATEGORY = "category";
  
  private static final String NS_SUFFIX_TYPES = "types/";
}
