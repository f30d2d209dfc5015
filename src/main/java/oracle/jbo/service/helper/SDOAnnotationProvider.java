package oracle.jbo.service.helper;

import java.util.List;

import oracle.javatools.annotations.Exported;
import oracle.jbo.server.ViewAnnotations;

/**
 * Interface that describes all the information that must be provided to build an annotated XSD.
 */
@Exported
public interface SDOAnnotationProvider {

    /**
     * Returns user-friendly name for this item. If this method returns null the XSD name should be used.
     * 
     * @return user-friendly name for this item
     */
    String getDisplayName();

    /**
     * Returns description of the item
     * 
     * @return description of the item
     */
    String getDescription();

    /**
     * Returns lifecycle status of the item
     * 
     * @return lifecycle status of the item
     */
    String getLifecycle();

    /**
     * Returns the collection of keywords associated with the item
     * 
     * @return the collection of keywords associated with the item
     */
    List<String> getKeywords();

    /**
     * Returns the values of the specified category. A category may have multiple values associated with an item.
     * 
     * @param category the category for which values will be returned
     * @return the values of the specified category
     */
    List<String> getCategoryValues(ViewAnnotations.Category category);

    /**
     * Returns the documentation of the item. Each item in the list is a <code>String</code> array whose position 0
     * element is a name and position 1 element is an URL. No guarantees are made about the order of elements in the
     * list.
     * 
     * @return the documentation of the item
     */
    List<String[]> getDocumentation();

    /**
     * Returns the relationships of the item. Each item in the list is a <code>String</code> array whose position 0
     * element is the name of the relationship, and position 1 is the type of the relationship. No guarantees are made
     * about the order of elements in the list.
     * 
     * @return the relationships of the item
     */
    List<String[]> getRelationships();

    /**
     * Returns the list of names of attributes annotated by this provider.
     * 
     * @return the list of names of attributes annotated by this provider
     */
    List<String> getAttributeNames();

    /**
     * Returns the description of the specified attribute. Calling this method with a name not in the list returned from
     * <code>getAttributeNames</code> returns null.
     * 
     * @param name name of the attribute for which the description will be returned
     * @return the description of the specified attribute or null if no such attribute exists
     */
    String getAttributeDescription(String name);

    /**
     * Returns the lifecycle rating of the specified attribute. Calling this method with a name not in the list returned
     * from <code>getAttributeNames</code> returns null.
     * 
     * @param name name of the attribute for which the lifecycle rating will be returned
     * @return the lifecycle rating of the specified attribute or null if no such attribute exists
     */
    String getAttributeLifecycle(String name);

}
