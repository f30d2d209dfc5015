/*
 * Empties the schema-level documentation element of a Service Data XSD schema and rebuilds its
 * content, and also reads parts of that content back. The update path takes the schema's first
 * annotation and that annotation's first documentation element, and removes every child of the
 * documentation element. Given a provider, it then appends name, description, lifecycle, keywords,
 * category values, document links, relationships and per-attribute details, in that fixed order.
 * Each append step receives and returns the same documentation element, and creates it and any
 * missing annotation only when the first non-empty value arrives. The public write helpers add
 * plain or oer-namespaced children to a DOM element, and the getters parse lifecycle, category
 * values and relationships from such an element.
 */
package oracle.jbo.service.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.AnnotationSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.BaseSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.DocumentationSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.server.ViewAnnotations;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds only static helpers, and the public constructor keeps no state.
 */
public class SDOXsdDocumentHelper {
    /**
     * Namespace of every oer-prefixed element written here, and the namespace searched by
     * getLifecycle, getCategoryValues and getRelationships.
     */
    public static final String OER_NS_URI = "http://xmlns.oracle.com/oer";
    /**
     * Joined to local names when oer elements are created, and bound to OER_NS_URI on the
     * documentation element by addOerNamespaceDecl.
     */
    public static final String OER_NS_PREFIX = "oer";
    /**
     * lifecycle, category and relationship are local names inside OER_NS_URI, while name and value
     * are written with no namespace.
     */
    private static final String EL_LIFECYCLE = "lifecycle";
    private static final String EL_CATEGORY = "category";
    private static final String EL_NAME = "name";
    private static final String EL_VALUE = "value";
    private static final String EL_REL = "relationship";
    /**
     * target and type are attribute names on relationship elements, not element names.
     */
    private static final String EL_REL_TARGET = "target";
    private static final String EL_REL_TYPE = "type";

    /**
    * Creates a new instance of SDOXsdDocumentHelper
    */
    public SDOXsdDocumentHelper() {
    }

    // cleanup a Service Data xsd document of all OER related content, then optionally set information from the provider
    public static void updateXsdDocumentation(Document xsdDoc, SDOAnnotationProvider provider) throws Exception {
        // Converts the DOM root into the schema element model, and the edits below go through the
        // DOM elements that this model exposes.
        SchemaSchemaElement schema = SDOTypeBuilder.deserializeSchema(xsdDoc.getDocumentElement());

        // With a null provider this call only empties the existing documentation element.
        updateXsdDocumentation(schema, provider);
    }

    /**
     * Update the xsd documentation. All OER related content will be cleaned up.  If a provider is supplied, then OER content is then set.
     * @param schema the schema to update
     * @param provider the annotations
     */
    static void updateXsdDocumentation(SchemaSchemaElement schema, SDOAnnotationProvider provider) {
        // Only the first annotation directly under the schema is used, and any later annotations
        // are left untouched.
        AnnotationSchemaElement annotation = null;
        for(Iterator childIter = schema.getChildElements(); childIter.hasNext();) {
            Object child = childIter.next();

            if(child instanceof  AnnotationSchemaElement) {
                annotation = (AnnotationSchemaElement) child;
                break;
            }
        }
        

        // In the same way, only the first documentation child of that annotation is emptied and
        // reused, and any further documentation children keep their content.
        DocumentationSchemaElement documentation = null;
        if(annotation != null) {
            for(Iterator childIter = annotation.getChildElements(); childIter.hasNext(); ) {
                // Every child of the annotation is expected to be a BaseSchemaElement so that its
                // DOM element can be reached.
                BaseSchemaElement child = (BaseSchemaElement) childIter.next();

                if(child instanceof DocumentationSchemaElement) {
                    // clear out the children
                    Element docEl = child.getDOMElement();
                    NodeList nl = docEl.getChildNodes();
                    // The NodeList is live, so removing item 0 shrinks it, and repeating that
                    // empties the element. Stepping an index forward would skip nodes instead:
                    // with children a, b and c, removing index 0 and then index 1 takes only a and
                    // c.
                    while( nl.getLength() > 0) {
                        docEl.removeChild( nl.item(0));
                    }

                    documentation = (DocumentationSchemaElement) child;
                    break;
                }
            }
        }

        // The order of these calls sets the order of the children in the documentation element.
        // Each call passes the possibly new element on, so at most one documentation element is
        // created per update.
        if( provider != null) {
            documentation = appendName(schema, annotation, documentation, provider);
            documentation = appendDescription(schema, annotation, documentation, provider);
            documentation = appendLifecycle(schema, annotation, documentation, provider);
            documentation = appendKeywords(schema, annotation, documentation, provider);
            // Each of the three categories becomes its own oer:category element, in this order,
            // and only when the provider has values for it.
            documentation = appendCategoryValues(schema, annotation, documentation, provider, ViewAnnotations.Category.LBA);
            documentation = appendCategoryValues(schema, annotation, documentation, provider, ViewAnnotations.Category.LBO);
            documentation = appendCategoryValues(schema, annotation, documentation, provider, ViewAnnotations.Category.CES);
            documentation = appendDocumentation(schema, annotation, documentation, provider);
            documentation = appendRelationships(schema, annotation, documentation, provider);
            documentation = appendAttributeDocumentation(schema, annotation, documentation, provider);
        }
    }

    // append name if one exists, return the documentation element
    private static DocumentationSchemaElement appendName(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider) {
        // A null or empty display name writes nothing and leaves documentation unchanged, possibly
        // still null.
        String displayName = provider.getDisplayName();
        if( displayName != null && displayName.length() > 0) {
            if( documentation == null) {
                documentation = createDocEl(schema, annotation);
            }
            // The name is written as an unprefixed name element that holds the text.
            writeNameInternal(schema.getDoc(), documentation.getDOMElement(), displayName);
        }

        return documentation;
    }

    // append description if one exits, return the documentation element
    private static DocumentationSchemaElement appendDescription(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider) {
        // Follows appendName: nothing is written and no element is created for null or empty text.
        String description = provider.getDescription();
        if( description != null && description.length() > 0) {
            if( documentation == null) {
                documentation = createDocEl(schema, annotation);
            }
            writeDescriptionInternal(schema.getDoc(), documentation.getDOMElement(), description);
        }

        return documentation;
    }

    // append lifecycle if it exists, return the documentation element
    private static DocumentationSchemaElement appendLifecycle(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider) {
        String lifecycle = provider.getLifecycle();
        if( lifecycle != null && lifecycle.length() > 0) {
            if( documentation == null) {
                documentation = createDocEl(schema, annotation);
            }
            writeLifecycleInternal(schema.getDoc(), documentation.getDOMElement(), lifecycle);
        }

        return documentation;
    }

    // append keywords if any exist, return the DocumentationSchemaElement
    private static DocumentationSchemaElement appendKeywords(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider) {
        // A null or empty list writes nothing, and otherwise all keywords go into one keywords
        // element.
        List<String> keywords = provider.getKeywords();
        if( keywords != null && keywords.size() > 0) {
            if( documentation == null) {
                documentation = createDocEl(schema, annotation);
            }
            writeKeywordsInternal(schema.getDoc(), documentation.getDOMElement(), keywords);
        }

        return documentation;
    }

    // append category values if any exist
    private static DocumentationSchemaElement appendCategoryValues(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider,
                                    ViewAnnotations.Category category) {
        List<String> categoryValues = provider.getCategoryValues(category);
        if( categoryValues != null && categoryValues.size() > 0) {
            if( documentation == null) {
                documentation = createDocEl(schema, annotation);
            }
            writeCategoryValuesInternal( schema.getDoc(), documentation.getDOMElement(), category, categoryValues);
        }
        return documentation;
    }

    // append documentation if any exist
    private static DocumentationSchemaElement appendDocumentation(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider) {
        // Each entry is a store/href pair, read as described at writeDocumentationInternal.
        List<String[]> documentList = provider.getDocumentation();
        if( documentList != null && documentList.size() > 0) {
            if( documentation == null) {
                documentation = createDocEl(schema, annotation);
            }
            writeDocumentationInternal( schema.getDoc(), documentation.getDOMElement(), documentList);
        }
        return documentation;
    }

    // append relationships if any exist
    private static DocumentationSchemaElement appendRelationships(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider) {
        // Each entry is a target/type pair, read as described at writeRelationshipsInternal.
        List<String[]> relationList = provider.getRelationships();
        if( relationList != null && relationList.size() > 0) {
            if( documentation == null) {
                documentation = createDocEl(schema, annotation);
            }
            writeRelationshipsInternal( schema.getDoc(), documentation.getDOMElement(), relationList);
        }
        return documentation;
    }

    // append attribute documentation if any exist
    private static DocumentationSchemaElement appendAttributeDocumentation(SchemaSchemaElement schema, AnnotationSchemaElement annotation,
                                    DocumentationSchemaElement documentation, SDOAnnotationProvider provider) {        
        // A null list skips the step. An empty list, or attributes that have neither a description
        // nor a lifecycle, write nothing.
        List<String> attributes = provider.getAttributeNames();
        if( attributes != null) {

            Document document = schema.getDoc();
            Element attributesEl = null;
            
            for(String name : attributes) {
                String description = provider.getAttributeDescription(name);
                String lifecycle = provider.getAttributeLifecycle(name);

                // Example: names [A, B], where A has neither value and B has lifecycle "x", give
                // one oer:attributes holding oer:attribute name="B" lifecycle="x", and A leaves
                // nothing behind.
                boolean bDescription = description != null && description.length() > 0;
                boolean bLifecycle = lifecycle != null && lifecycle.length() > 0;

                // only write out documentation if either the description or lifecycle is non-empty
                if( bDescription || bLifecycle) {

                    Element attributeEl = document.createElementNS( OER_NS_URI, OER_NS_PREFIX+":attribute");

                    // always write out the name
                    attributeEl.setAttribute( "name", name);

                    // The oer:attributes container, the namespace declaration and, if needed, the
                    // documentation element are created only for the first attribute that
                    // qualifies, so an empty container is never appended.
                    if( attributesEl == null) {
                        if( documentation == null) {
                            documentation = createDocEl(schema, annotation);
                        }
                        
                        Element docEl = documentation.getDOMElement();
                        addOerNamespaceDecl( docEl);

                        attributesEl = document.createElementNS( OER_NS_URI, OER_NS_PREFIX+":attributes");
                        docEl.appendChild( attributesEl);
                    }

                    // The attribute element is attached before its optional attributes are set,
                    // and the resulting DOM is the same either way.
                    attributesEl.appendChild( attributeEl);                    

                    // only write out not-empty values
                    if( bDescription) {
                        attributeEl.setAttribute( "description", description);
                    }

                    if( bLifecycle) {
                        attributeEl.setAttribute( "lifecycle", lifecycle);
                    }
                }
            }
        }
        
        return documentation;   
    }

    /**
     * Create a new documentation element, adding the annotation element to the schema if it is missing.
     */
    private static DocumentationSchemaElement createDocEl(SchemaSchemaElement schema, AnnotationSchemaElement annotation) {
        // get the appropriate namespace prefix
        String prefix = schema.findPrefixForNamespace("http://www.w3.org/2001/XMLSchema");
            
        // update the xsd annotation element
        if(annotation == null) {
            // removeChild below expects the new annotation to be a child of the schema element
            // already, which the constructor makes it. It receives the schema's existing prefix
            // for the XML Schema namespace and is then reinserted before the first child, so it
            // comes first in the schema.
            annotation =
                new AnnotationSchemaElement(schema, schema);
            
            // set the prefix
            annotation.getDOMElement().setPrefix(prefix);    
            
            // move it to the front
            schema.getDOMElement().removeChild(annotation.getDOMElement());
            schema.getDOMElement().insertBefore(annotation.getDOMElement(),
                                         schema.getDOMElement().getFirstChild());
        }                                                           

        // add the documentation
        DocumentationSchemaElement documentation = 
            new DocumentationSchemaElement(schema, annotation);

        // set the prefix
        documentation.getDOMElement().setPrefix(prefix);            

        // move it to the front
        annotation.getDOMElement().removeChild(documentation.getDOMElement());
        // The same move places the new documentation element first within the annotation, ahead of
        // any children it already has.
        annotation.getDOMElement().insertBefore(documentation.getDOMElement(),
                                     annotation.getDOMElement().getFirstChild());

        // Once callers hold this non-null element, createDocEl is not called again during the
        // update, so the annotation is never needed again.
        return documentation;
    }

    private static void addOerNamespaceDecl( Element docEl) {
        // Declares the oer prefix on the given element in the xmlns namespace. Setting the same
        // attribute again replaces it, so repeated calls still leave a single declaration.
        docEl.setAttributeNS( "http://www.w3.org/2000/xmlns/", "xmlns:" + OER_NS_PREFIX, OER_NS_URI);
    }

    /**
     * The write helpers only append and never remove existing children, so calling one twice
     * produces duplicate elements.
     */
    @Concealed
    public static void writeNameInternal(Document document, Element docEl, String name) {
        // Because the namespace is null, the element has no prefix and is not in the XML Schema
        // namespace.
        Element nameEl = document.createElementNS(null, EL_NAME);
        docEl.appendChild(nameEl);
        Text text = document.createTextNode( name);
        nameEl.appendChild( text);
    }   

    @Concealed
    public static void writeDescriptionInternal(Document document, Element docEl, String description) {
        Element descriptionEl = document.createElementNS(null, "description");
        docEl.appendChild(descriptionEl);
        Text text = document.createTextNode( description);
        descriptionEl.appendChild( text);
    }

    @Concealed
    public static void writeLifecycleInternal(Document document, Element docEl, String lifecycle) {
        // Written as oer:lifecycle, so getLifecycle, which searches OER_NS_URI by local name, can
        // find it.
        Element lifecycleEl = document.createElementNS(OER_NS_URI, OER_NS_PREFIX+":" + EL_LIFECYCLE);
        docEl.appendChild(lifecycleEl);
        Text text = document.createTextNode( lifecycle);
        lifecycleEl.appendChild( text);       
    }

    /**
     * Returns the trimmed text of the first oer:lifecycle element at any depth below docEl, or
     * null when there is none.
     */
    public static String getLifecycle( Element docEl) {
        NodeList nodeList = docEl.getElementsByTagNameNS(OER_NS_URI, EL_LIFECYCLE);
        if(nodeList.getLength() > 0) {
            Element lifecycleEl = (Element) nodeList.item(0);
            // Only the first child node is read, so the lifecycle text is expected to be a single
            // text node.
            return lifecycleEl.getFirstChild().getNodeValue().trim();
        }

        return null;
    }

    @Concealed
    public static void writeKeywordsInternal(Document document, Element docEl, List<String> keywords) {
        // One unprefixed value element is added per list entry, in list order, inside a single
        // keywords element.
        Element keywordsEl = document.createElementNS(null, "keywords");
        docEl.appendChild(keywordsEl);

        for( String value : keywords) {
                Element valueEl = document.createElementNS( null, EL_VALUE);
                keywordsEl.appendChild( valueEl);
                Text text = document.createTextNode( value);
                valueEl.appendChild( text);            
        }
    }

    @Concealed
    public static void writeCategoryValuesInternal(Document document, Element docEl, ViewAnnotations.Category category,
                                           List<String> catList) {
        // This runs on every call, and for the three categories it still leaves one declaration.
        addOerNamespaceDecl( docEl);
        Element categoryEl = document.createElementNS(OER_NS_URI, OER_NS_PREFIX+":" + EL_CATEGORY);
        // getCategoryValues matches on this name attribute.
        categoryEl.setAttribute("name", category.getName());
        docEl.appendChild(categoryEl);
        
        for( String value : catList) {
            Element valueEl = document.createElementNS(null, EL_VALUE);
            categoryEl.appendChild(valueEl);
            Text text = document.createTextNode(value);
            valueEl.appendChild(text);
        }        
    }

    /**
     * Scans the oer:category elements below docEl in document order and returns the trimmed values
     * of the first one whose name attribute equals the category's name. It returns an empty list
     * when no category matches.
     */
    public static List<String> getCategoryValues(Element docEl, ViewAnnotations.Category category) {
        NodeList nodeList = docEl.getElementsByTagNameNS(OER_NS_URI, EL_CATEGORY);
        int length = nodeList.getLength();
        for(int i = 0; i < length; i++) {
            Element categoryEl = (Element) nodeList.item(i);
            
            if( !category.getName().equals(categoryEl.getAttribute("name"))) {
                continue;
            }
            
            // getElementsByTagName matches the qualified name "value" at any depth, so it finds
            // the unprefixed value elements written by writeCategoryValuesInternal.
            NodeList valueNodeList = categoryEl.getElementsByTagName(EL_VALUE);
            int valueLength = valueNodeList.getLength();
            // If the first matching category has no values, the search stops here. A later
            // category with the same name is not checked, and the empty list is returned.
            if( valueLength == 0) {
                break;
            }
            List<String> valueList = new ArrayList<String>(valueLength);
            for( int j = 0; j < valueLength; j++) {
                Element valueEl = (Element) valueNodeList.item(j);
                
                // Only the first child node of each value is read, with surrounding whitespace
                // trimmed.
                valueList.add( valueEl.getFirstChild().getNodeValue().trim());
            }

            return valueList;
        }

        // return an empty list if the category wasn't found or has no values
        return Collections.emptyList();
    }

    @Concealed
    public static void writeDocumentationInternal(Document document, Element docEl, List<String[]> documentList) {
        addOerNamespaceDecl( docEl);
        for(String[] values : documentList) {
            Element documentEl = document.createElementNS(OER_NS_URI, OER_NS_PREFIX+":documentation");
            docEl.appendChild(documentEl);
            
            // Index 0 of each array becomes store and index 1 becomes href, so every array must
            // hold at least two entries.
            documentEl.setAttribute("store", values[0]);
            documentEl.setAttribute("href", values[1]);
        }
    }    

    @Concealed
    public static void writeRelationshipsInternal(Document document, Element docEl, List<String[]> relationList) {
        addOerNamespaceDecl( docEl);
        for(String[] values : relationList) {
            Element relationEl = document.createElementNS(OER_NS_URI, OER_NS_PREFIX+":"+EL_REL);
            docEl.appendChild(relationEl);
            
            // Index 0 is the target and index 1 is the type, the same order in which
            // getRelationships returns them.
            relationEl.setAttribute(EL_REL_TARGET, values[0]);
            relationEl.setAttribute(EL_REL_TYPE, values[1]);
        }        
    }    

    /**
     * Collects every oer:relationship element below docEl, in document order, as {target, type}
     * arrays, keeping any duplicates.
     */
    public static List<String[]> getRelationships( Element docEl) {
        NodeList nodeList = docEl.getElementsByTagNameNS( OER_NS_URI, EL_REL);
        int length = nodeList.getLength();
        // When there are no relationships, an immutable empty list is returned, so callers must
        // not add to the result in that case.
        if(length == 0) {
            return Collections.emptyList();
        }

        List<String[]> relationList = new ArrayList<String[]>(length);
        for(int i = 0; i < length; i++) {
            Element relationEl = (Element) nodeList.item(i);

            // getAttribute returns an absent attribute as an empty string, not null.
            String[] values = { relationEl.getAttribute(EL_REL_TARGET), relationEl.getAttribute( EL_REL_TYPE)};
            relationList.add( values);
        }

        return relationList;
    }
}
