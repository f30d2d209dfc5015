/*
 * Converts between SDO data objects and business-component rows for service calls. A data object
 * made here carries an SDOValueStore that reads and writes a backing Row, so copying a request
 * object into such a store writes row attributes, and copying the other way reads them out. View
 * and entity metadata decide whether a property is a key, a scalar, a composition or an
 * association, and that choice drives copies and the AttributeLists built for row creation. Find
 * criteria from a request become view criteria, order-by clauses and fetch windows, and rows are
 * located by primary key, alternate key or row finder. The shared state is the INSTANCE singleton
 * and a static cache of key property names per SDO type.
 */
package oracle.jbo.common.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.XMLDocument;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;

import oracle.adf.model.config.AdfmConfig;
import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Restricted;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowIterator;
import oracle.jbo.RowLimitExceededWarning;
import oracle.jbo.RowSet;
import oracle.jbo.VariableValueManager;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItemCompound;
import oracle.jbo.ViewObject;
import oracle.jbo.common.Diagnostic;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.common.ampool.SessionCookie;
import oracle.jbo.common.service.XSDConstants;
import oracle.jbo.common.service.types.AmountType;
import oracle.jbo.common.service.types.FindCriteria;
import oracle.jbo.common.service.types.FindCriteriaImpl;
import oracle.jbo.common.service.types.MeasureType;
import oracle.jbo.common.service.types.SortAttribute;
import oracle.jbo.common.service.types.ViewCriteriaItem;
import oracle.jbo.common.service.types.ViewCriteriaRow;
import oracle.jbo.common.types.Conjunction;
import oracle.jbo.common.types.SortOrder;
import oracle.jbo.domain.DBSequence;
import oracle.jbo.domain.DomainAttrMapUtil;
import oracle.jbo.domain.NullValue;
import oracle.jbo.domain.TypeFactory;
import oracle.jbo.server.Association;
import oracle.jbo.server.AssociationDefImpl;
import oracle.jbo.server.AssociationEnd;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.AttributeListImpl;
import oracle.jbo.server.DBTransactionImpl;
import oracle.jbo.server.EffectiveDateHelper;
import oracle.jbo.server.EntityAssociation;
import oracle.jbo.server.EntityCache;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.EntityReference;
import oracle.jbo.server.RowFinder;
import oracle.jbo.server.ServiceJboUtil;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.service.errors.ServiceException;
import oracle.jbo.service.errors.ServiceExceptionHelper;

import org.eclipse.persistence.internal.oxm.XMLConversionManager;
import org.eclipse.persistence.sdo.SDODataObject;
import org.eclipse.persistence.sdo.SDOProperty;
import org.eclipse.persistence.sdo.SDOType;
import org.eclipse.persistence.sdo.ValueStore;
import org.eclipse.persistence.sdo.helper.SDOXMLHelper;

public class SDOValueStoreHelper {

    /**
     * Shared instance that callers, and some methods of this class, go through; the constructor is
     * private, so other code cannot create further instances.
     */
    public static SDOValueStoreHelper INSTANCE = new SDOValueStoreHelper();

    
    /**
     * Bit flags OR-ed into the propertyTypes mask read by copyDataObject and isMatchedProperty.
     * Each is a distinct power of two, so a test such as (SCALAR_PROPERTY & mask) > 0 picks one
     * out.
     */
    public static final int PRIMARY_KEY_PROPERTY = 1;
    public static final int SCALAR_PROPERTY = 2;
    
    public static final int COMPOSITION_PROPERTY_1TO1 = 4;
    public static final int COMPOSITION_PROPERTY_1TOM = 8;
    /**
     * 4 | 8 = 12. isMatchedProperty tests only this combined mask, so either composition bit
     * selects every composition property, one-to-one and one-to-many alike.
     */
    public static final int COMPOSITION_PROPERTY = COMPOSITION_PROPERTY_1TO1 | COMPOSITION_PROPERTY_1TOM;
    
    public static final int ASSOCIATION_PROPERTY_1TO1 = 16;
    public static final int ASSOCIATION_PROPERTY_1TOM = 32;
    /**
     * 16 | 32 = 48; as with compositions, only the combined mask is tested.
     */
    public static final int ASSOCIATION_PROPERTY = ASSOCIATION_PROPERTY_1TO1 | ASSOCIATION_PROPERTY_1TOM;
    
    /**
     * 1 | 2 | 12 | 48 = 63, which matches every property kind.
     */
    public static final int ALL_PROPERTY = PRIMARY_KEY_PROPERTY | SCALAR_PROPERTY | COMPOSITION_PROPERTY | ASSOCIATION_PROPERTY;

    /**
     * Keys looked up in an SDO property's own property values by getMimeType: mimeType holds a
     * literal MIME type, and mimeTypeProperty names another property of the same data object that
     * holds it.
     */
    public static final String PROPERTY_MIMETYPE = "mimeType";
    public static final String PROPERTY_MIMETYPE_PROPERTY = "mimeTypeProperty";
    /**
     * Custom property on an entity association or view link; when its string value equals "true",
     * ignoring case, isComposition treats the accessor as a composition even without a container
     * end.
     */
    public static final String PROPERTY_SERVICE_PROCESS_CHILDREN = "SERVICE_PROCESS_CHILDREN";
    /**
     * These two keys are read by getServiceEncodingCharset, first from the attribute and then from
     * its view definition.
     */
    public static final String PROPERTY_SERVICE_CLOB_CONVERSION_CHARSET = "SERVICE_CLOB_CONVERSION_CHARSET";
    public static final String PROPERTY_SERVICE_USE_SERVER_DEFAULT_CHARSET = "SERVICE_USE_SERVER_DEFAULT_CHARSET";
    public static final String PROPERTY_SERVICE_DEFAULT_CHARSET = "UTF-8";
    /**
     * View object property checked by sharesEntityForFlex; only the exact string "true" turns the
     * flag on.
     */
    public static final String FND_FLEX_INTEGRATED_EXTENSION = "_FND_FLEX_INTEGRATED_EXTENSION";
    /**
     * Cache from SDO Type to a map whose keys are that type's key attribute names. isKeyAttribute
     * fills it lazily and guards every read and write with a lock on this map; the shown code
     * never removes an entry.
     */
    public static HashMap sDataObjectKeyPropertiesMap = new HashMap();

    private SDOValueStoreHelper() {
    }

    /**
     * Returns the Row behind a data object, or null when the object is not an SDODataObject or its
     * current store is some other ValueStore. dataObjectToRow and rowToDataObject compare this row
     * with their target row to skip copying an object onto its own row.
     */
    public Row extractRowFromDataObject(DataObject oneChild) {
        Row retval = null;
        if (((oneChild != null) && (oneChild instanceof SDODataObject))) {
            ValueStore valueStore = ((SDODataObject)oneChild)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                retval = ((SDOValueStore)valueStore).getRowValue();
            }
        }
        return retval;
    }

    /**
     *  reset the datastore to the original state(In service usecase, the row inside does not contain the find criteria)
     */
    public void setSDOValueStoreState(DataObject source, boolean state) {
        // No-op unless the object's current store is an SDOValueStore. dataObjectToRow sets the
        // flag to true before a forced copy and back to false afterwards.
        if (((source != null) && (source instanceof SDODataObject))) {
            ValueStore valueStore = ((SDODataObject)source)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                ((SDOValueStore)valueStore).setInitialState(state);
            }
        }
    }
    
    /**
     *  set this flag is to navigate to child rowiterator by calling get(PropertyName)
     */
    public void setSDOValueStoreToNavigateManyChild(DataObject source, boolean flag) {
        // Same guard as the other store setters: plain SDO objects or a null source are ignored
        // without error.
        if (((source != null) && (source instanceof SDODataObject))) {
            ValueStore valueStore = ((SDODataObject)source)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                ((SDOValueStore)valueStore).setToNavigateManyChild(flag);
            }
        }
    }    

    /**
      *  set the return mode of the datastore
      */
    public void setSDOValueStoreReturnMode(DataObject source, String returnMode) {
        // The mode string is stored as given; getReturnObject, further down, treats null or "Full"
        // as the whole object and "Key" as keys only.
        if (((source != null) && (source instanceof SDODataObject))) {
            ValueStore valueStore = ((SDODataObject)source)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                ((SDOValueStore)valueStore).setReturnMode(returnMode);
            }
        }
    }
    
    /**
     * Same guard pattern as the other store setters.
     */
    public void setSDOValueStoreToExpandAllChildren(DataObject source, boolean expandChildren) {
        if (((source != null) && (source instanceof SDODataObject))) {
            ValueStore valueStore = ((SDODataObject)source)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                ((SDOValueStore)valueStore).setToExpandAllChildren(expandChildren);
            }
        }
    }

    
    /**
     * Builds a data object whose values live in the given row. For view rows the SDO type comes
     * from the view definition's SDO namespace and name, and the interface class is ignored; other
     * rows use the interface class. A missing type raises ServiceException 56005, after dumping
     * the SDO helper context when the service trace logger is at its finest level. The store gets
     * the disconnect and service-scope flags before it is attached.
     */
    @Restricted
    public DataObject createDataObject(Row row, Class interfaceClass, FindCriteria findCriteria, boolean isDisconnectedMode, boolean isServiceScope) {
        SDODataObject dataObject = null;

        // For View-Row based SDO, we will not use the interface class
        if (row instanceof ViewRowImpl) {
            ViewDefImpl viewDef = ((ViewRowImpl)row).getViewDef();
            Type type =
                SDOHelper.INSTANCE.getTypeHelper().getType(viewDef.getSdoNameSpace(), viewDef.getSdoName());
            // Null means the view definition names an SDO type that the type helper does not know.
            if (type ==null) {
                ADFLogger slogger = ADFLogger.createADFLogger("oracle.adf.model.svc.trace.ServiceExecution");
                // The context dump is costly, so it happens only when finest tracing is on.
                if (slogger.isFinest())
                    SDOHelper.INSTANCE.dumpContext();                
                String message =
                    ServiceExceptionHelper.getLocalizedMessage("56005", new Object[] { viewDef.getFullName(),
                                                                                       viewDef.getSdoNameSpace(),
                                                                                       viewDef.getSdoName() });
                throw new ServiceException(message, "56005", null);   
            }
            dataObject = (SDODataObject)SDOHelper.INSTANCE.getDataFactory().create(type);
        } else {
            dataObject = (SDODataObject)SDOHelper.INSTANCE.getDataFactory().create(interfaceClass);
        }


        // Attaching the store last means every later get or set on the returned object goes
        // through the row.
        SDOValueStore valueStore = new SDOValueStore(row, dataObject, findCriteria);
        valueStore.setDisconnectMode(isDisconnectedMode);
        valueStore.setServiceScope(isServiceScope);
        dataObject._setCurrentValueStore(valueStore);
        return dataObject;
    }

    /**
     * Row input gives one data object; a List is taken to hold Rows and gives a list of data
     * objects in the same order. Anything else raises IllegalArgumentException naming its class,
     * and null input fails with a NullPointerException from getClass.
     */
    @Restricted
    public Object createDataObject(Object output, Class interfaceClass, boolean isServiceScope) {
        if (output instanceof Row) {
            return createDataObject((Row)output, interfaceClass, null, false, isServiceScope);
        } else if (output instanceof List) {
            List<Row> rowList = (List<Row>)output;
            // Each element is wrapped without find criteria and not in disconnected mode.
            List<DataObject> doList = new ArrayList<DataObject>(rowList.size());
            for (int i = 0, size = rowList.size(); i < size; i++) {
                doList.add(createDataObject(rowList.get(i), interfaceClass, null, false, isServiceScope));
            }
            return doList;
        }
        throw new IllegalArgumentException(output.getClass().getName());
    }
    
    /**
     * Same guard as the other setters; the values go to the store unchanged.
     */
    public void setQueryParamValues(DataObject source, Object[] paramValues) {
        if (((source != null) && (source instanceof SDODataObject))) {
            ValueStore valueStore = ((SDODataObject)source)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                ((SDOValueStore)valueStore).setQueryParamValues(paramValues);
            }
        }
    }

    
    /**
     * Creates a data object based on the provided AttributeList.
     * Values for simple types, complex types and child attribute lists
     * are copied over to the new object.
     */
    public DataObject createDataObject(AttributeList attrList, Class interfaceClass) {
        return createDataObject(attrList, interfaceClass, null);
    }
    
    /**
     * Creates the target from the interface class and fills it from the attribute list. The
     * factory call may fail, for example for a port type that has no data object type; the failure
     * is swallowed, and convertToDataObject then builds the object from the view definition
     * instead.
     */
    public DataObject createDataObject(AttributeList attrList, Class interfaceClass, ViewDefImpl viewDef) {
        DataObject dataObject = null;
        
        //interface could be PortType with no DataObject type associated
        try {
            dataObject = (SDODataObject) SDOHelper.INSTANCE.getDataFactory().create(interfaceClass);
        } catch(Exception e) {
            
        }
        
        return convertToDataObject(attrList, dataObject, viewDef);
    }

    /**
     * Copies an AttributeList into a data object recursively. Simple values are converted to the
     * SDO property class, complex values get their "value" part plus sub-parts read from sibling
     * attributes, and nested AttributeLists become child data objects typed by the view link's
     * destination view definition. A null attribute list returns the data object untouched, which
     * may be null.
     */
    private DataObject convertToDataObject(AttributeList attrList, DataObject dataObject, ViewDefImpl viewDef) {
        if (attrList != null) {
            String viewDefName = null;
            // A ServiceAttributeListImpl names the view definition it was built for, which may be
            // a subtype of the one passed in; getSelectedAttributeList creates one when the target
            // differs from the view object's own definition.
            if (attrList instanceof ServiceAttributeListImpl) 
                viewDefName=((ServiceAttributeListImpl)attrList).getTargetViewDefFullName();
            if (viewDefName != null) {
                //the entity discriminator could be inserted into the serviceattributelist, need to recreate
                //the dataObject and keep the relationship
                String baseViewDefName = null;
                if (viewDef != null) 
                    baseViewDefName = viewDef.getFullName();            
                // When the list targets another view definition, that definition replaces the
                // passed one. An existing data object is swapped for a new one only if its type
                // name or URI differs. For example, base X with type TX and target Y with type TY
                // gives a fresh TY object; an object already of type TY is kept.
                if (!viewDefName.equals(baseViewDefName)) {
                    
                    viewDef=ViewDefImpl.findDefObject(viewDefName);
                    String sdoName = viewDef.getSdoName();
                    String sdoNamespace = viewDef.getSdoNameSpace();                      
                    if (dataObject == null) 
                        dataObject=SDOHelper.INSTANCE.getDataFactory().create(sdoNamespace, sdoName);                    
                    else {
                        //add sanity check
                        String srcSdoName = dataObject.getType().getName();
                        String srcSdoNamespace = dataObject.getType().getURI();
                        if (!srcSdoNamespace.equals(sdoNamespace) || !srcSdoName.equals(sdoName)) {
                            dataObject=SDOHelper.INSTANCE.getDataFactory().create(sdoNamespace, sdoName);
                        }
                    }
                }
            }
            // Last fallback: create the object from the view definition's SDO type.
            if (dataObject == null && viewDef != null) {
                dataObject = SDOHelper.INSTANCE.getDataFactory().create(viewDef.getSdoNameSpace(), viewDef.getSdoName());
            }
            String[] attrNames = attrList.getAttributeNames();
            if (attrNames != null) {
                for (String attrName : attrNames) {
                    // Attributes with no matching SDO property are skipped, so extra entries in
                    // the list are ignored.
                    Property property = dataObject.getType().getProperty(attrName);
                    if (property == null) 
                        continue;
                    Object value = attrList.getAttribute(attrName);
                    // The attribute definition is looked up on the view definition alone, because
                    // no view object is at hand; a miss is logged as a warning by getAttributeDef
                    // and a null definition is passed on to the conversion.
                    if (SDOValueStoreHelper.isDataType(property.getType())) {
                        ViewAttributeDefImpl viewAttrDef = (ViewAttributeDefImpl)getAttributeDef(null, viewDef, attrName);
                        Object sdoValue = SDOHelper.INSTANCE.convertToSDOValue(property.getType().getInstanceClass(), value, viewAttrDef);
                        dataObject.set(property, sdoValue);    
                    } else if (SDOValueStoreHelper.isComplexDataType(property.getType())) {
                        DataObject cdataObject = dataObject.createDataObject(property);
                        ViewAttributeDefImpl viewAttrDef = null;
                        // Without a view definition the sub-properties cannot be mapped, so the
                        // child object stays empty.
                        if (viewDef != null)  {
                            viewAttrDef = (ViewAttributeDefImpl)getAttributeDef(null, viewDef, attrName);
                            List<Property> ctypeProperties = SDOHelper.INSTANCE.getSDOType(property.getType()).getDeclaredProperties();
                            for (Property cprop: ctypeProperties) {
                                String cpropName = cprop.getName();
                                if ("value".equals(cpropName)) {
                                    Object sdoValue = SDOHelper.INSTANCE.convertToSDOValue(cprop.getType().getInstanceClass(), value, viewAttrDef);
                                    cdataObject.set(cprop, sdoValue);
                                } else {
                                    //retrieve the view attribute from the xsd name
                                    String vattrName = viewAttrDef.getXSDViewAttrName(cpropName);
                                    // Sub-properties with no mapped view attribute are left unset.
                                    if(vattrName!=null) {
                                        ViewAttributeDefImpl vattrDef = (ViewAttributeDefImpl)getAttributeDef(null, viewDef, vattrName);
                                        Object vattrValue = attrList.getAttribute(vattrName);
                                        Object sdoValue = SDOHelper.INSTANCE.convertToSDOValue(cprop.getType().getInstanceClass(),
                                                                                              vattrValue, vattrDef);
                                        cdataObject.set(cprop, sdoValue);
                                    }
                                }
                            }  
                        }

                    } else {
                        // Accessor attributes: the child view definition is the owner of the
                        // destination end of the attribute's view link, and the recursion uses it
                        // to convert the children.
                        ViewDefImpl childViewDef = null;
                        ViewAttributeDefImpl viewAttrDef = null;
                        if (viewDef != null)  {
                            viewAttrDef = (ViewAttributeDefImpl)getAttributeDef(null, viewDef, attrName);
                            childViewDef = (ViewDefImpl)viewAttrDef.findViewLinkDefImpl().getDestinationEnd().getOwner();
                        }
                        // Many-valued accessors expect a List of AttributeLists; other elements
                        // and non-list values are ignored.
                        if (property.isMany()) {
                            if (value != null && (value instanceof List)) {
                                for (Object cvalue : (List)value) {                             
                                    if (cvalue != null && cvalue instanceof AttributeList) {
                                        AttributeList cAttrList = (AttributeList) cvalue;
                                        DataObject cDataObject = null;
                                        boolean needToSetProperty=false;
                                        // createDataObject(property) both creates the child and
                                        // attaches it to the parent. If it throws, the child is
                                        // built detached and added to the parent's list
                                        // afterwards, which needToSetProperty records.
                                        try {
                                            cDataObject = dataObject.createDataObject(property);
                                        } catch(Exception ex) {
                                            needToSetProperty=true;
                                        }
                                        cDataObject = convertToDataObject(cAttrList, cDataObject, childViewDef);
                                        if (needToSetProperty) {
                                            List values = (List)((SDODataObject)dataObject).get(property);
                                            values.add(cDataObject);
                                        }
                                    }      
                                }  
                            }
                                
                        } else {
                            // Single-valued form of the same create-or-attach steps; a detached
                            // child is set on the property at the end.
                            if (value != null && (value instanceof AttributeList)) {
                                AttributeList childAttrList = (AttributeList)value;
                                DataObject cDataObject = null;
                                boolean needToSetProperty=false;
                                try {
                                    cDataObject = dataObject.createDataObject(property);
                                } catch(Exception ex) {
                                    needToSetProperty=true;
                                }
                                cDataObject = convertToDataObject(childAttrList, cDataObject, childViewDef);
                                if (needToSetProperty)
                                    dataObject.set(property, cDataObject);
                            }                          
                        }
                    }                                       
                }
            }
        }
    
        return dataObject;
    }
    
    /**
     * Attaches a fresh row-backed store to an existing data object; targets that are not
     * SDODataObjects are left unchanged.
     */
    public void setSDOValueStore(Row row, FindCriteria findCriteria, boolean isDisconnectedMode, boolean isServiceScope, DataObject targetObject) {
        if ((targetObject != null) && (targetObject instanceof SDODataObject)) {
            SDOValueStore valueStore = new SDOValueStore(row, targetObject, findCriteria);
            valueStore.setDisconnectMode(isDisconnectedMode);
            valueStore.setServiceScope(isServiceScope);
            ((SDODataObject)targetObject)._setCurrentValueStore(valueStore);
        }
    }

    public DataObject dataObjectToRow(DataObject dataObject, Row row, int propertyTypes, boolean forceSetAttribute, boolean isDisconnectedMode, boolean isServiceScope) {
        return dataObjectToRow(dataObject, row, propertyTypes, forceSetAttribute, isDisconnectedMode, isServiceScope, null);
    }

    public DataObject dataObjectToRow(DataObject dataObject, Row row, int propertyTypes, boolean forceSetAttribute, boolean isDisconnectedMode, 
                                      boolean isServiceScope, HashMap oldValuesMap) {
        return dataObjectToRow(dataObject,row,propertyTypes,forceSetAttribute,isDisconnectedMode,isServiceScope,oldValuesMap,false);
    }
    
    /**
     * Writes a data object into a row. If the object is already backed by that same row, it is
     * returned as is. Otherwise a new row-backed object of the same instance class is made, the
     * source is copied into it under the propertyTypes mask, and that new object is returned, not
     * the source. ignoreTargetNull reaches dataValueCompare and makes two nulls count as
     * different.
     */
    public DataObject dataObjectToRow(DataObject dataObject, Row row, int propertyTypes, boolean forceSetAttribute, boolean isDisconnectedMode, 
                                      boolean isServiceScope, HashMap oldValuesMap, boolean ignoreTargetNull) {
        Row srcRow = extractRowFromDataObject(dataObject);
        if (srcRow == row) {
            return dataObject;
        }
        // The instance class only matters for non-view rows; for a view row createDataObject takes
        // the type from the view definition.
        DataObject dest = createDataObject(row, ((SDOType)dataObject.getType()).getInstanceClass(), null, isDisconnectedMode, isServiceScope);
        // The store's initial-state flag is held true for the whole copy and cleared after it,
        // only when forceSetAttribute is set.
        if (forceSetAttribute)
            setSDOValueStoreState(dest, true);

        copyDataObject(dataObject, dest, propertyTypes, oldValuesMap, ignoreTargetNull);
        
    
        if (forceSetAttribute)
            setSDOValueStoreState(dest, false);
        return dest;
    }

    /**
     * Full copy of every property kind, without forcing the initial-state flag.
     */
    public DataObject dataObjectToRow(DataObject dataObject, Row row, boolean isDisconnectedMode, boolean isServiceScope) {
        return dataObjectToRow(dataObject, row, ALL_PROPERTY, false, isDisconnectedMode, isServiceScope);
    }
    
    /**
     * Builds session properties for service calls. The connection strategy class is set only when
     * the context class loader can load it; a ClassNotFoundException just leaves that entry out.
     * Failover, passivation store and session class always get fixed values.
     */
    public Properties getAppModuleSessionProperties() {
        Properties props = new Properties();

        Class connectStrategyClass = null;
        // Set up a custom connection strategy
        try {
            // Loading by name keeps the strategy class optional at run time.
            connectStrategyClass =
                    Thread.currentThread().getContextClassLoader().loadClass("oracle.jbo.server.svc.ServiceConnectionStrategy");
        } catch (ClassNotFoundException e) {
             connectStrategyClass = null;
        }
        if (connectStrategyClass != null) {
            props.setProperty(PropertyMetadata.ENV_AMPOOL_CONNECTION_STRATEGY_CLASS_NAME.getName(),
                              connectStrategyClass.getName());
        }

        props.setProperty(PropertyMetadata.ENV_BC4J_CONNECT_FAILOVER.getName(), "false");
        props.setProperty(PropertyMetadata.ENV_PASSIVATION_STORE.getName(), "file");
        props.setProperty(PropertyMetadata.ENV_SESSION_CLASS.getName(), "oracle.jbo.server.svc.ServiceSessionImpl");
        return props;
    }

    /**
     * Applies the same fixed settings to an existing session cookie, and also sets the disconnect
     * level to 1, which the properties built above leave out.
     */
    public void setSessionEnv(SessionCookie sess) {
        sess.setEnvironment(PropertyMetadata.ENV_BC4J_CONNECT_FAILOVER.getName(), "false");
        sess.setEnvironment(PropertyMetadata.ENV_DISCONNECT_LEVEL.getName(), 1);
        sess.setEnvironment(PropertyMetadata.ENV_PASSIVATION_STORE.getName(), "file");
        sess.setEnvironment(PropertyMetadata.ENV_SESSION_CLASS.getName(), "oracle.jbo.server.svc.ServiceSessionImpl");
    }
  
    /**
     * Reads a row into an existing data object, copying every property kind.
     */
    public DataObject rowToDataObject(Row row, DataObject dest) {
        return rowToDataObject(row, dest, ALL_PROPERTY);
    }
    
    /**
     * If dest is already backed by the row it is returned at once. Otherwise a temporary
     * row-backed source is created, not disconnected and not service-scoped, and its properties
     * are copied into dest, which is changed in place and returned.
     */
    public DataObject rowToDataObject(Row row, DataObject dest, int propertyTypes) {
        Row destRow = extractRowFromDataObject(dest);
        if (destRow == row) {
            return dest;
        }
        DataObject src = createDataObject(row, ((SDOType)dest.getType()).getInstanceClass(), null, false, false);

        copyDataObject(src, dest, propertyTypes);
        return dest;
    }
    
    public void copyDataObject(DataObject source, DataObject dest) {
        copyDataObject(source, dest, ALL_PROPERTY);
    }
    
    public void copyDataObject(DataObject source, DataObject dest, int propertyTypes) {
        copyDataObject(source,dest,propertyTypes,null);
    }
        
         
    public void copyDataObject(DataObject source, DataObject dest, int propertyTypes, HashMap oldValuesMap) {
        copyDataObject(source, dest, propertyTypes, oldValuesMap, false);
    }
    
    /**
     * Copies in two passes. When the mask has the scalar bit and dest is row-backed, the first
     * pass collects every changed simple or complex value, plus values that forward dependencies
     * require, and writes them in one setDataTypeProperties call. The second pass writes simple
     * values one by one only when no batch was made, and always sets reference properties that
     * isMatchedProperty accepts. ignoreDestNull is handed to dataValueCompare.
     */
    public void copyDataObject(DataObject source, DataObject dest, int propertyTypes, HashMap oldValuesMap, boolean ignoreDestNull) {
        boolean batchSetAttributes = false;
        SDOValueStore destValueStore = null;
        
        // Batching needs the scalar bit and a dest whose store is an SDOValueStore; otherwise
        // every write goes through dest.set in the second pass.
        if (((SCALAR_PROPERTY & propertyTypes) > 0) && (dest instanceof SDODataObject)) {
            ValueStore valueStore = ((SDODataObject)dest)._getCurrentValueStore();

            if (valueStore instanceof SDOValueStore) {
                batchSetAttributes = true;
                destValueStore = (SDOValueStore)valueStore;
            }
        }
        // The source type's property list drives both passes, so dest must resolve the same
        // properties.
        List properties = source.getType().getProperties();
        if (batchSetAttributes) {
            List<String> propertyNameList = new ArrayList<String>();
            List propertyValues = new ArrayList();
            List<String> forwardDependencies = new ArrayList<String>();
            HashMap<String, Object> valueUnchangeProperties = new HashMap<String, Object>();

            for (int p = 0, size = properties.size(); p < size; p++) {
                Property property = (Property)properties.get(p);
                // oldValuesMap filters by Property object, not by name; null means every property
                // takes part. The batch pass does not consult isMatchedProperty, so key properties
                // are batched too whenever the scalar bit is set.
                if ((oldValuesMap == null) || (oldValuesMap.containsKey(property))) {
                    if (source.isSet(property) && 
                        (isDataType(property.getType()) || isComplexDataType(property.getType()))) {
                        Object srcValue = source.get(property);
                        Object destValue = dest.get(property);
                        // Only changed values are written; couldSkipSetProperty may still drop a
                        // changed value. Each written property adds its forward dependencies from
                        // dest's store to the list.
                        if (!dataValueCompare(srcValue, destValue, property.getType(), ignoreDestNull)) {
                            boolean skip = couldSkipSetProperty(source, dest, property);
                            if (!skip) {
                                propertyNameList.add(property.getName());
                                propertyValues.add(srcValue);
                                // collect the forward_dependencies which are values need to be set explicitly
                                addForwardDependencyNames(dest, property, forwardDependencies);
                            }
                        } else {
                            // An unchanged value is still written when a property handled earlier
                            // listed it as a forward dependency. Unchanged properties listed only
                            // by later properties are parked in valueUnchangeProperties and picked
                            // up by the loop below.
                            if (forwardDependencies.contains(property.getName())) {
                                propertyNameList.add(property.getName());
                                propertyValues.add(srcValue);
                                // collect the forward_dependencies which are values need to be set explicitly
                                addForwardDependencyNames(dest, property, forwardDependencies);
                            } else {
                                // Parked unchanged values are held until the dependency closure is
                                // known.
                                valueUnchangeProperties.put(property.getName(), srcValue);
                            }
                        }
                    }
                }
            }
            // add those in valueUnchangeProperties that are not in propertyNameList but in forwardDependencies 
            while (!valueUnchangeProperties.isEmpty() && !forwardDependencies.isEmpty()) {
                // Each round moves parked values named in the current dependency list into the
                // batch and gathers their own dependencies for the next round. Example: A changed
                // with dependency B, B unchanged with dependency C, C unchanged; round one adds B
                // and queues C, round two adds C. Every round either shrinks the parked map or
                // leaves no new dependencies, so the loop ends.
                List<String> newForwardDependencies = new ArrayList<String>();
                for (String pName:forwardDependencies) {
                    if (valueUnchangeProperties.containsKey(pName)) {
                        propertyNameList.add(pName);
                        propertyValues.add(valueUnchangeProperties.get(pName));
                        addForwardDependencyNames(dest, pName, newForwardDependencies);
                        valueUnchangeProperties.remove(pName);
                    }
                }
                forwardDependencies = newForwardDependencies;
            }
            // One store call carries all names and values in the same order, so the store sees the
            // batch at once.
            if (propertyNameList.size() > 0)
                destValueStore.setDataTypeProperties(propertyNameList, propertyValues);
        }

        // Second pass: every property must match the mask against dest and be set on the source;
        // simple values are written here only when no batch was made.
        for (int p = 0, size = properties.size(); p < size; p++) {
            Property property = (Property)properties.get(p);
            if (((oldValuesMap == null) || (oldValuesMap.containsKey(property))) &&
                isMatchedProperty(dest, property, propertyTypes) && source.isSet(property)) {
                if (isDataType(property.getType()) || isComplexDataType(property.getType())) {
                    // Already handled by the batch pass.
                    if (!batchSetAttributes) {
                        Object srcValue = source.get(property);
                        Object destValue = dest.get(property);
                        if (!dataValueCompare(srcValue, destValue, property.getType(), ignoreDestNull)) {
                            boolean skip = couldSkipSetProperty(source, dest, property);
                            if (!skip) {
                                dest.set(property, srcValue);    
                            }
                        }
                    }
                } else {
                    // Reference values, such as child lists or related objects, are set without
                    // any equality check.
                    Object value = source.get(property);
                    dest.set(property, value);
                }
            }
        }
    }

    /**
     * Returns true when the two values count as equal and no write is needed. Complex values
     * compare each declared sub-property recursively; a null on one side only counts as different.
     * Two nulls count as equal unless ignoreDestNull is set. Example: ignoreDestNull true with
     * source and dest both null gives false, so the null is still written.
     */
    private boolean dataValueCompare(Object source, Object dest, Type type, boolean ignoreDestNull) {
        //for complex attribute, we need to compare internal sub properties
        if (isComplexDataType(type)) {
            // For complex types, a null dest equals a null source only when ignoreDestNull is
            // false.
            if (dest == null) {
                if (source == null && !ignoreDestNull) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (source==null) 
                    return false;
                List<Property> cprops = SDOHelper.INSTANCE.getSDOType(type).getDeclaredProperties();
                for (Property cprop: cprops) {
                    Object csource = ((DataObject)source).get(cprop);
                    Object cdest = ((DataObject)dest).get(cprop);
                    boolean issame = dataValueCompare(csource, cdest, cprop.getType(), ignoreDestNull);
                    if (!issame) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            
            // Simple types follow the same two-null rule.
            if (dest == null && source==null) {
                if (ignoreDestNull)
                    return false;
                else
                    return true;
            }
            else {
                // Equality uses dest.equals(source), so values of different classes, such as
                // Integer 1 and Long 1, count as different.
                if ((dest == null && source != null) || (dest != null && !dest.equals(source)))
                    return false;
                return true;
            }
        }
    }
       
    /**
     * Decides whether a property falls under the mask. Simple and complex properties match the
     * scalar bit when they are not keys and the key bit when they are keys; reference properties
     * match the composition bits when isComposition holds and the association bits otherwise.
     * Example: mask PRIMARY_KEY_PROPERTY accepts key property Id and rejects a non-key scalar. It
     * is called with dest, so dest's type and store decide key and composition status.
     */
    private boolean isMatchedProperty(DataObject source, Property property, int propertyTypes) {
        boolean matched = false;
        if (isDataType(property.getType()) || isComplexDataType(property.getType())) {
            if (((SCALAR_PROPERTY & propertyTypes) > 0) && (!isKeyAttribute(source, property.getName())))
                matched = true;
            if (!matched && ((PRIMARY_KEY_PROPERTY & propertyTypes) > 0) && 
                            (isKeyAttribute(source, property.getName())))
                matched = true;
        } else {
            // isComposition only returns true for row-backed data objects; for others every
            // reference counts as an association.
            if (((COMPOSITION_PROPERTY & propertyTypes) > 0) && isComposition(source, property.getName()))
                matched = true;
            if (!matched && ((ASSOCIATION_PROPERTY & propertyTypes) > 0) && (!isComposition(source, property.getName())))
                matched = true;
        }
        return matched;
    }
    
    /**
     * Turns blank or whitespace-only strings into null; Object[] values are cleaned element by
     * element in place, so the caller's array changes. Example: {"a", "  "} becomes {"a", null}.
     * Other values are returned unchanged.
     */
    public Object preprocessPropertyValue(Object value) {
        if (value != null) {
            if (value instanceof String) {
                if (((String)value).trim().length() == 0)
                    value = null;
            } else if (value instanceof Object[]) {
                Object[] arrayValue = (Object[])value;
                for (int i = 0; i < arrayValue.length; i++)
                    arrayValue[i] = preprocessPropertyValue(arrayValue[i]);
            }
        }
        return value;
    }
    
    /**
     * Resolves composition status from the backing view row's view object and view definition. The
     * data object must be an SDODataObject and its row a ViewRowImpl, because both are cast; with
     * any other store the result is false.
     */
    public boolean isComposition(DataObject dataobject, String attributeName) {
        boolean iscomposition = false;
        
        ValueStore valuestore = ((SDODataObject)dataobject)._getCurrentValueStore();
        if (valuestore instanceof SDOValueStore) {
            SDOValueStore valueStore = (SDOValueStore)valuestore;
            Row row = valueStore.getRowValue();
            ViewObject viewObject = ((ViewRowImpl)row).getViewObject();
            ViewDefImpl viewDef = ((ViewRowImpl)row).getViewDef();
            iscomposition = isComposition(viewObject, viewDef, attributeName);
        }
        
        return iscomposition;
    }
    
    /**
     * Looks up key names for the object's SDO type in the shared cache, parsing the type's service
     * appinfo on first use. The appinfo XML is read as a metadata object whose "key" list holds
     * entries with an "attribute" list of names, and each name becomes a key in the map. The lock
     * on the cache is held for the whole parse, so concurrent first lookups for different types
     * wait on each other.
     */
    public boolean isKeyAttribute(DataObject dataobject, String attributeName) {
        boolean iskey = false;
        Type doType = dataobject.getType();
        HashMap keyPropertyMap = null;
        synchronized(sDataObjectKeyPropertiesMap) {
            keyPropertyMap = (HashMap) sDataObjectKeyPropertiesMap.get(doType);
            // The map is registered before parsing, so a type without appinfo ends up with an
            // empty map and no attribute counts as its key.
            if (keyPropertyMap == null) {
                keyPropertyMap = new HashMap();
                sDataObjectKeyPropertiesMap.put(doType, keyPropertyMap);
                
                String appInfo=SDOHelper.INSTANCE.getXSDHelper().getAppinfo(dataobject.getType(), XSDConstants.NS_SVC_METADATA);
                if (appInfo != null) {
                    XMLDocument xmlDoc=SDOHelper.INSTANCE.getXMLHelper().load(appInfo);
                    DataObject metadata=xmlDoc.getRootObject();
                    Property keyProperty = metadata.getInstanceProperty("key");
                    if (keyProperty != null) {
                        List keyPropertyValues = (List)metadata.get(keyProperty);
                        if (keyPropertyValues != null) {
                            for (int i = 0; i < keyPropertyValues.size(); i++) {
                                DataObject keyValue = (DataObject)keyPropertyValues.get(i);
                                Property attributeProperty = keyValue.getInstanceProperty("attribute");
                                if (attributeProperty != null) {
                                    List attributeValues = (List)keyValue.get(attributeProperty);
                                    if (attributeValues != null) {
                                        for (int j = 0; j < attributeValues.size(); j++) {
                                            Object key = attributeValues.get(j);
                                            keyPropertyMap.put(key, key);
                                        }
                                    }
                                }
                            }
                        }
                    }   
                }
            }
        }
        // The check runs after the lock is released, against the cached map.
        iskey = keyPropertyMap.containsKey(attributeName);
        return iskey;
    }

    /**
     * True only for a view row backed by at least one entity; query-only rows and other Row types
     * give false.
     */
    @Restricted
    public boolean isEntityBasedViewRow(Row row) {
        boolean retval = false;
        if ((row != null) && (row instanceof ViewRowImpl)) {
            EntityImpl[] entities = ((ViewRowImpl)row).getEntities();
            if (entities != null && entities.length > 0)
                retval = true;
        }
        return retval;
    }

    /**
     * Looks up the attribute definition on the backing row and applies the static history check;
     * without a row-backed store, or without a definition, the result is false.
     */
    public boolean isHistoryAttribute(DataObject dataobject, String attributeName) {
        boolean isHistoryAttr = false;

        ValueStore valueStore = ((SDODataObject)dataobject)._getCurrentValueStore();
        if ((valueStore != null) && (valueStore instanceof SDOValueStore)) {
            Row row = ((SDOValueStore)valueStore).getRowValue();
            AttributeDef attributeDef = lookupAttributeDef(row, attributeName);
            if (attributeDef != null)
                isHistoryAttr = isHistoryAttribute((AttributeDefImpl)attributeDef);
        }

        return isHistoryAttr;
    }

    /**
     *  find attribute def from viewrow impl
     */
    public AttributeDef getAttributeDef(ViewRowImpl viewRow, String attributeName) {
        // Works for view rows and, through lookupAttributeDef, also returns null for a null row.
        return lookupAttributeDef(viewRow, attributeName);
    }

    /**
     *  find attribute def from view object impl, falling back to the view def
     */
    public AttributeDef getAttributeDef(ViewObject viewObject, ViewDefImpl viewDef, String attributeName) {
        // Tries the view object first and then the view definition; when neither has the
        // attribute, a warning naming both is logged and null is returned.
        AttributeDef attrDef = null;
        if (viewObject != null)
            attrDef = viewObject.lookupAttributeDef(attributeName);
        if (attrDef == null && viewDef != null)
            attrDef = viewDef.lookupAttributeDef(attributeName);
        if (attrDef == null) {
            ADFLogger.createADFLogger(SDOValueStoreHelper.class).warning("Attribute " + attributeName + " can't be found from " +
                                                                         (viewObject == null ? "null" : viewObject.getFullName()) + " / " +
                                                                         (viewDef == null ? "null!" : viewDef.getFullName()));
        }
        return attrDef;
    }
    
    /**
     * Reads the flag from the shared view definition found by the view object's definition name,
     * not from the instance; a null view object gives false.
     */
    public boolean isWarningsSupported(ViewObject viewObject) {
        
        boolean supported = false;
        
        if(viewObject!= null)
        {
            ViewDefImpl viewdef = ViewDefImpl.findDefObject(viewObject.getDefFullName());
            supported = viewdef.isServiceWarningsEnabled();
        }
 
 
        return supported;        
    }

    /**
     * Same as the three-argument form, without a view definition to fall back on.
     */
    @Restricted
    public ViewObject getChildViewObject(ViewObject viewObject, String attributeName) {
        return getChildViewObject(viewObject, null, attributeName);
    }
    
    /**
     * Returns the accessor view object for an accessor attribute, or null when the attribute is
     * unknown, is not a view attribute, or has no accessor.
     */
    public ViewObject getChildViewObject(ViewObject viewObject, ViewDefImpl viewDef, String attributeName) {
        ViewObject cviewObject = null;
        AttributeDef adef = getAttributeDef(viewObject, viewDef, attributeName);
        if (adef != null && adef instanceof ViewAttributeDefImpl) {
            // On a ViewObjectImpl, throw-on-list-binding-mismatch is switched on before the child
            // view object is returned.
            cviewObject = ((ViewAttributeDefImpl)adef).getAccessorVO(viewObject);
            if ((cviewObject != null) && (cviewObject instanceof ViewObjectImpl)) {
                ((ViewObjectImpl)cviewObject).setThrowOnListBindingMismatch(true);
            }
        }
        return cviewObject;
    }
        
    /**
     * Applies the single-child form to each child; a null list is ignored.
     */
    public void passdownFKReferece(ViewObject viewObject, ViewDefImpl viewDef, String attributeName, DataObject parent, List<DataObject> children) {
        if(children != null) {
            for (DataObject child: children) {
                passdownFKReferece(viewObject, viewDef, attributeName, parent, child);
            }
        }
    }

    /**
     * Copies the parent's link attribute values into a child through the attribute's view link.
     * Source-end and destination-end attributes pair by position, and a value moves only when both
     * properties exist, the child's is unset and the parent's is set, so values the caller
     * supplied are never overwritten. Example: source end DeptId and destination end DeptId,
     * parent DeptId 10 set, child unset: the child gets 10 converted to its property type.
     */
    public void passdownFKReferece(ViewObject viewObject, ViewDefImpl viewDef, String attributeName, DataObject parent, DataObject child) {
        AttributeDef adef = getAttributeDef(viewObject, viewDef, attributeName);
        if (adef != null && (adef instanceof ViewAttributeDefImpl)) {
            ViewLinkDefImpl viewLinkDef = ((ViewAttributeDefImpl)adef).findViewLinkDefImpl();
            // Links whose entity association is reversed are not handled here.
            if (viewLinkDef != null && !viewLinkDef.isEntityAssociationReversed()) {
                AssociationEnd source = viewLinkDef.getSourceEnd();
                AssociationEnd dest = viewLinkDef.getDestinationEnd();
                AttributeDefImpl[] sAttrs = source.getAttributeDefImpls();
                AttributeDefImpl[] dAttrs = dest.getAttributeDefImpls();
                if (sAttrs != null) {
                    for (int i = 0; i < sAttrs.length; i ++) {
                        String  sattr = sAttrs[i].getName();
                        String  dattr = dAttrs[i].getName();
                        Property sProperty = parent.getType().getProperty(sattr);
                        Property dProperty = child.getType().getProperty(dattr);
                        if (sProperty != null && dProperty != null && !child.isSet(dattr) && parent.isSet(sattr)) {
                            Object svalue = parent.get(sattr);
                            Object dvalue = SDOHelper.INSTANCE.convertToSDOValue(dProperty.getType(), svalue);
                            child.set(dattr, dvalue);
                        }
                    }
                }            
            }
        }
    }

    /**
     * Runs the conflict check with the view object and definition of the given row.
     */
    public void validateComplexTypeConflictValues(DataObject request, ViewRowImpl viewRow) {
        ViewObject viewObject = viewRow.getViewObject();
        ViewDefImpl viewDef = viewRow.getViewDef();
        validateComplexTypeConflictValues(request, viewObject, viewDef);
    }
    //compare complex type with simple type and throw exception if the value is not same
    //use propertyName of simple type as key
    private void validateComplexTypeConflictValues(DataObject request, ViewObject viewObject, ViewDefImpl viewDef) {
    
    
        // Checks that a request does not give one view attribute two different string values.
        // Top-level String properties are keyed by property name and complex sub-properties by
        // their mapped view attribute name; the first value seen is kept, and a later different
        // one raises ServiceException 56006. Example: top-level V = "a" and a complex property
        // whose sub-property maps to V = "b" fail; both "a" pass.
        HashMap<String,String> passedValues= new HashMap<String,String>(); 
        List<Property> properties = SDOHelper.INSTANCE.getSDOType(request.getType()).getDeclaredProperties();
        for (Property property: properties) {
            if (SDOHelper.INSTANCE.isDataType(property.getType()) && request.isSet(property)) {
                // Only simple properties whose type is named String take part; numbers, dates and
                // other types are never compared.
                if (!property.getType().getName().equals("String"))
                    continue;
                Object cvalue = request.get(property);
                if (passedValues.containsKey(property.getName())) {
                    Object passedValue=passedValues.get(property.getName());
                    // A null against a non-null counts as a conflict in either order.
                    if ((cvalue==null && passedValue!=null) || (cvalue!=null && !cvalue.equals(passedValue))) {
                        String message =
                            ServiceExceptionHelper.getLocalizedMessage("56006", new Object[] { property.getName(), cvalue, passedValue, property.getName()});
                        throw new ServiceException(message, "56006", null);
                    }
                } else {
                    passedValues.put(property.getName(), (String)cvalue);
                }
            } else if (SDOHelper.INSTANCE.isComplexDataType(property.getType()) && request.isSet(property)) {
                DataObject value = (DataObject)request.get(property);
                if (value == null) 
                    continue;
                AttributeDef attrDef = getAttributeDef(viewObject, viewDef, property.getName()); 
                List<Property> cprops = SDOHelper.INSTANCE.getSDOType(property.getType()).getDeclaredProperties();
                for (Property cprop: cprops) {
                    // The "value" part is the complex attribute's own value and is never compared.
                    if ("value".equals(cprop.getName()))
                        continue;
                    if (!value.isSet(cprop)) 
                        continue;
                    //retrieve the view attribute from the xsd name
                    String vattrName = ((ViewAttributeDefImpl)attrDef).getXSDViewAttrName(cprop.getName());
                    // The mapped view attribute name, not the XSD sub-property name, is the key,
                    // so it lines up with a top-level property of that name.
                    if(vattrName!=null) {
                        Object cvalue = value.get(cprop);
                        if (passedValues.containsKey(vattrName)) {
                            String passedValue=passedValues.get(vattrName);
                            if ((cvalue==null && passedValue!=null) || (cvalue!=null && !cvalue.equals(passedValue))) {
                                String message =
                                    ServiceExceptionHelper.getLocalizedMessage("56006", new Object[] { cprop.getName(), cvalue, passedValue, vattrName });
                                throw new ServiceException(message, "56006", null);
                            }    
                        } else
                            passedValues.put(vattrName, (String)cvalue);
                    }
                }
            }
        }
    }


  
    /**
     *
     * Get Attribute values from passed in row that should be refreshed
     * (from ViewObject.insert/update)
     */
    public HashMap getRefreshableAttributeMap(Row row) {
        // Leaves history attributes out.
        return getRefreshableAttributeMap(row, false);
    }

    /**
     *
     * Get Attribute values from passed in row that should be refreshed
     * (from ViewObject.insert/update), optionally also including history attributes
     */
    public HashMap getRefreshableAttributeMap(Row row, boolean getHistory) {
        // Returns a map from attribute name to itself for every attribute that is retrieved on
        // insert or on update, plus history attributes when getHistory is set. A null or dead row
        // gives an empty map, and definitions that are not AttributeDefImpl are skipped.
        HashMap retval = new HashMap();
        if (row != null && !row.isDead()) {
            AttributeDef[] attributeDefs = row.getStructureDef().getAttributeDefs();
            if (attributeDefs != null) {
                for (int i = 0; i < attributeDefs.length; i++) {
                    if (attributeDefs[i] instanceof AttributeDefImpl) {
                        AttributeDefImpl attrDef = (AttributeDefImpl)attributeDefs[i];
                        if ((attrDef.isRetrievedOnInsert() || attrDef.isRetrievedOnUpdate()) ||
                            (getHistory && isHistoryAttribute(attrDef)))
                            retval.put(attrDef.getName(), attrDef.getName());
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Is this a history tracking version attribute?
     */
    public static boolean isHistoryVersionAttribute(AttributeDefImpl attrDef) {
        // View attributes are judged by their referenced entity attribute; a view attribute
        // without one, or a null definition, gives false. True only for history kind 5.
        if (attrDef instanceof ViewAttributeDefImpl) {
            ViewAttributeDefImpl vAttr = (ViewAttributeDefImpl)attrDef;
            AttributeDefImpl eAttr = (AttributeDefImpl)vAttr.getReferenceAttribute();
            return ((eAttr != null) &&
                    (eAttr.getHistoryKind() == 5));
        } else {
            return ((attrDef != null) &&
                    attrDef.getHistoryKind() == 5);
        }
    }

    /**
     * Is this a history tracking attribute?
     */
    public static boolean isHistoryAttribute(AttributeDefImpl attrDef) {
        // Same resolution as isHistoryVersionAttribute, but any non-zero history kind counts.
        if (attrDef instanceof ViewAttributeDefImpl) {
            ViewAttributeDefImpl vAttr = (ViewAttributeDefImpl)attrDef;
            AttributeDefImpl eAttr = (AttributeDefImpl)vAttr.getReferenceAttribute();
            return ((eAttr != null) &&
                    (eAttr.getHistoryKind() != 0));
        } else {
            return ((attrDef != null) &&
                    attrDef.getHistoryKind() != 0);
        }
    }

    /**
     *
     * Determine if this view object's row has a key atribute that will be retrieved
     * (from ViewObject.insert)
     */
    @Restricted
    public static boolean hasRetrievedOnCreateKeyAttrs(ViewObject viewObject) {
        // Returns true at the first primary key attribute that is retrieved on insert and has a
        // known Java type that is not DBSequence or a subclass of it; sequence-typed keys do not
        // count. Only AttributeDefImpl definitions are examined.
        AttributeDef[] attributeDefs = viewObject.getAttributeDefs();
        if (attributeDefs != null) {
            for (int i = 0; i < attributeDefs.length; i++) {
                if (attributeDefs[i] instanceof AttributeDefImpl) {
                    AttributeDefImpl attrDef = (AttributeDefImpl)attributeDefs[i];
                    if (attrDef.isPrimaryKey() &&
                        attrDef.isRetrievedOnInsert() && attrDef.getJavaType() != null && !DBSequence.class.isAssignableFrom(attrDef.getJavaType()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any attribute is retrieved on insert or is a history attribute; unlike the key
     * variant, key and type do not matter.
     */
    public static boolean hasRetrievedOnCreateAttrs(ViewObject viewObject) {
        AttributeDef[] attributeDefs = viewObject.getAttributeDefs();
        if (attributeDefs != null) {
            for (int i = 0; i < attributeDefs.length; i++) {
                if (attributeDefs[i] instanceof AttributeDefImpl) {
                    AttributeDefImpl attrDef = (AttributeDefImpl)attributeDefs[i];
                    if (attrDef.isRetrievedOnInsert() || isHistoryAttribute(attrDef))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * Determine if this view object's row has a key atribute that will be retrieved
     * (from ViewObject.update)
     */
    public static boolean hasRetrievedOnUpdateKeyAttrs(ViewObject viewObject) {
        // Update counterpart of hasRetrievedOnCreateKeyAttrs, with the same exclusion of
        // DBSequence keys.
        AttributeDef[] attributeDefs = viewObject.getAttributeDefs();
        if (attributeDefs != null) {
            for (int i = 0; i < attributeDefs.length; i++) {
                if (attributeDefs[i] instanceof AttributeDefImpl) {
                    AttributeDefImpl attrDef = (AttributeDefImpl)attributeDefs[i];
                    if (attrDef.isPrimaryKey() &&
                        attrDef.isRetrievedOnUpdate() && attrDef.getJavaType() != null && !DBSequence.class.isAssignableFrom(attrDef.getJavaType()))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any attribute is retrieved on update or is a history attribute.
     */
    public static boolean hasRetrievedOnUpdateAttrs(ViewObject viewObject) {
        AttributeDef[] attributeDefs = viewObject.getAttributeDefs();
        if (attributeDefs != null) {
            for (int i = 0; i < attributeDefs.length; i++) {
                if (attributeDefs[i] instanceof AttributeDefImpl) {
                    AttributeDefImpl attrDef = (AttributeDefImpl)attributeDefs[i];
                    if (attrDef.isRetrievedOnUpdate() || isHistoryAttribute(attrDef))
                        return true;
                }
            }
        }
        return false;
    }


    /**
      * Is this view attribute a composite relationship owner in the entity layer?
      */
    public boolean isCompositeOwner(ViewObject viewObject, String attributeName) {
        // Same as the three-argument form, without a view definition to fall back on.
        return isCompositeOwner(viewObject, null, attributeName);
    }
    
    /**
     * Two checks must both hold: the entity association's destination end has a container, and the
     * association definition behind the view attribute itself has a container. An association that
     * is not an EntityAssociation gives false.
     */
    public boolean isCompositeOwner(ViewObject viewObject, ViewDefImpl viewDef, String attributeName) {
        boolean retval = false;
        AttributeDef adef = getAttributeDef(viewObject, viewDef, attributeName);
        if (adef != null && adef instanceof ViewAttributeDefImpl) {
            AttributeDef entityAttrDef = ((ViewAttributeDefImpl)adef).getEntityAttributeDef();
            if (entityAttrDef instanceof AssociationDefImpl) {
                boolean isCompositeAssoc = false;
                Association eAssoc = ((AssociationDefImpl)entityAttrDef).getAssociation();
                if (eAssoc instanceof EntityAssociation) {
                    AssociationEnd destAssocEnd = ((EntityAssociation)eAssoc).getDestinationEnd();
                    isCompositeAssoc = destAssocEnd.hasContainer();
                }
                // The second check asks whether this side owns the composite, so a child-side
                // accessor of the same association gives false.
                if (isCompositeAssoc)
                    retval = ((AssociationDefImpl)entityAttrDef).hasContainer();
            }
        }
        return retval;
    }

    /**
     * Same as the three-argument form, without a view definition to fall back on.
     */
    @Restricted
    public boolean isComposition(ViewObject viewObject, String attributeName) {
        return isComposition(viewObject, null, attributeName);
    }
    
    /**
     * Picks the charset for converting the attribute's values. The attribute's use-server-default
     * flag wins first and returns the JVM default charset, then the attribute's own charset name.
     * Only if that name is absent on a view attribute does the view definition's flag and then its
     * charset name apply. Null is returned when nothing is set. Example: no attribute properties
     * and the view definition naming UTF-8 gives the UTF-8 charset.
     */
    protected Charset getServiceEncodingCharset(AttributeDef attrDef) {
        String defaultEncoding = null;
        AttributeDefImpl attrDefImpl = null;
        if (attrDef instanceof AttributeDefImpl)
            attrDefImpl = (AttributeDefImpl)attrDef;
        if (attrDefImpl == null)
            return null;

        defaultEncoding = (String)attrDefImpl.getRawPropertyValue(PROPERTY_SERVICE_USE_SERVER_DEFAULT_CHARSET);
        // Boolean.valueOf accepts "true" in any case; a missing property reads as null and gives
        // false.
        if (Boolean.valueOf(defaultEncoding))
            return Charset.defaultCharset();

        String encoding = (String)attrDefImpl.getRawPropertyValue(PROPERTY_SERVICE_CLOB_CONVERSION_CHARSET);
        // The view-definition fallback only applies to view attributes; entity attributes stop
        // after their own properties.
        if (encoding == null && (attrDef instanceof ViewAttributeDefImpl)) {
            ViewAttributeDefImpl vattrdef = (ViewAttributeDefImpl)attrDef;
            ViewDefImpl viewDef = vattrdef.getViewDef();
            defaultEncoding = (String)viewDef.getRawPropertyValue(PROPERTY_SERVICE_USE_SERVER_DEFAULT_CHARSET);
            if (Boolean.valueOf(defaultEncoding))
                return Charset.defaultCharset();
            encoding = (String)viewDef.getRawPropertyValue(PROPERTY_SERVICE_CLOB_CONVERSION_CHARSET);
        }
        // Unknown or malformed names make Charset.forName throw an unchecked exception to the
        // caller.
        if (encoding == null)
            return null;
        // throws IllegalCharsetNameException which is an unchecked exception
        return Charset.forName(encoding);
    }
    
    /**
      * Is this view attribute the primary part in
      * a composite relationship in the entity layer?
      */
    public boolean isComposition(ViewObject viewObject, ViewDefImpl viewDef, String attributeName) {
        // An entity association counts as a composition when its destination end has a container,
        // or when its SERVICE_PROCESS_CHILDREN property says so. For a view-link association the
        // property alone decides. Attributes not backed by an association definition give false.
        boolean retval = false;
        AttributeDef adef = getAttributeDef(viewObject, viewDef, attributeName);
        if (adef != null && adef instanceof ViewAttributeDefImpl) {
            AttributeDef entityAttrDef = ((ViewAttributeDefImpl)adef).getEntityAttributeDef();
            if (entityAttrDef instanceof AssociationDefImpl) {
                Association eAssoc = ((AssociationDefImpl)entityAttrDef).getAssociation();
                if (eAssoc instanceof EntityAssociation) {
                    AssociationEnd destAssocEnd = ((EntityAssociation)eAssoc).getDestinationEnd();
                    retval = destAssocEnd.hasContainer();
                    if (!retval) {
                        // The property lets a plain association be processed like a composition.
                        String propValue = (String)((EntityAssociation)eAssoc).getProperty(PROPERTY_SERVICE_PROCESS_CHILDREN);
                        if ("true".equalsIgnoreCase(propValue))
                            retval = true;
                    }
                } else if (eAssoc instanceof ViewLinkDefImpl) {
                    String propValue = (String)((ViewLinkDefImpl)eAssoc).getProperty(PROPERTY_SERVICE_PROCESS_CHILDREN);
                    if ("true".equalsIgnoreCase(propValue))
                        retval = true;
                }
            }
        }
        return retval;
    }

    
    /**
      * Get the composition property name for the passed in view attribute
      */
    public String getCompositionName(ViewObject viewObject, String attributeName) {
        // Same as the three-argument form, without a view definition to fall back on.
        return getCompositionName(viewObject, null, attributeName);
    }
    
    /**
     * Returns the association name and end name joined by a dot, such as "A.B" for association A
     * and end B, or null when the attribute is not backed by an association definition.
     * getParentAttributeList uses this name as the attribute key.
     */
    public String getCompositionName(ViewObject viewObject, ViewDefImpl viewDef, String attributeName) {
        String retval = null;
        AttributeDef adef = getAttributeDef(viewObject, viewDef, attributeName);
        if (adef != null && adef instanceof ViewAttributeDefImpl) {
            AttributeDef entityAttrDef = ((ViewAttributeDefImpl)adef).getEntityAttributeDef();
            if (entityAttrDef instanceof AssociationDefImpl) {
                AssociationDefImpl ads = (AssociationDefImpl)entityAttrDef;
                retval = ads.getAssociation().getName() + "." + ads.getAssociationEnd().getName();
            }
        }
        return retval;
    }

    
    /**
      * Get application alternate Keys
      */
    public String[] getAlternateKeyNames(ViewObject viewObject) {
        // Read from the shared view definition found by the view object's definition name.
        ViewDefImpl viewDef = ViewDefImpl.findDefObject(viewObject.getDefFullName());
        String[] altKeyNames = viewDef.getAltKeyNames();
        return altKeyNames;
    }

    /**
     * Builds a Key for one alternate key from the request object, or returns null when any part is
     * unset. Each key attribute is read from a direct property, with amount and measure wrappers
     * unwrapped, or, failing that, from a complex property whose sub-property maps to the
     * attribute. A lookup failure for the key's attributes is printed and gives null.
     */
    public Key getAlternateKeyValue(ViewObject viewObject, String altKeyName, DataObject dataObject) {
        ViewDefImpl viewDef = ViewDefImpl.findDefObject(viewObject.getDefFullName());
        AttributeDefImpl[] attrDefs = null;
        try {
            attrDefs = viewDef.getAltKeyAttrDefs(altKeyName);
        } catch (Exception e) {
            Diagnostic.printStackTrace(e);
            return null;
        }

        // Elements not found in any property stay null, and the Key is still built.
        Object[] keyValues = new Object[attrDefs.length];
        for (int i = 0; i < attrDefs.length; i++) {
            String propertyName = attrDefs[i].getName();
            Property property = dataObject.getType().getProperty(propertyName);
            if (property != null) {
                // A declared but unset direct property means this alternate key cannot be used.
                if (dataObject.isSet(propertyName)) {
                    keyValues[i] = filterPropertyValue(dataObject.get(propertyName));
                } else {
                    return null;
                }
            } else { //try to see whether this attribute is under complex type object
               // The complex-property search converts the sub-property value to the attribute's
               // Java type through TypeFactory; the direct path above only unwraps it.
               List<Property> dprops = dataObject.getType().getDeclaredProperties();
               for (Property dprop: dprops) {
                   if (SDOValueStoreHelper.isComplexDataType(dprop.getType())) {
                       ViewAttributeDefImpl viewAttrDef = 
                       (ViewAttributeDefImpl)getAttributeDef(viewObject, viewDef, dprop.getName());
                       List<Property> cprops = 
                           SDOHelper.INSTANCE.getSDOType(dprop.getType()).getDeclaredProperties();
                       for (Property cprop: cprops) {
                           if ("value".equals(cprop.getName()))
                               continue;
                           String vattrname = viewAttrDef.getXSDViewAttrName(cprop.getName()); 
                           if (vattrname != null && vattrname.equals(propertyName)) {
                               if (dataObject.isSet(dprop)) {
                                   DataObject dpropvalue = (DataObject)dataObject.get(dprop);
                                   if (dpropvalue == null) {
                                       return null;
                                   }
                                   if (dpropvalue.isSet(cprop)) {
                                       Object propertyValue = dpropvalue.get(cprop);
                                       keyValues[i] = 
                                           TypeFactory.getInstance(attrDefs[i].getJavaType(), propertyValue);
                                       // break ends the sub-property scan of this complex property
                                       // only; the outer loop still goes through the remaining
                                       // declared properties.
                                       break;
                                   } else {
                                       return null;
                                   }
                               } else {
                                   return null;
                               }
                           } //end if
                       } //end for view attribute def
                   } //end if
               } //end for property
            } //end else //try to see whether this attribute is under complex type object
        } //end for key value
        
        return new Key(keyValues);
    }
    
    
    /**
     * Collects alternate key attribute names, first from the view definition's own alternate keys
     * and then from the entity usages' alternate keys mapped to view attributes. Names keep their
     * first-seen order and appear once, tracked by existNames. getSelectedAttributes adds these
     * when all keys must be selected.
     */
    private List<String> getAlternateKeyAttributeNames(ViewObject viewObject) {
        List<String> altAttributeNames = new ArrayList<String>();
        HashMap<String, String> existNames = new HashMap<String, String>();
        ViewDefImpl viewDef = ViewDefImpl.findDefObject(viewObject.getDefFullName());
        String[] altKeyNames = viewDef.getAltKeyNames();
        if (altKeyNames != null && altKeyNames.length > 0) {
            for (int i=0; i<altKeyNames.length; i++) {
                String altKey = altKeyNames[i];
                AttributeDefImpl[] attrDefs = viewDef.getAltKeyAttrDefs(altKey);
                if (attrDefs != null && attrDefs.length > 0) {
                    for (int j=0; j<attrDefs.length; j++) {
                        String keyname = attrDefs[j].getName();
                        if (!existNames.containsKey(keyname)) {                            
                            altAttributeNames.add(keyname);
                            existNames.put(keyname, keyname);
                        }
                    }
                }                
            }
        }

        // Entity alternate key attributes not mapped into this view are skipped.
        EntityReference[] entityRefs = viewDef.getEntityUsages();
        if (entityRefs != null && entityRefs.length > 0) {
            for (EntityReference entityRef : entityRefs) {
                EntityDefImpl entityDef = (EntityDefImpl)entityRef.getEntityDef();
                String[] entityAltKeyNames = entityDef.getAltKeyNames();
                if (entityAltKeyNames != null && entityAltKeyNames.length > 0) {
                    for (String entityAltKey : entityAltKeyNames) {
                        AttributeDefImpl[] entityAttrDefs = entityDef.getAltKeyAttrDefs(entityAltKey);
                        for (AttributeDefImpl entityAttrDef : entityAttrDefs) {
                            AttributeDef viewAttrDef = viewDef.findAttrDefByEntAttrDef(entityAttrDef);
                            if (viewAttrDef != null) {
                                // there is a possibily this view attr define from entity used by multiple
                                // alternate keys, need to get unique names here.
                                String keyname = viewAttrDef.getName();
                                if (!existNames.containsKey(keyname)) {                            
                                    altAttributeNames.add(keyname);
                                    existNames.put(keyname, keyname);
                                }                                
                            }
                        }
                    }
                }
            }
        }
        return altAttributeNames;
    }
        
    /**
     * Unwraps AmountType and MeasureType objects to their "value" sub-property; other values,
     * including null, pass through.
     */
    public static Object filterPropertyValue(Object propertyValue) {
        if (propertyValue != null) {
            if (propertyValue instanceof AmountType ||
                propertyValue instanceof MeasureType) {
                return ((DataObject)propertyValue).get("value");
            }
        }
        return propertyValue;
    }

    /**
      * Builds zero or one key values from the properties in the DataObject
      */
    public Key buildKeyValues(DataObject dataObject, ViewObject viewObject) {
        // Builds the primary key from a request object. Set direct properties are unwrapped and
        // converted to the key's Java type, unset ones become NullValue, and absent ones are
        // searched among complex properties. The Key is returned only if at least one part was
        // set, otherwise null. Example: keys DeptId and Loc with only DeptId = 10 give Key(10,
        // NullValue), which getRowByKeyOrAltKey may follow with alternate keys.
        AttributeDef[] keyDefs = viewObject.getKeyAttributeDefs();
        Object[] keyValues = new Object[keyDefs.length];
        boolean isSet = false;
        ((ViewObjectImpl)viewObject).isEffectiveDated();
        
        for (int i = 0; i < keyDefs.length; i++) {
            AttributeDefImpl keyDef = (AttributeDefImpl)keyDefs[i];
            String propertyName = keyDefs[i].getName();
            Property sdoProp = dataObject.getType().getProperty(propertyName);
            
            if (sdoProp != null) {
                if (dataObject.isSet(propertyName)) {
                    Object propertyValue = filterPropertyValue(dataObject.get(propertyName));
                    keyValues[i] = TypeFactory.getInstance(keyDefs[i].getJavaType(), propertyValue);
                    isSet = true;
                } else {
                    // NullValue marks a part the request left out; key.isAnyNull sees it later.
                    keyValues[i] = new NullValue();
                }                
            } else {
               //try to see whether this attribute is under complex type object 
               List<Property> dprops = dataObject.getType().getDeclaredProperties();
               // If no complex sub-property maps to the key attribute, its element stays Java null
               // instead of NullValue.
               ViewDefImpl viewDef = ViewDefImpl.findDefObject(viewObject.getDefFullName());
               for (Property dprop: dprops) {
                   if (!dataObject.isSet(dprop))
                       continue;
                   if (SDOValueStoreHelper.isComplexDataType(dprop.getType())) {
                       ViewAttributeDefImpl viewAttrDef = 
                       (ViewAttributeDefImpl)getAttributeDef(viewObject, viewDef, dprop.getName());
                       DataObject dpropvalue = (DataObject)dataObject.get(dprop);
                       List<Property> cprops = 
                           SDOHelper.INSTANCE.getSDOType(dprop.getType()).getDeclaredProperties();
                       for (Property cprop: cprops) {
                           if ("value".equals(cprop.getName())) 
                               continue;
                           String vattrname = viewAttrDef.getXSDViewAttrName(cprop.getName()); 
                           if (vattrname != null && vattrname.equals(propertyName)) {
                               // A missing complex object or an unset sub-property is treated like
                               // an unset direct property.
                               if(dpropvalue == null || !dpropvalue.isSet(cprop)) {
                                   keyValues[i] = new NullValue();
                                   break;
                               }
                               Object propertyValue = dpropvalue.get(cprop);
                               keyValues[i] = TypeFactory.getInstance(keyDefs[i].getJavaType(), propertyValue);
                               isSet = true;
                               break;
                           } //end if
                       } //end for view attribute def
                   } //end if
               } //end for property
            } //end else //try to see whether this attribute is under complex type object
            
        }
        return isSet ? new Key(keyValues) : null;
    }
    
    /**
     * Fills unset key properties of the request object from the row it was matched to, for example
     * after an alternate-key lookup. Complex keys are rebuilt by convertToComplexDataType; values
     * the caller set are left alone. A null argument makes the call a no-op.
     */
    public void populateKeyProperties(DataObject dataObject, ViewObject viewObject, Row viewRow) {
        if (viewObject != null && dataObject != null && viewRow != null) {
            AttributeDef[] keyDefs = viewObject.getKeyAttributeDefs();
            if (keyDefs != null) {
                for (int i = 0; i < keyDefs.length; i++) {
                    String propertyName = keyDefs[i].getName();
                    Property property = dataObject.getType().getProperty(propertyName);
                    if (property != null && !dataObject.isSet(propertyName)) {
                        Object attributeValue = viewRow.getAttribute(propertyName);
                        Object propertyValue = null;
                        if (isComplexDataType(property.getType())) {
                            propertyValue = convertToComplexDataType(viewRow, propertyName, property.getType());
                        } else
                            propertyValue = SDOHelper.INSTANCE.convertToSDOValue(property.getType().getInstanceClass(), attributeValue, viewRow, propertyName);
                        dataObject.set(propertyName, propertyValue);
                    }
                }
            }
        }
    }

    /**
     * Links a child to a parent by setting the container and containment property name, then
     * records it through the parent's store. Parents without an SDOValueStore are left untouched
     * and the child is not changed.
     */
    public void setChildProperty(DataObject parentDataObject, DataObject childDataObject, Property property) {
        SDOValueStore parentValueStore = getSDOValueStore(parentDataObject);
        if (parentValueStore != null) {
            ((SDODataObject)childDataObject)._setContainer(parentDataObject);
            ((SDODataObject)childDataObject)._setContainmentPropertyName(property.getName());
            parentValueStore.setDeclaredProperty(property, childDataObject, true);
        }
    }

    
    /**
      * set data type properties in source DataObjects to destination.
      *
      */
    public void setDataTypeProperties(DataObject source, DataObject dest) {
    
        // Forwards every set simple or complex property of the source to the dest store in one
        // call, without comparing values or checking forward dependencies. Returns at once when
        // dest has no SDOValueStore.
        List<String> propertyNameList = new ArrayList<String>();
        List propertyValues = new ArrayList();
        List properties = source.getType().getProperties();
        
        SDOValueStore destValueStore = getSDOValueStore(dest);
        if (destValueStore == null) return;
        
        for (int p = 0, size = properties.size(); p < size; p++) {
            Property property = (Property)properties.get(p);
            if ((source.isSet(property)) && 
               (isDataType(property.getType()) || isComplexDataType(property.getType()))) {
                Object srcValue = source.get(property);
                propertyNameList.add(property.getName());
                propertyValues.add(srcValue);
            }
        }
        if (propertyNameList.size() > 0)
           destValueStore.setDataTypeProperties(propertyNameList, propertyValues);
    }
    
    /**
     * Read from the shared view definition found by the view object's definition name.
     */
    public boolean isSDOGeneric(ViewObjectImpl viewobject) {
        ViewDefImpl viewDef = ViewDefImpl.findDefObject(viewobject.getDefFullName());
        return viewDef.isSDOGeneric();
    }
    
    /**
     * Discriminator attributes only, resolved against the view object's own definition;
     * getTargetViewDef uses this list to pick a subtype definition.
     */
    public AttributeList getDiscriAttributeList(ViewObjectImpl viewobject, DataObject source) {
        ViewDefImpl viewDef = (ViewDefImpl)viewobject.getDef();
        return getSelectedAttributeList(viewobject, viewDef, source, null, false, true, false, false, false);
    }
    
    /**
     * Same as getDiscriAttributeList plus foreign key attributes, for row creation.
     */
    public AttributeList getDiscriAttributeListForCreate(ViewObjectImpl viewobject, DataObject source) {
        ViewDefImpl viewDef = (ViewDefImpl)viewobject.getDef();
        return getSelectedAttributeList(viewobject, viewDef, source, null, false, true, true, false, false);
    }
    
    /**
     * An attribute is selected when it is a discriminator and discriminators are wanted, when it
     * is a primary key and keys are wanted, or when it is neither a primary key nor a
     * discriminator column and others are wanted. Example: a key attribute with includesPK false
     * and includesOther true is not selected, because others exclude keys. Entity discriminator
     * columns of view attributes count as discriminators too.
     */
    private boolean isSelectedAttribute(AttributeDef attributeDef, boolean includesPK, boolean includesDiscriAttr, boolean includesOther) {
        boolean isEntityDiscr = false;
        
        // Add the entity discriminator
        if ( includesDiscriAttr && 
             (attributeDef instanceof ViewAttributeDefImpl) && 
             (((ViewAttributeDefImpl)attributeDef).isEntityDiscrColumn()) ) {
            
            isEntityDiscr = true;        
        }                
        
        return ( ( (includesDiscriAttr && (attributeDef.isDiscrColumn() || isEntityDiscr) ) || 
                      (includesPK && attributeDef.isPrimaryKey())        || 
                      (!attributeDef.isPrimaryKey() && 
                       !attributeDef.isDiscrColumn() && 
                       includesOther)                    ) ) ;
    }
    
    
    /**
     * Builds an AttributeList from the set properties of a data object under the given flags. A
     * ServiceAttributeListImpl naming the target definition is returned when the target differs
     * from the view object's definition and children are included, so convertToDataObject can
     * later rebuild the subtype. All flags false gives an empty list at once. Children recurse
     * with keys, discriminators, others and children on and foreign keys off.
     */
    private AttributeList getSelectedAttributeList(ViewObjectImpl viewobject, ViewDefImpl targetViewDef, DataObject source, Collection<String> attrNames, boolean includesPK, boolean includesDiscriAttr, boolean includesFK, boolean includesOther, boolean includesChildren) {
        AttributeList retval = null;
        ViewDefImpl viewDef = (ViewDefImpl)viewobject.getDef();
        if (targetViewDef == null)
            targetViewDef = viewDef;
        // Only lists that carry children record the target name; plain lists do not.
        if (viewDef != targetViewDef && includesChildren)
            retval = new ServiceAttributeListImpl(targetViewDef.getFullName());
        else
            retval = new AttributeListImpl();
        
        if (!includesPK && !includesDiscriAttr && !includesOther && !includesChildren && !includesFK)
            return retval;
        HashMap attrsFKMap=null;
        if (includesFK) {
         attrsFKMap=getForeignKeyAttrs(viewobject,targetViewDef);
        }
        
        List properties = source.getType().getProperties();
        for (int p = 0, size = properties.size(); p < size; p++) {
            Property property = (Property)properties.get(p);
            // isSet(p) takes the index in the same properties list, so position p is the property
            // just read.
            if (source.isSet(p)) {
                   // A null or empty name collection means every property; otherwise only listed
                   // names are taken.
                   if (attrNames ==null||attrNames.size() ==0||attrNames.contains(property.getName())) {
                        AttributeDef attributeDef = getAttributeDef(viewobject, targetViewDef, property.getName());
                        if (attributeDef != null) {
                            if (isDataType(property.getType())) {
                                // An attribute also passes when it is a foreign key and includesFK
                                // is set, even if isSelectedAttribute rejects it.
                                if (isSelectedAttribute(attributeDef, includesPK, includesDiscriAttr, includesOther)||(includesFK&&attrsFKMap.containsKey(property.getName()))) {
                                    Object value = source.get(property);
                                    Class attributeType = attributeDef.getJavaType();
                                    Object attributeValue = SDOHelper.INSTANCE.convertToBC4JValue(attributeType, value, attributeDef);
                                    retval.setAttribute(property.getName(), attributeValue);
                                }
                            } else if (isComplexDataType(property.getType())) {
                                // The complex "value" part goes under the property's own name, and
                                // each mapped sub-part goes under its view attribute name, each
                                // tested separately for selection.
                                DataObject value = (DataObject)source.get(property);
                                if (value != null) {
                                    List<Property> cprops = SDOHelper.INSTANCE.getSDOType(property.getType()).getDeclaredProperties();
                                    for (Property cprop: cprops) {
                                        if (!value.isSet(cprop))
                                            continue;
                                        if ("value".equals(cprop.getName())) {
                                            if (isSelectedAttribute(attributeDef, includesPK, includesDiscriAttr, includesOther)||(includesFK&&attrsFKMap.containsKey(property.getName()))) {
                                                Object cvalue = value.get(cprop);
                                                Class attributeType = attributeDef.getJavaType();
                                                Object attributeValue =
                                                    SDOHelper.INSTANCE.convertToBC4JValue(attributeType, cvalue,
                                                                                          attributeDef);
                                                retval.setAttribute(property.getName(), attributeValue);
                                            }
                                        } else {
                                            // Sub-parts are selected by their own view attribute
                                            // definition, so a key sub-part can be included while
                                            // the outer attribute is not.
                                            String cvattrName = ((ViewAttributeDefImpl)attributeDef).getXSDViewAttrName(cprop.getName());
                                            if(cvattrName !=null) {
                                                AttributeDef cattributeDef = getAttributeDef(viewobject, targetViewDef, cvattrName);
                                                if (isSelectedAttribute(cattributeDef, includesPK, includesDiscriAttr,
                                                                        includesOther)||(includesFK&&attrsFKMap.containsKey(cvattrName))) {
                                                    Object cvalue = value.get(cprop);
                                                    Class cattributeType = cattributeDef.getJavaType();
                                                    Object cattributeValue =
                                                        SDOHelper.INSTANCE.convertToBC4JValue(cattributeType, cvalue,
                                                                                              cattributeDef);
                                                    retval.setAttribute(cvattrName, cattributeValue);
                                                }                                                                                
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Child data objects are only read when includesChildren is set;
                                // each child's view definition is resolved on its own, and its
                                // values are checked for conflicts before conversion.
                                if (includesChildren) {
                                    Object value = source.get(property);
                                    ViewObject cviewObject = getChildViewObject(viewobject, targetViewDef, property.getName());
                                    if (value != null && (value instanceof List)) {
                                        List childAttrList = new ArrayList();
                                        for (Object child : (List)value) {
                                            if (child instanceof DataObject) {
                                                ViewDefImpl ctargetViewDef = getTargetViewDef((ViewObjectImpl)cviewObject, (DataObject)child);  
                                                validateComplexTypeConflictValues((DataObject)child, cviewObject, ctargetViewDef);
                                                AttributeList oneAttrList =                                          
                                                    INSTANCE.getSelectedAttributeList((ViewObjectImpl)cviewObject, ctargetViewDef, (DataObject)child, (Collection)null, 
                                                                                      true, true, false, true, true);
                                                childAttrList.add(oneAttrList);
                                            }
                                        }
                                        retval.setAttribute(property.getName(), childAttrList);
                                    } else {
                                        // Any non-list value is treated as a single child data
                                        // object.
                                        ViewDefImpl ctargetViewDef = getTargetViewDef((ViewObjectImpl)cviewObject, (DataObject)value);      
                                        validateComplexTypeConflictValues((DataObject)value, cviewObject, ctargetViewDef);
                                        AttributeList attrList =                                          
                                            INSTANCE.getSelectedAttributeList((ViewObjectImpl)cviewObject, ctargetViewDef, (DataObject)value, (Collection)null, 
                                                                              true, true, false, true, true);
                                        retval.setAttribute(property.getName(), attrList);
                                    }
                                }
                            }
                        }
            
                   }
            }
        }
        return retval;
    }
    
    /**
     * Returns a map from view attribute name to itself for view attributes backed by an entity
     * foreign key attribute. The definition of a non-null view object wins over the passed one.
     * With a view object every mapped view attribute counts; without one, only the single
     * attribute findAttrDefByEntAttrDef returns.
     */
    private HashMap getForeignKeyAttrs(ViewObjectImpl viewobject, ViewDefImpl viewDef) {
        HashMap fkmap=new HashMap();
        ViewDefImpl targetViewDef=null;
        if (viewobject!=null)
            targetViewDef =(ViewDefImpl)viewobject.getDef();
        if (targetViewDef==null)
            targetViewDef=viewDef;
        if (targetViewDef==null)
            return fkmap;
        oracle.jbo.server.EntityReference[] entityRefs = targetViewDef.getEntityUsages();
        if (entityRefs != null) {
            for (oracle.jbo.server.EntityReference entityRef: entityRefs) {
                if (entityRef!=null) {
                        EntityDefImpl entityDef=(EntityDefImpl)entityRef.getEntityDef();
                    AttributeDefImpl[] fkAttrs=ServiceJboUtil.getForeignKeyAttrs(entityDef);
                        if (fkAttrs!=null) {
                        for (AttributeDefImpl fkAttr: fkAttrs) {
                            if (viewobject!=null) {    
                                // collect every view attribute mapped to this entity foreign key attribute
                                AttributeDef[] viewAttrDefArray=viewobject.getAttrDefsForEntityAttr(entityDef.getFullName(),fkAttr.getName());
                                if (viewAttrDefArray!=null) {
                                    for (AttributeDef viewAttrDef : viewAttrDefArray) {
                                        if (viewAttrDef != null) {
                                            fkmap.put(viewAttrDef.getName(),viewAttrDef.getName());    
                                        }
                                    }
                                }
                            } else {
                                AttributeDef viewAttrDef=targetViewDef.findAttrDefByEntAttrDef(fkAttr);
                                if (viewAttrDef!=null) {
                                    fkmap.put(viewAttrDef.getName(),viewAttrDef.getName());    
                                }
                            }
                        }
                        }
                }
            }    
        }
        return fkmap;
    }
    
    /**
     * Row-level validation stays on unless the jbo.service.rowlevel.validate custom property is a
     * string that Boolean.valueOf reads as false, so a missing property or any value other than
     * "true" in any case... only non-true strings turn it off.
     */
    public boolean doRowLevelValidation() {
    
         Object dorowlevelvalidate = AdfmConfig.getCustomProperty("jbo.service.rowlevel.validate");
         if ((dorowlevelvalidate != null) && (!Boolean.valueOf((String)dorowlevelvalidate)))
             return false;
        
       return true;
    }
    
    
    
    /**
     * True when jbo.service.skipElementForNullValue is NOT_NILLABLE_ELEM_ONLY or ALWAYS, ignoring
     * case; a missing or non-string value gives false.
     */
    protected boolean skipElementForNotNillable() {
        // if config is NOT_NILLABLE_ELEM_ONLY, or ALWAYS, then return true
        Object nullHandlerConfig = AdfmConfig.getCustomProperty("jbo.service.skipElementForNullValue");
        if (nullHandlerConfig instanceof String) {
            if ("NOT_NILLABLE_ELEM_ONLY".equalsIgnoreCase((String)nullHandlerConfig) || 
                "ALWAYS".equalsIgnoreCase((String)nullHandlerConfig))
            return true;            
        } 
        return false;
    }
    
    
    /**
     * True for NILLABLE_ELEM_ONLY or ALWAYS, ignoring case; otherwise false.
     */
    protected boolean skipElementForNillable() {
        // if config is NILLABLE_ELEM_ONLY, or ALWAYS, then return true
        Object nullHandlerConfig = AdfmConfig.getCustomProperty("jbo.service.skipElementForNullValue");
        if (nullHandlerConfig instanceof String) {
            if ("NILLABLE_ELEM_ONLY".equalsIgnoreCase((String)nullHandlerConfig) || 
                "ALWAYS".equalsIgnoreCase((String)nullHandlerConfig))
            return true;            
        } 
        return false;
    }    
    
    /**
     * With jbo.service.create.with.keyvalues equal to "true", ignoring case, creation gets primary
     * keys, discriminators and foreign keys for the resolved target definition. Otherwise it gets
     * discriminators and foreign keys only, resolved against the view object's own definition.
     */
    public AttributeList getInitValuesForCreate(ViewObjectImpl viewObject, DataObject source) {
        // primary key values are passed only when jbo.service.create.with.keyvalues is true
                
        Object passKeyValues = AdfmConfig.getCustomProperty("jbo.service.create.with.keyvalues");
        AttributeList requiredAttrs = null;
        if ((passKeyValues != null) && (passKeyValues instanceof String) && 
            ("true".equalsIgnoreCase((String)passKeyValues))) {
            requiredAttrs = INSTANCE.getPrimaryAndDiscriAttributeListForCreate(viewObject, source);
        } else {
            requiredAttrs = INSTANCE.getDiscriAttributeListForCreate(viewObject, source);
        }     
        
        return requiredAttrs;
    }
        
    
    
    /**
     * Flags: keys, discriminators and foreign keys on; others and children off.
     */
    public AttributeList getPrimaryAndDiscriAttributeListForCreate(ViewObjectImpl viewobject, DataObject source) {
        ViewDefImpl targetViewDef = getTargetViewDef(viewobject, source);
        return getSelectedAttributeList(viewobject, targetViewDef, source, (Collection)null, true, true, true, false, false);
    }       
    
    /**
     * Keys and discriminators only.
     */
    public AttributeList getPrimaryAndDiscriAttributeList(ViewObjectImpl viewobject, DataObject source) {
        ViewDefImpl targetViewDef = getTargetViewDef(viewobject, source);
        return getSelectedAttributeList(viewobject, targetViewDef, source, (Collection)null, true, true, false, false, false);
    }    
    
    /**
     * Keys are included by default.
     */
    public AttributeList getInitAttributeList(ViewObjectImpl viewobject, DataObject source) {
        return getInitAttributeList(viewobject, source, true);
    }

    /**
     * Discriminators and other attributes always, keys as chosen; foreign keys only as ordinary
     * attributes and no children.
     */
    public AttributeList getInitAttributeList(ViewObjectImpl viewobject, DataObject source, boolean includePKs) {
        ViewDefImpl targetViewDef = getTargetViewDef(viewobject, source);
        return getSelectedAttributeList(viewobject, targetViewDef, source,
                                        (Collection) null, includePKs, true,
                                        false, true, false);
    }

    /**
     * Finds the view definition matching the request object's SDO type. A name and namespace match
     * with the base definition returns the base. Otherwise, if the base has extended definitions,
     * its discriminator values from the request pick one through findViewDefFromDiscrVals. Failing
     * both, a warning is logged and null is returned. Null arguments are reported through
     * Diagnostic.ASSERT.
     */
    public ViewDefImpl getTargetViewDef(ViewObjectImpl baseViewObject, DataObject source) {
    
        if (baseViewObject==null)
            Diagnostic.ASSERT(false, "input baseViewObject can't be null!");
        if (source==null)
            Diagnostic.ASSERT(false, "source dataobject can't be null!");    
        
        ViewDefImpl baseViewDef =  (ViewDefImpl)baseViewObject.getDef();
        String srcSdoName = source.getType().getName();
        String srcSdoNamespace = source.getType().getURI();
        String sdoName = baseViewDef.getSdoName();
        String sdoNamespace = baseViewDef.getSdoNameSpace();
        if (sdoName != null && sdoName.equals(srcSdoName) && 
            sdoNamespace != null && sdoNamespace.equals(srcSdoNamespace))
            return baseViewDef;        
        // Discriminators are read against the base definition, since the subtype is not known yet.
        if (baseViewDef.hasExtendedDefObjects()) {
            AttributeList discrAttrList=getDiscriAttributeList(baseViewObject, source);
            return baseViewObject.findViewDefFromDiscrVals(null, discrAttrList);
        }
        ADFLogger.createADFLogger(SDOValueStoreHelper.class).warning("can't find ViewDef from base viewdef " + 
        baseViewDef.getFullName() + " for DataObject " + source.getClass().getName());
        return null;
        
    }
    
    /**
     * Does this View Object share the same Entity for Flex purpose?
     *
     * @return Whether is share same Entity for Flex
     */
    public boolean sharesEntityForFlex(ViewObject viewObject) {
        // The view object property must equal "true" exactly; the comparison is case-sensitive and
        // a missing property gives false.
        boolean sharesEntityForFlex = false;

        Object value = viewObject.getProperty(FND_FLEX_INTEGRATED_EXTENSION);

        if ("true".equals(value)) {
            sharesEntityForFlex = true;
        }

        return sharesEntityForFlex;
    }    
    
    /**
     * No name filter: every set property is considered.
     */
    @Restricted
    public AttributeList getAttributeList(ViewObjectImpl viewobject, DataObject source) {
        return getAttributeList(viewobject, source, null);
    }
    
    /**
     * Builds the full list for updates or merges. Conflicting duplicate values are rejected before
     * any conversion. Keys, discriminators, other attributes and children are included; foreign
     * keys come in as ordinary non-key attributes through includesOther.
     */
    public AttributeList getAttributeList(ViewObjectImpl viewobject, DataObject source, Collection<String> attrNames) {
        ViewDefImpl targetViewDef = getTargetViewDef(viewobject, source);
        validateComplexTypeConflictValues(source, viewobject, targetViewDef);
        return getSelectedAttributeList(viewobject, targetViewDef, source, attrNames, true, true, false, true, true);
    }

    /**
     * Returns a MIME type only for DataHandler values. The SDO property's own property values are
     * scanned for a mimeType entry, used as is, or a mimeTypeProperty entry, whose value names
     * another property of source that holds the type; the first matching entry found ends the
     * scan. Any other value, or a property without such entries, gives null.
     */
    public String getMimeType(DataObject source, Property property, Object value) {
        String mimeType = null;
        if (value != null && value instanceof DataHandler) {
            HashMap propertyValues = (HashMap)((SDOProperty)property).getPropertyValues();
            if (propertyValues != null) {
                Set keySet = propertyValues.keySet();
                Iterator itr = keySet.iterator();            
                while (itr.hasNext()) { 
                    SDOProperty propertyKey = (SDOProperty)itr.next();
                    String propertyName = propertyKey.getName();
                    Object propertyValue = propertyValues.get(propertyKey);        
                    if (propertyName.equals(PROPERTY_MIMETYPE)) {
                        mimeType = (String)propertyValue;
                        break;
                    } else if (propertyName.equals(PROPERTY_MIMETYPE_PROPERTY)) {
                        mimeType = (String)source.get((String)propertyValue);
                        break;
                    }
                }
            }
        }
        return mimeType;
    }

    /**
     * Returns the attribute names a runtime-SQL view object should query, or null for other view
     * objects. A findAttribute list is used as given, or as its complement over the declared
     * properties when excludeAttribute is set, and without one every declared property is
     * selected. When jbo.service.find.with.allkeys reads true, missing alternate key attributes
     * are appended. Example: declared A, B, C with findAttribute B excluded gives A, C; if B is an
     * alternate key attribute the result is A, C, B.
     */
    public String[] getSelectedAttributes(Type sdotype, FindCriteria findCriteria, ViewObjectImpl viewObject) {
        String[] selectedAttributes = null;
        if (viewObject.isRuntimeSQLGeneration()) {
            if (findCriteria != null && findCriteria.isSet("findAttribute") &&
                findCriteria.getFindAttribute().size() > 0) {
                // The exclude branch builds a new list, and the include branch copies the request
                // list, so adding key names below never changes the find criteria.
                boolean excludes = findCriteria.getExcludeAttribute();
                List<String> findAttributes = findCriteria.getFindAttribute();
                if (excludes) {
                    List<String> includedList = new ArrayList<String>();
                    List<Property> properties = SDOHelper.INSTANCE.getSDOType(sdotype).getDeclaredProperties();
                    for (Property property : properties) {
                        String propertyName = property.getName();
                        if (!findAttributes.contains(propertyName)) {
                            includedList.add(propertyName);
                        }
                    }
                    findAttributes = includedList;
                } else {
                    findAttributes = new ArrayList<String>(findAttributes);
                }
                // A missing property reads as Boolean.valueOf(null), which is false.
                Object selectKeyAttributes = AdfmConfig.getCustomProperty("jbo.service.find.with.allkeys");
                if (Boolean.valueOf((String)selectKeyAttributes)) {
                    List<String> altKeyAttributeNames = getAlternateKeyAttributeNames(viewObject);
                    List<String> extraAltKeyAttributeNames = new ArrayList<String>();
                    for (String altKeyAttribute : altKeyAttributeNames) {
                        if (!findAttributes.contains(altKeyAttribute)) {
                            extraAltKeyAttributeNames.add(altKeyAttribute);
                        }
                    }
                    if (extraAltKeyAttributeNames.size() > 0) {
                        findAttributes.addAll(extraAltKeyAttributeNames);
                    }
                }
                selectedAttributes = new String[findAttributes.size()];
                findAttributes.toArray(selectedAttributes);
            } else {
                List<Property> properties = SDOHelper.INSTANCE.getSDOType(sdotype).getDeclaredProperties();
                selectedAttributes = new String[properties.size()];
                for (int i = 0; i < properties.size(); i ++) {
                    selectedAttributes[i] = properties.get(i).getName();
                }
            }
            
            
        }
        return selectedAttributes;
        }
        
        /**
         * Resets the query's attribute selection for runtime-SQL view objects; others are
         * untouched. A null type is resolved from the view definition, raising 56005 if unknown. A
         * non-empty selection resets and selects exactly those names; an empty one only resets,
         * and only when the object is not already selecting all attributes. getRow calls this with
         * no type or criteria, which selects every declared property.
         */
        @Restricted
        public void resetSelectedAttributes(ViewObject viewobject, Type sdotype, FindCriteria findCriteria) {
        if (viewobject instanceof ViewObjectImpl) {

                    ViewObjectImpl viewobj = (ViewObjectImpl)viewobject;
                    if (viewobj.isRuntimeSQLGeneration()) {         
                        if (sdotype == null) {
                            ViewDefImpl viewDef = ViewDefImpl.findDefObject(viewobj.getDefFullName());
                            sdotype =
                                SDOHelper.INSTANCE.getTypeHelper().getType(viewDef.getSdoNameSpace(), viewDef.getSdoName());
                            if (sdotype==null) {
                                String message =
                                    ServiceExceptionHelper.getLocalizedMessage("56005", new Object[] { viewDef.getFullName(),
                                                                                                       viewDef.getSdoNameSpace(),
                                                                                                       viewDef.getSdoName()});
                                throw new ServiceException(message, "56005", null);   
                            }
                        } 
                        String[] selectedAttributes = getSelectedAttributes(sdotype, findCriteria, viewobj);
                        if (selectedAttributes != null && selectedAttributes.length > 0) {
                            viewobj.getAttributeDefs();
                            viewobj.resetSelectedAttributeDefs(false);
                            viewobj.selectAttributeDefs(selectedAttributes); //then select only the requested attributes
                        } else if (!viewobj.isSelectAllAttributes()) {
                            viewobj.getAttributeDefs();
                            viewobj.resetSelectedAttributeDefs(false);
                        }
                    }    
        }
    }
    
    // the bind variable holding the effective date of a key lookup
    private static final String EFFECTIVE_DATE_BIND_VAR = "SysEffectiveDateBindVar";

    /**
     * Binds the effective date from the request to the bind variable, and defines the variable
     * first if it is missing. The cleanup method removes it again under the same name.
     */
    private void prepareGetEffectiveDatedRow(ViewObject viewObject, RowSet parentRowSet, DataObject sdoObject) {
        // Binds the request's effective date to the shared bind variable. The target is the given
        // view object or, when that is null, the parent row set's view object. The step only runs
        // for effective-dated definitions with a transient effective-date attribute set in the
        // request, and the variable is defined once per view object before its value is set.
        ViewObject targetViewObject = null;
        if (viewObject == null && parentRowSet !=null)
            targetViewObject = parentRowSet.getViewObject();
        else
            targetViewObject = viewObject;
        if (targetViewObject !=null) {
            ViewDefImpl viewDef = ViewDefImpl.findDefObject(targetViewObject.getDefFullName());
            if (viewDef !=null && viewDef.isEffectiveDated()) {
                AttributeDefImpl effDatedAttr = viewDef.getEffectiveDateTransientAttr();
                if (effDatedAttr!=null) {
                    String effDateAttrName = effDatedAttr.getName();
                    if (sdoObject.isSet(effDateAttrName)) {
                        Object effdtVal = sdoObject.get(effDateAttrName);
                        final String bindingName = EFFECTIVE_DATE_BIND_VAR;
                        VariableValueManager variableMgr = targetViewObject.ensureVariableManager();
                        if (variableMgr.lookupVariable(bindingName) == null)
                            targetViewObject.defineNamedWhereClauseParam(bindingName, null, null);
                        targetViewObject.setNamedWhereClauseParam(bindingName, effdtVal);
                    }    
                }
            }
        }
    }
    
    /**
     * Checks the same conditions as prepareGetEffectiveDatedRow, so the variable is removed only
     * when that method would have bound it. Removal failures are ignored, so cleanup never hides
     * the outcome of the lookup.
     */
    private void undoPrepareGetEffectiveDatedRow(ViewObject viewObject, RowSet parentRowSet, DataObject sdoObject) {
        ViewObject targetViewObject = null;
        if (viewObject == null && parentRowSet !=null)
            targetViewObject = parentRowSet.getViewObject();
        else
            targetViewObject = viewObject;
        if (targetViewObject !=null) {
            ViewDefImpl viewDef = ViewDefImpl.findDefObject(targetViewObject.getDefFullName());
            if (viewDef !=null && viewDef.isEffectiveDated()) {
                AttributeDefImpl effDatedAttr = viewDef.getEffectiveDateTransientAttr();
                if (effDatedAttr!=null) {
                    String effDateAttrName = effDatedAttr.getName();
                    if (sdoObject.isSet(effDateAttrName)) {
                        String bindingName = EFFECTIVE_DATE_BIND_VAR;
                        try {
                          targetViewObject.removeNamedWhereClauseParam(bindingName);                    
                        } catch (Exception e) {
                          
                        }
                    }    
                }
            }
        }
    }
    

    
    /**
     * Returns the source for the full return mode, a copy holding only the key
     * properties for the key return mode, and null for any other mode.
     */
    public static DataObject getReturnObject(DataObject source, String returnMode) {
        // The "Key" mode copies with the PRIMARY_KEY_PROPERTY mask, which skips the batch pass
        // and, through isMatchedProperty, copies only the key properties of the new object's type.
        // Example: an object with key Id and a Name gives a copy with only Id set.
        if (source == null)
            return null;
        DataObject retval = null;
        if (returnMode == null || "Full".equals(returnMode))
            retval = source;
        else if ("Key".equals(returnMode)) {
            Type type = source.getType();
            retval = SDOHelper.INSTANCE.getDataFactory().create(type);
            INSTANCE.copyDataObject(source, retval, PRIMARY_KEY_PROPERTY);
        }
        return retval;
    }

    /**
     * Delegates to ServiceExceptionHelper to turn any throwable into a ServiceException tied to
     * the request object.
     */
    private ServiceException extractServiceException(Throwable ex, DataObject source, String exceptionReturnMode) {
        return ServiceExceptionHelper.extractServiceException(ex, source, exceptionReturnMode);
    }
    
    /**
     * A parent row set confines the lookup to that parent's child rows; without one the whole view
     * object is searched.
     */
    public Row getRowByKey(Key key, String keyName, ViewObject viewObject, RowSet parentRowSet) {
        if(parentRowSet !=null) {
            return getRow(key, keyName, parentRowSet);    
        } else
            return getRow(key, keyName, viewObject);  
    
    }
    
    /**
     * Finds the row for a request object in three steps: primary key, then alternate keys in
     * declared order, then row finders whose variables all map to attributes. The first hit wins,
     * and a hit by alternate key fills in the object's missing key properties. The effective date
     * is bound before the lookup and unbound in the finally block, on every path including early
     * returns and exceptions.
     */
    public Row getRowByKeyOrAltKey(ViewObject viewObject, RowSet parentRowSet, DataObject source) {
        Row row = null;
        try {
        
            // A null result means the request set no key part.
            Key key = buildKeyValues(source, viewObject);
            try {
                prepareGetEffectiveDatedRow( viewObject,  parentRowSet,  source);
            } catch (Exception e) {
                ServiceException excs = extractServiceException(e, source, null);
                throw excs;
            }
            boolean useAltKey=false;
            // After a primary-key miss, alternate keys are only tried when some key part was
            // NullValue; a complete key that misses ends the search without a row.
            if (key != null && !key.isNull()) {
                row = getRowByKey(key, null, viewObject, parentRowSet);
                if (row == null && key.isAnyNull()) {
                    useAltKey = true;
                }
            } else
                useAltKey = true;
            boolean useAttrRowFinder=false;
            // Alternate keys whose parts are not all set in the request are skipped, because
            // getAlternateKeyValue returns null for them.
            if (useAltKey) {
                String[] altkeyNames = getAlternateKeyNames(viewObject);
                if (altkeyNames != null) {
                    for (int i = 0; i < altkeyNames.length; i++) {
                        key = getAlternateKeyValue(viewObject, altkeyNames[i], source);
                        if (key != null) {
                            row= getRowByKey(key, altkeyNames[i], viewObject, parentRowSet);
                            if (row != null) {
                                populateKeyProperties(source, viewObject, row);
                                break;
                            } 
                        }
                    }
                }   
                
                if (row == null) 
                    useAttrRowFinder=true;
            }
            // Row finders are the last resort and only run when the alternate keys found nothing.
            if (useAttrRowFinder) {
                Collection<RowFinder> rowFinders = ((ViewObjectImpl)viewObject).getAllRowFinders();
                if (rowFinders != null) {
                    for (RowFinder rowFinder : rowFinders) {
                        if (rowFinder.areAllVariablesMappedToAttributes()) {
                            Collection<String> attrNames = rowFinder.getAttributeNames();
                            if (attrNames != null && attrNames.size() != 0) {
                                AttributeList nvp = getAttributeList((ViewObjectImpl)viewObject, source, attrNames);
                                // attribute names of the row finder should be identical
                                // with property names set in dataobject from request.
                                if (nvp.getAttributeCount() == attrNames.size()) {
                                    // The lookup is scoped to the parent row set when one is
                                    // given, as with keys.
                                    if (parentRowSet != null) {
                                        row = getRowByRowFinder(parentRowSet, rowFinder, nvp);
                                    } else {
                                        
                                        row = getRowByRowFinder(viewObject, rowFinder, nvp);
                                    }
                                    if (row != null)
                                    
                                        return row;
                                }
                            }
                        }
                    }
                }   
            }
        } finally
        {
            // Undo runs even when the prepare step threw, and repeats its checks before removing
            // anything.
            undoPrepareGetEffectiveDatedRow(viewObject, parentRowSet, source);
        }
        return row;
    }    
    
    /**
     * Runs the finder only when the attribute list has exactly as many entries as the finder's
     * attribute names. More than one matching row raises ServiceException 25013 with the values;
     * no match gives null.
     */
    private Row getRowByRowFinder(RowSet rs, RowFinder rowFinder, AttributeList nvp) {
        Row row=null;
        if (nvp != null && nvp.getAttributeCount() > 0 && rowFinder != null &&
            rs != null && (nvp.getAttributeCount() == rowFinder.getAttributeNames().size())) {
            RowIterator rowItr = rowFinder.execute(nvp, rs);
            if (rowItr.getRowCount() > 1) {
                ServiceException svcexp = constructServiceException("25013", new Object[] { nvp.getAttributeValues() }, null);
                throw svcexp;
            } else if (rowItr.hasNext()) {
                row = rowItr.next();
            }    
        }
        return row;
    }
    
    /**
     * The view object itself is used as the row set.
     */
    public Row getRow(Key key, String keyName, ViewObject viewObject) {
        return getRow(key, keyName, (RowSet)viewObject);
    }

    /**
     * Finds at most one row by primary key, when keyName is null, or by the named alternate key; a
     * null key or a key whose isNull() is true gives null. Attribute selection is first reset to
     * every declared property. Effective-dated view objects whose key lacks the start and end
     * dates use findDateEffectiveRowByKey. More than one row raises ServiceException 25013.
     */
    public Row getRow(Key key, String keyName, RowSet rowSet) {
        if (key == null || key.isNull()) {
            return null;
        }
        // reset the retrieve attributes
        resetSelectedAttributes(rowSet.getViewObject(), null, null);
        Row[] rows = null;
        if (keyName == null) {
            ViewObject viewObject = rowSet.getViewObject();
            // With the dates absent from the key, the date-effective lookup is used instead of a
            // plain findByKey.
            if (((ViewObjectImpl)viewObject).isEffectiveDated() && 
                !EffectiveDateHelper.isStartEndDateAttributeIncluded(viewObject, key)) {
                if (rowSet instanceof ViewObjectImpl)
                    rows = ((ViewObjectImpl)viewObject).getDefaultRowSet().findDateEffectiveRowByKey(key);
                else
                    rows = ((ViewRowSetImpl)rowSet).findDateEffectiveRowByKey(key);
                
            } else {
                // Asking for two rows lets a duplicate match show up; in access mode 1 only one
                // row is asked for.
                int count = 2;
                if (rowSet.getAccessMode() == 1) {
                    count = 1;
                }
                rows = rowSet.findByKey(key, count);    
            }
        } else {
            ViewObjectImpl vo = (ViewObjectImpl)rowSet.getViewObject();
            int count = 2;
            if (vo.getAccessMode() == 1) {
                count = 1;
            }
            
            // Alternate keys use the view object's own findByAltKey scoped to the given row set,
            // with the same count rule.
            rows = vo.findByAltKey(rowSet, keyName, key, count, false).getAllRowsInRange();    
        }
        if (rows != null && rows.length > 0) {
            // Two or more rows for one key is reported instead of picking one.
            if (rows.length > 1) {
                ServiceException svcexp = constructServiceException("25013", new Object[] { key.toString() }, null);
                throw svcexp;
            }
            return rows[0];
        }
        return null;
    }
    

    /**
     * Converts the find criteria into a view criteria, starting from a copy of
     * the named view criteria when one exists.
     */
    @Restricted
    public ViewCriteria convertFindCriteria(FindCriteria findCriteria, ViewObject viewObject, String vcName) {
    
        // The named criteria is copied under its name plus "_temp", so the named one is never
        // altered. Without a named one, a new criteria is named after findCriteria.toString().
        // Each filter group becomes a criteria row, and nested filters become nested criteria
        // through convertViewCriteria.
        ViewObjectImpl voImpl = (ViewObjectImpl)viewObject;
        ViewCriteria vc = null;
        if (vcName != null) {
            ViewCriteria namedVC = voImpl.getViewCriteria(vcName);
            if (namedVC != null) {
                vc = voImpl.createViewCriteria();
                vc.copyFrom(namedVC);
                vc.setName(vcName + "_temp"); //if apply the findCriteria, use a temp name.
            }
        }
        
        
        boolean setCriteriaMode = false;
        // Only a newly created criteria may get its mode changed below; a copy keeps the named
        // criteria's mode.
        if (vc == null) {
            vc = voImpl.createViewCriteria();
            vc.setName(findCriteria.toString());
            setCriteriaMode = true;
        }
        
        // Without a filter the criteria stays empty, but it is still returned and applied.
        oracle.jbo.common.types.ViewCriteria filter = findCriteria.getFilter();
        if (filter != null) {
            
            // if view criteria contains top-level conjunction, then use the 
            // specified conjunction, otherwise keep the default
            if(filter.getConjunction() != null) 
                vc.setConjunction(Conjunction.getViewCriteriaConjuction(filter.getConjunction()));
                
            for (int g = 0, gSize = filter.getGroup().size(); g < gSize; g++) {
                ViewCriteriaRow group = (ViewCriteriaRow)filter.getGroup().get(g);
                oracle.jbo.ViewCriteriaRow vcr = vc.createViewCriteriaRow();
                buildViewCriteriaRow(group, vcr);
                vc.add(vcr);
            }
    
            // Nested filters recurse to any depth through convertViewCriteria.
            List nestedVCList = filter.getNested_2();
            if (nestedVCList != null) {
                for (int n = 0, nSize = nestedVCList.size(); n < nSize; n++) {
                    oracle.jbo.common.service.types.ViewCriteria nestedVC =
                        (oracle.jbo.common.service.types.ViewCriteria)nestedVCList.get(n);
                    ViewCriteria newVC = vc.createCriteria();
                    convertViewCriteria(nestedVC, newVC);
                    vc.add(newVC);
                }
            }
        }
        
        // Criteria on transient attributes need the in-memory cache mode as well as the query
        // mode, since such attributes have no column to query.
        if (setCriteriaMode && vc.hasTransientAttrs())
            vc.setCriteriaMode(ViewCriteria.CRITERIA_MODE_QUERY | ViewCriteria.CRITERIA_MODE_CACHE);
        
        return vc;
    }

    
    /**
     * Recursive twin of convertFindCriteria for nested criteria: sets the conjunction if given,
     * turns each group into a row and recurses into nested criteria.
     */
    public void convertViewCriteria(oracle.jbo.common.service.types.ViewCriteria viewCriteria, ViewCriteria vc) {
        if(viewCriteria.getConjunction() != null) 
            vc.setConjunction(Conjunction.getViewCriteriaConjuction(viewCriteria.getConjunction()));
            
        for (int r = 0, rSize = viewCriteria.getGroup().size(); r < rSize; r++) {
            ViewCriteriaRow group = (ViewCriteriaRow)viewCriteria.getGroup().get(r);
            oracle.jbo.ViewCriteriaRow vcr = vc.createViewCriteriaRow();
            buildViewCriteriaRow(group, vcr);
            vc.add(vcr);
        }
        
        List nestedVCList = viewCriteria.getNested_2();
        if (nestedVCList != null) {
            for (int n = 0, nSize = nestedVCList.size(); n < nSize; n++) {
                oracle.jbo.common.service.types.ViewCriteria nestedVC =
                    (oracle.jbo.common.service.types.ViewCriteria)nestedVCList.get(n);
                ViewCriteria newVC = vc.createCriteria();
                convertViewCriteria(nestedVC, newVC);
                vc.add(newVC);
            }
        }
    }    
    
    /**
     * @param findCriteria find criteria whose filter and sort order are applied
     * @param viewObject viewobject which the criteria would be applied on
     * @param vcName view criteria name, if possible, we want to override instead of creating a new one
     * @return The name of applied view criteria
     */
    public String applyFindCriteria(FindCriteria findCriteria, ViewObject viewObject, String vcName) {
    
        // Prepares the view object in a fixed order: clears the where clause and its parameters,
        // sets the order-by from the sort order, then builds and applies the converted criteria
        // using bind variables only. The applied criteria's name is returned, and callers can
        // later pass it to unsetAppliedCriteria.
        if (findCriteria == null) {
            Diagnostic.ASSERT(false, "findCriteria is null.");
        }
        String appliedVCName = null;
        ViewObjectImpl voImpl = (ViewObjectImpl)viewObject;
        
        // Clearing first keeps an earlier call's where clause from combining with the new
        // criteria.
        voImpl.setWhereClauseParams(null);
        voImpl.setWhereClause(null);
        // A null sort order gives a null order-by, which clears any earlier ordering.
        voImpl.setOrderByClause(buildOrderByClause(findCriteria.getSortOrder(), voImpl));
        ViewCriteria vc = convertFindCriteria(findCriteria, viewObject, vcName);
        if (vc != null) {
            vc.useBindVarsOnly();
            appliedVCName = vc.getName();
            voImpl.applyViewCriteria(vc, true);
            return appliedVCName;
        }
        return null;    
    }
    
    /**
     * Joins each sort attribute's query column name with ", " and adds " DESC" when descending.
     * Example: attributes with columns c1 ascending and c2 descending give "c1, c2 DESC". An empty
     * sort list gives an empty string.
     */
    private String buildOrderByClause(SortOrder sortOrder, ViewObject vo) {
        if (sortOrder == null)
            return null;
        List<SortAttribute> sortAttributes = sortOrder.getSortAttribute();
        StringBuffer sb = new StringBuffer();
        for (int i = 0, size = sortAttributes.size(); i < size; i++) {
            if (i > 0)
                sb.append(", ");
            AttributeDef attrDef = vo.findAttributeDef(sortAttributes.get(i).getName());
            sb.append(attrDef.getColumnNameForQuery());
            if (sortAttributes.get(i).getDescending())
                sb.append(" DESC");
        }
        return sb.toString();
    }
    
    /**
     * Resolves the SDO type named by the view object's definition, raising ServiceException 56005
     * when the type helper does not know it.
     */
    private Type getSDOType(ViewObjectImpl viewobj) {
        ViewDefImpl viewDef = ViewDefImpl.findDefObject(viewobj.getDefFullName());
        Type sdotype =
            SDOHelper.INSTANCE.getTypeHelper().getType(viewDef.getSdoNameSpace(), viewDef.getSdoName());
        if (sdotype==null) {
            String message =
                ServiceExceptionHelper.getLocalizedMessage("56005", new Object[] { viewDef.getFullName(),
                                                                                   viewDef.getSdoNameSpace(),
                                                                                   viewDef.getSdoName()});
            throw new ServiceException(message, "56005", null);   
        }
        return sdotype;
    }
    
    /**
     * @param group view criteria group in which the criteria items are coded
     * @param vcr oracle.jbo.ViewCriteriaRow
     */
    private void buildViewCriteriaRow(ViewCriteriaRow group, oracle.jbo.ViewCriteriaRow vcr) {

        // Fills one criteria row from a request group. A second item on the same attribute turns
        // the existing item into a compound item and appends to it, so ">" 100 and "<" 200 on one
        // attribute become two entries of one compound item. Operators are checked, string values
        // are converted to the SDO class and then to the attribute's Java type, and nested items
        // become accessor criteria built recursively.
        if(group.getConjunction() != null) 
            vcr.setConjunction(Conjunction.getViewCriteriaConjuction(group.getConjunction()));
        
        // Upper-case comparison is set for the whole row here, and may be set again per item
        // below.
        vcr.setUpperColumns(group.getUpperCaseCompare());

       // The SDO type is resolved once per row and used to check every item's attribute.
       Type sdoType = getSDOType((ViewObjectImpl)vcr.getViewCriteria().getViewObject());

       
        for (int i = 0, iSize = group.getItem().size(); i < iSize; i++) {
            ViewCriteriaItem item = (ViewCriteriaItem)group.getItem().get(i);
            String attributeName = item.getAttribute();
            oracle.jbo.ViewCriteriaItem vci = vcr.getCriteriaItem(attributeName);

            // An existing item for the attribute means this item is a further condition on the
            // same attribute.
            if (vci != null) {
                ViewCriteriaItemCompound vcic = vci.makeCompound();
                int newItemIndex = vcic.getItemCount();
                vci = vcic.ensureItem(newItemIndex);
                    
                if(item.getConjunction() != null) 
                    vcic.setItemConjunction(newItemIndex, Conjunction.getViewCriteriaConjuction(item.getConjunction()));
            } else
                vci = vcr.ensureCriteriaItem(attributeName);

            if(item.getConjunction() != null) 
                vci.setConjunction(Conjunction.getViewCriteriaConjuction(item.getConjunction()));

            // Plain items carry an operator and values; items with nested criteria filter through
            // an accessor instead.
            if (item.getNested() == null) {
                vci.setUpperColumns(item.getUpperCaseCompare());
                
                String op = item.getOperator();
                if (op != null)
                    op = op.trim();
                // An operator the item rejects raises ServiceException 56010 naming the operator
                // and attribute.
                boolean isValidOp = vci.setOperator(op, true);
                if (!isValidOp) {
                    throw constructServiceException("56010", new Object[] { item.getOperator(), attributeName },
                                                    item);
                }
                // Values end up in the attribute's Java type; the SDO property, required to exist
                // or 56014 is raised, gives the intermediate class.
                Class javaType = vci.getAttributeDef().getJavaType();
                Property sdoProperty = sdoType.getProperty(attributeName);
                if (sdoProperty == null) {
                    throw constructServiceException("56014", new Object[] {vci.getViewCriteria().getViewObject().getDefName(), attributeName}, item);
                }

                Type csdoType = sdoProperty.getType();
                Class sdoTypeClass = null;
                // For complex types the "value" sub-property's class is the target.
                if (SDOHelper.INSTANCE.isComplexDataType(csdoType)) {
                    sdoTypeClass = csdoType.getProperty("value").getType().getInstanceClass();
                } else {
                    sdoTypeClass=csdoType.getInstanceClass();    
                }

                for (int v = 0, vSize = item.getValue().size(); v < vSize; v++) {
                    Object value=item.getValue().get(v);
                    
                    // Only string values are converted; other values are set unchanged.
                    if(value!=null&&(value instanceof String)) {
                        try {
                            
                            SDOXMLHelper xmlHelper=  (SDOXMLHelper)SDOHelper.INSTANCE.getXMLHelper();
                            XMLConversionManager conversionMgr=xmlHelper.getXmlConversionManager();
                            // Strings go through the XML conversion manager to the SDO class
                            // first, then to the business-component type.
                            value=conversionMgr.convertObject(value, sdoTypeClass);    
                                value = SDOHelper.INSTANCE.convertToBC4JValue(javaType, value, vci.getAttributeDef());
                        } catch (Exception ne) {
                            // only conversion failures of Boolean values are rethrown
                            if (Boolean.class==sdoTypeClass) {
                                if(ne instanceof JboException)
                                    throw (JboException)ne;
                                throw new JboException(ne);
                            } 
                        }
                    }
                    // Values are set by position, matching the order in the request item. A failed
                    // conversion leaves value as the last successfully converted result, or the
                    // original string, unless the target class is Boolean, which rethrows.
                    vci.setValue(v, value);
                }
            } else {
                // nested criteria for an accessor, which could be a deep tree
                ViewCriteria nvc = vci.createViewCriteriaForAccessor();
                // An accessor that cannot produce nested criteria raises ServiceException 56004.
                if (nvc == null) {
                    throw constructServiceException("56004", new Object[] { attributeName }, item);
                }
                oracle.jbo.common.types.ViewCriteria nestedViewCriteria = item.getNested();
                for (int g = 0, gSize = nestedViewCriteria.getGroup().size(); g < gSize; g++) {
                    ViewCriteriaRow ngroup = (ViewCriteriaRow)nestedViewCriteria.getGroup().get(g);
                    oracle.jbo.ViewCriteriaRow nvcr = nvc.createViewCriteriaRow();
                    buildViewCriteriaRow(ngroup, nvcr);
                    nvc.add(nvcr);
                }
                vci.setValue(nvc);
            }
        }
    }

    /**
     * Builds the attribute list that ties a new child to its parent: the composition name maps to
     * the row's first entity. A non-association attribute or a row without entities gives an empty
     * list.
     */
    @Restricted
    public AttributeList getParentAttributeList(ViewObject viewObject, ViewRowImpl row, String attributeName) {
        String         assocName =
            INSTANCE.getCompositionName(viewObject, row.getViewDef(), attributeName);
        EntityImpl[]   entities = row.getEntities();

        AttributeList attrList = new AttributeListImpl();
        if (assocName != null && entities != null && entities.length > 0) {
            attrList.setAttribute(assocName, entities[0]);
        }
        return attrList;
    }
    
    /**
     * Builds the localized message from the code and parameters and ties the exception to source,
     * which may be null.
     */
    @Restricted
    public ServiceException constructServiceException(String errorCode, Object[] params, DataObject source) {
        String message =
            ServiceExceptionHelper.getLocalizedMessage(errorCode, params);
        return new ServiceException(message, errorCode, source);
    }
    
    /**
     * Reads the page described by the find criteria. With a positive fetch size and access mode
     * other than 1, the row set is switched to range paging where possible, and rows come from
     * setting the range size and start. Otherwise rows are skipped and collected one by one, and a
     * row limit warning is added when more rows than the limit came back. Example: start 5, size 3
     * on the iterator path skips five rows and returns the next three.
     */
    protected Row[] traverseRowSet(FindCriteria findCriteria, RowSet rs) {
        int fetchStart = getFindCriteriaFetchStart(findCriteria);
        int fetchSize = INSTANCE.getFindCriteriaFetchSize(findCriteria, rs);

        Row[] rows = null;
        boolean queriedWithRangePaging = false;
        // A failed access mode switch is only logged at warning level; the mode check below then
        // decides the path.
        if (fetchSize > 0 && rs.getAccessMode() != 1) {
            try {
                alterAccessMode(rs, fetchStart, fetchSize);
            } catch (Exception amexp) {
                ADFLogger logger =
                    ADFLogger.createADFLogger(SDOValueStoreHelper.class);
                if (logger.isWarning()) {
                    logger.warning("error out while retrieving rows with Range_Paging access mode from " +
                                   rs + " with name " + rs.getName() + ": " +
                                   amexp.getMessage());
                }
            }
            // Any mode other than 0 after the attempt is read with range size and start.
            if (rs.getAccessMode() != 0) {
                rs.setRangeSize(fetchSize);
                rs.setRangeStart(fetchStart);
                rows = rs.getAllRowsInRange();
                queriedWithRangePaging = true;
            }
        }
        // This path also covers fetch size 0, which returns no rows, and -1, which returns every
        // remaining row.
        if (!queriedWithRangePaging) {
            for (int i = 0; i < fetchStart && rs.hasNext(); i++) {
                rs.next();
            }

            List<Row> rowList = new ArrayList<Row>();
            // -1 means no size limit.
            if (fetchSize == -1) {
                while (rs.hasNext()) {
                    Row row = rs.next();
                    rowList.add(row);
                }
            } else {
                while (fetchSize-- > 0 && rs.hasNext()) {
                    Row row = rs.next();
                    rowList.add(row);
                }
            }
            rows = rowList.toArray(new Row[rowList.size()]);
            // query returned more rows than the row limit, generate a warning back to user
            int rowlimit = (int)ServiceJboUtil.getRowLimit(rs.getViewObject());
            // Example: limit 100 caps the fetch size at 101, so a full 101-row result signals that
            // the limit was exceeded and a RowLimitExceededWarning goes to the root application
            // module.
            if (rowlimit > 0 && rowList.size() > rowlimit) {
                RowLimitExceededWarning jbowarning =
                    new RowLimitExceededWarning(rs.getName());
                DBTransactionImpl dbimpl =
                    (DBTransactionImpl)rs.getApplicationModule().getTransaction();
                dbimpl.getRootApplicationModule().addWarning(jbowarning);
            }
        }
        return rows;
    }
    
    /**
     * Works out the window from the criteria and then switches the mode if shouldAlterAccessMode
     * agrees.
     */
    protected void alterAccessMode(RowSet rowSet, FindCriteria findCriteria) {
        int fetchstart = getFindCriteriaFetchStart(findCriteria);
        int fetchsize = getFindCriteriaFetchSize(findCriteria, rowSet);
        alterAccessMode(rowSet, fetchstart, fetchsize);
    }
    
    /**
     * Changes the row set only when shouldAlterAccessMode agrees; otherwise it is left as is.
     */
    protected void alterAccessMode(RowSet rowSet, int fetchstart, int fetchsize) {
        if (shouldAlterAccessMode(fetchstart, fetchsize, rowSet))
            // switch to range paging mode
            rowSet.setAccessMode((byte) 2);
    }
    
    /**
     * Resets the view object and sets iteration mode 0 before reading the page from its default
     * row set.
     */
    public Row[] findRows(FindCriteria findCriteria, ViewObject viewObject) {
        viewObject.reset();

        viewObject.setIterMode(0);
        
        return traverseRowSet(findCriteria, viewObject);
    }
    
    //find fetch start from findcriteria
    public int getFindCriteriaFetchStart(FindCriteria findCriteria) {
        // Defaults to 0 when there are no criteria or fetchStart is unset.
        int fetchStart=0;
        if (findCriteria!=null) {
            if (findCriteria.isSet("fetchStart"))
                fetchStart=findCriteria.getFetchStart();
        }
        return fetchStart;
    }
    // find fetch size from findcriteria, returns 0 if no find criteria is given
    public int getFindCriteriaFetchSize(FindCriteria findCriteria) {
        // No row set is passed, so the row limit does not cap the result.
        return getFindCriteriaFetchSize(findCriteria, null);    
    }
    
    /**
     * Reads the fetch size from a FindCriteriaImpl; other criteria implementations, or null, give
     * 0. An explicit null fetchSize takes the default of a freshly created FindCriteria. With a
     * positive row limit, sizes of 0 or more are capped at limit + 1 and -1 becomes limit + 1.
     * Example: limit 500 turns 1000 into 501, -1 into 501, and leaves 10 as 10; other negative
     * sizes pass unchanged.
     */
    public int getFindCriteriaFetchSize(FindCriteria findCriteria, RowSet rs) {
    
        int fetchsize = 0;
        if (findCriteria != null && findCriteria instanceof FindCriteriaImpl) {
            FindCriteriaImpl fc = (FindCriteriaImpl)findCriteria;
            if (fc.isSet("fetchSize")) {
                Object fcvalue = fc.get("fetchSize");
                if (fcvalue == null) {

                    // an explicit null falls back to the default fetch size of an empty find criteria
                    FindCriteria emptyFC =
                        (FindCriteria)SDOHelper.INSTANCE.getDataFactory().create(FindCriteria.class);
                    fetchsize = emptyFC.getFetchSize();
                } else {
                    fetchsize = fc.getFetchSize();
                }
            } else {
                fetchsize = fc.getFetchSize();
            }
        }
        if (rs != null) {
            int rowlimit = (int)ServiceJboUtil.getRowLimit(rs.getViewObject());
            if (rowlimit > 0) {
                if (fetchsize >= 0) {
                    // avoid passing rowlimit+1 to oracle driver as fetchsize if user specifies an integer 
                    fetchsize = Math.min(fetchsize, rowlimit+1);
                } else if (fetchsize == -1) {
                    fetchsize = rowlimit+1;
                }
            }   
        }
        return fetchsize;
    }
    
    /**
     * Switches only from access mode 0, only for a positive fetch size, and only when there is no
     * limit or the window end reaches the limit. Example: limit 500, start 0, size 501 switches;
     * size 10 does not.
     */
    private boolean shouldAlterAccessMode(int fetchstart, int fetchsize, RowSet rs) {
        // accessmode is modifiable only for scrollable access mode (non range paging). 
        if (rs != null && rs.getAccessMode() == 0) {
            int rowlimit = (int)ServiceJboUtil.getRowLimit(rs.getViewObject());
            if (fetchsize > 0 && (rowlimit < 0 || fetchstart + fetchsize >= rowlimit) ) 
                return true;
        }
        return false;
    }
    
    /**
     * Removes the applied criteria by name; non-impl view objects and null are ignored.
     */
    public void unsetAppliedCriteria(ViewObject viewObject, String vcName) {
        if (viewObject != null && viewObject instanceof ViewObjectImpl) {
            ((ViewObjectImpl)viewObject).removeApplyViewCriteriaName(vcName);
        }
    }
    
    /**
     * Shared guard: the store if it is an SDOValueStore, otherwise null.
     */
    private SDOValueStore getSDOValueStore(DataObject dataobject) {
        SDOValueStore retval = null;  
        if (((dataobject != null) && (dataobject instanceof SDODataObject))) {
            ValueStore valueStore = ((SDODataObject)dataobject)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                retval = (SDOValueStore)valueStore;
            }
        }
        return retval;
    }

    
    /**
     * Looks up the property's dependencies by name.
     */
    private void addForwardDependencyNames(DataObject source, Property property, 
                                List<String> forwardDependencyList) {
        addForwardDependencyNames(source, property.getName(), forwardDependencyList);
    }

    /**
     * Appends the forward dependencies that the object's store lists for the attribute, skipping
     * names already present so the list keeps first-seen order. Objects without an SDOValueStore
     * add nothing. copyDataObject passes its dest here, so the row side supplies the dependencies.
     */
    private void addForwardDependencyNames(DataObject source, String attrName,
                                List<String> forwardDependencyList) {
        SDOValueStore srcValueStore = getSDOValueStore(source);
        if (srcValueStore != null) {
            List<String> fDependencies = srcValueStore.getForwardDependencies(attrName);
            if (fDependencies!=null && fDependencies.size()>0) {
                for (String fdep: fDependencies) {
                    if (!forwardDependencyList.contains(fdep))
                        forwardDependencyList.add(fdep);
                }
            }
        }
    }
    
    /**
     * A changed value is skipped in two cases: dest marks the property read-only and the source
     * value itself came from a view row, or dest reports it as a row finder attribute that cannot
     * be updated.
     */
    private boolean couldSkipSetProperty(DataObject source, DataObject dest, Property property){
        boolean skip=false;
        boolean readonly=false;
        SDOValueStore destValueStore = getSDOValueStore(dest);
        SDOValueStore srcValueStore = getSDOValueStore(source);
        if (destValueStore != null) {
            // dest maybe a VORowImpl or EntityImpl, which already has the original value, no point to set again
            // if the attribute is readonly.
            readonly=destValueStore.isReadOnlyProperty(property);
        }
        // Both stores must exist for the read-only case; a plain source object never triggers it.
        if (readonly && srcValueStore != null) {
            boolean rowValue = srcValueStore.propertyValueComeFromViewRowImpl(property);
            if (rowValue) 
                skip = true;
        }
        if (!skip &&  destValueStore!=null) {
           boolean rowfindernonupdateable=destValueStore.isRowFinderAttributeNonUpdatable(property);
           if (rowfindernonupdateable) {
               skip=true;
           }
        }
        return skip;
    }
    
    
    
    
    
    
     
    /**
     * Delegates to SDOHelper.
     */
    public static boolean isDataType(Type type) {
        return SDOHelper.INSTANCE.isDataType(type);
    }
     
     
    /**
     * Delegates to SDOHelper.
     */
    public static boolean isComplexDataType(Type type) {
        return SDOHelper.INSTANCE.isComplexDataType(type);
    }

    /**
     * View rows resolve the name on the row, entities through their entity cache; any other Row
     * type or null gives null.
     */
    public static AttributeDef lookupAttributeDef(Row value, String attributeName) {
        AttributeDef attrDef = null;
        if (value != null) {
            if (value instanceof ViewRowImpl) {
                attrDef = ((ViewRowImpl)value).lookupAttributeDef(attributeName);
            } else if (value instanceof EntityImpl) {
                EntityCache entityCache = ((EntityImpl)value).getEntityCache();
                attrDef = entityCache.lookupAttributeDef(attributeName);
            }
        }
        return attrDef;
    }

    /**
     * View attributes use their own XSD mapping, other definitions use DomainAttrMapUtil; a null
     * definition gives null.
     */
    public static String getXSDViewAttrName(AttributeDef attrDef, String codeAttributeName) {
        String vattrname = null;
        if (attrDef != null) {
            if (attrDef instanceof ViewAttributeDefImpl) {
                vattrname = ((ViewAttributeDefImpl)attrDef).getXSDViewAttrName(codeAttributeName);
            } else {
                vattrname = DomainAttrMapUtil.getMappedAttrName(attrDef, codeAttributeName);
            }
        }
        return vattrname;
    }

    /**
     * Reads a row attribute as an SDO value. A null attribute gives null, even for complex types.
     * For complex types a new data object gets the converted value plus each mapped sub-part read
     * from its own row attribute; simple types are converted directly. Example: attribute A mapped
     * to sub-part c via view attribute V gives an object with value from A and c from V.
     */
    public static Object convertToComplexDataType(Row value, String attributeName, Type type) {
        Object attributeValue = value.getAttribute(attributeName);
        if (attributeValue == null) {
            return null;
        }
        
        AttributeDef attrDef = lookupAttributeDef(value, attributeName);
        // Sub-parts with no mapped attribute are left unset.
        if (isComplexDataType(type)) {
            DataObject propertyValue =  SDOHelper.INSTANCE.getDataFactory().create(type);  
            List<Property> cprops = SDOHelper.INSTANCE.getSDOType(type).getDeclaredProperties();
            for (Property cprop: cprops) {
                if ("value".equals(cprop.getName())) {
                    Object sdoValue = SDOHelper.INSTANCE.convertToSDOValue(cprop.getType().getInstanceClass(), 
                                                                           attributeValue, value, attributeName);
                    propertyValue.set(cprop, sdoValue);    
                } else {
                    String vattrname = getXSDViewAttrName(attrDef, cprop.getName()); 
                    if (vattrname != null) {
                        Object vattrvalue = value.getAttribute(vattrname);     
                        Object sdoValue = SDOHelper.INSTANCE.convertToSDOValue(cprop.getType().getInstanceClass(), 
                                                                               vattrvalue, value, vattrname);
                        propertyValue.set(cprop, sdoValue);    
                    }
                }    
            }
            return propertyValue;
        } else {
            return SDOHelper.INSTANCE.convertToSDOValue(type.getInstanceClass(), 
                                                        attributeValue, value, attributeName);
        }
        
    }
    
    /**
     * Delegates to SDOHelper.
     */
    public static boolean isReadOnly(Property property) {
        return SDOHelper.INSTANCE.isReadOnly(property);
    }
    
    /**
     * Delegates to SDOHelper.
     */
    public static boolean isNullable(Property property) {
        return SDOHelper.INSTANCE.isNullable(property);
    }
    
        
}
