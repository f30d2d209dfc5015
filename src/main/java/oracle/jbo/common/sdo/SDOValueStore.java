/*
 * Backs an SDO data object with a view row: reads load lazily from the row into the inherited
 * value arrays, and writes go onto the row while its application module is in a transaction, else
 * into a pending map. Child data objects are built on demand from view link accessor rows, each
 * with its own store; in a transaction a many-valued child becomes the inner list, whose additions
 * become row inserts or updates. Outside the service scope a store reattaches through the session
 * cookie handle. Static maps keyed by session id hold in-scope stores and refresh requests for the
 * transaction callbacks.
 */
package oracle.jbo.common.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Concealed;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.AttributeList;
import oracle.jbo.DeleteEvent;
import oracle.jbo.InsertEvent;
import oracle.jbo.Key;
import oracle.jbo.NavigationEvent;
import oracle.jbo.RangeRefreshEvent;
import oracle.jbo.Row;
import oracle.jbo.RowSet;
import oracle.jbo.RowSetListener;
import oracle.jbo.ScrollEvent;
import oracle.jbo.StructureDef;
import oracle.jbo.Transaction;
import oracle.jbo.UpdateEvent;
import oracle.jbo.ViewObject;
import oracle.jbo.common.ampool.ApplicationPool;
import oracle.jbo.common.ampool.PoolMgr;
import oracle.jbo.common.ampool.SessionCookie;
import oracle.jbo.common.service.ReflectionHelper;
import oracle.jbo.common.service.types.ChildFindCriteria;
import oracle.jbo.common.service.types.FindCriteria;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.DBTransactionImpl;
import oracle.jbo.server.EffectiveDateHelper;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ServiceRuntimeUtil;
import oracle.jbo.server.TransactionHandler;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;
import oracle.jbo.service.errors.ServiceException;
import oracle.jbo.service.errors.ServiceExceptionHelper;

import org.eclipse.persistence.sdo.DefaultValueStore;
import org.eclipse.persistence.sdo.SDODataObject;
import org.eclipse.persistence.sdo.SDOType;
import org.eclipse.persistence.sdo.ValueStore;
import org.eclipse.persistence.sdo.helper.ListWrapper;

/**
 * SDO value store backed by a view row; property reads and writes go to
 * the row while it takes part in a transaction.
 */
public class SDOValueStore extends DefaultValueStore implements RowSetListener {

    /*
     * The JTA transaction handler class "oracle.jbo.server.svc.ServiceJTATxnHandlerImpl" and its
     * isInTransaction method are looked up by reflection and cached per context class loader.
     */
    private static HashMap<ClassLoader, Class> sServiceJTAHandlerClassMap = new HashMap<ClassLoader, Class>();
    private static HashMap<ClassLoader, Method> sInTransactionMethodMap = new HashMap<ClassLoader, Method>();
    private static String sHandlerClassName = "oracle.jbo.server.svc.ServiceJTATxnHandlerImpl";

    /**
     * Reads the method cached for the current context class loader; it is null until
     * getServiceJTAHandlerClass has run for that loader, and also when that lookup failed.
     */
    private static Method getInTransactionMethod() {
        ClassLoader classloader = Thread.currentThread().getContextClassLoader();
        return sInTransactionMethodMap.get(classloader);
    }

    /**
     * Loads the handler class once per context class loader. Any failure to load the class or find
     * its no-argument isInTransaction method is swallowed, and the finally block still records
     * both results. A failed lookup is therefore cached as null (class, method or both) and is not
     * retried for that loader.
     */
    private static Class getServiceJTAHandlerClass() {
        ClassLoader classloader = Thread.currentThread().getContextClassLoader();
        Method inTransactionMethod = null;
        Class jtaHandlerClass = null;
        if (!sServiceJTAHandlerClassMap.containsKey(classloader)) {
            synchronized (sServiceJTAHandlerClassMap) {
                try {
                    jtaHandlerClass = classloader.loadClass(sHandlerClassName);
                    inTransactionMethod = jtaHandlerClass.getMethod("isInTransaction", null);
                } catch (Exception nfe) {
                } finally {
                    sServiceJTAHandlerClassMap.put(classloader, jtaHandlerClass);
                    sInTransactionMethodMap.put(classloader, inTransactionMethod);
                }
            }
        } else {
            jtaHandlerClass = sServiceJTAHandlerClassMap.get(classloader);
        }
        return jtaHandlerClass;
    }

    private static ADFLogger logger = ADFLogger.createADFLogger(SDOValueStore.class);

    /**
     * The row backing this store. It can be replaced: deepLoad swaps in the new version of an
     * effective-dated row, and retrieveViewRow swaps in the same row as seen by a reattached
     * application module.
     */
    private Row value;
    /**
     * Row set this store listens on, captured once in the constructor; leaveService removes the
     * listener from this same reference.
     */
    private RowSet rowSet;
    /**
     * Surrogate key recorded by rowUpdated when an effective-date attribute changes;
     * deepLoad(true) uses it to look up the row version that postChanges produced.
     */
    private Key effectiveDatedRowSurKey = null;
    /**
     * Query parameters of the row set the row was read from; retrieveViewRow reapplies them before
     * it re-queries by key.
     */
    private Object[] paramValues = null;
    private DataObject dataobject;
    private List<Property> typePropertyList;
    /**
     * Maps each property name to its position in typePropertyList. It is filled only when the
     * constructor sees a live row, so getPropertyIndexByName returns -1 for every name otherwise.
     */
    private HashMap propertyIndexMap = new HashMap();
    /**
     * While true and a row is attached, isSetDeclaredProperty reports every property unset.
     */
    private boolean initialState = false;
    /**
     * Values written while the row is dead or outside a transaction, plus aggregation children,
     * keyed by property name; get returns a non-null entry from here before reading the row.
     */
    private HashMap updatedValueMap = new HashMap();
    private boolean isDirty = false;
    private FindCriteria findCriteria = null;
    /**
     * With a non-empty findAttributeMap, true hides the listed attributes and false shows only
     * them; see excludedProperty.
     */
    private boolean excludeAttribute = false;
    private HashMap findAttributeMap = new HashMap();
    /**
     * ChildFindCriteria per child accessor name, consulted by get when it builds many-valued and
     * single-valued children.
     */
    private HashMap childFindCriteriaMap = new HashMap();
    /**
     * Attribute names the row reports as refreshable, shared per SDO instance class through the
     * static cache; refreshRefreshableAttributes reloads only properties named here.
     */
    private HashMap refreshableAttributeMap = null;
    /**
     * Session cookie handle of the application module that produced the row; refreshViewRow uses
     * it to reattach, and its session id keys the static store lists.
     */
    private ServiceCookieHandler cookieHandler = null;
    // application module reference for SDODataObject(s) applied in a single transaction
    private ApplicationModule currentApplicationModule = null;
    /**
     * True after reJoinService attached this store to another session; it makes
     * releaseApplicationModule return at once and makes refreshViewRow enter the service scope.
     */
    private boolean reJoinedService = false;

    /**
     * In disconnect mode, child rows created by set or by the inner list are not inserted into
     * their row sets and get a new row state of -1 instead.
     */
    private boolean disconnectMode = false;
    /**
     * True while the row is current in its application module; refreshViewRow reattaches only when
     * this is false. Changing it through setServiceScope also records or releases the store under
     * the cookie's session id.
     */
    private boolean serviceScope = false;

    /**
     * Set by deepLoad once every child has been loaded; from then on deepLoad returns at once and
     * reJoinService ignores the store.
     */
    private boolean deeploaded = false;

    /**
     * When false, getDeclaredProperty and isSetDeclaredProperty load only data-type and
     * complex-type properties from the row and leave child data objects unloaded.
     */
    private boolean toExpandAllChildren = true;

    /**
     * When false, the inner list wraps a child row set without creating data objects for the rows
     * it already holds.
     */
    private boolean toNavigateManyChild = true;

    /**
     * Checked by isSetDeclaredProperty: None hides every property and Key hides non-key atomic
     * properties; any other value, including this default, hides nothing.
     */
    private String returnMode = "Full";

    // cache of refreshable attribute maps per SDO type instance class
    private static Map sCacheOfViewObjectRefreshableAttributes = new WeakHashMap();

    // SDOValueStore objects recorded per session id
    private static HashMap sSDOValueStoreMap = new HashMap();
    // hold references to all running applications to handle ADF Application sessions
    private static WeakHashMap sRunningADFApplications = new WeakHashMap();
    // count of holders for unremovable session detail, indexed by session id.
    private static WeakHashMap sUnremovableSessionMap = new WeakHashMap();
    /**
     * Stores asking to have their refreshable attributes reloaded, by session id; afterCompletion
     * removes the list for an id and refreshes each entry in it.
     */
    private static HashMap sRefreshRequests = new HashMap();
    // time span that a service session can be inactive in time unit of millisecond.
    public static final long SERVICE_SESSION_INACTIVE_AGE = 600000;

    /**
     * Builds a store without find criteria, so every property is visible.
     */
    public SDOValueStore(Row viewrow, DataObject dataobject) {
        this(viewrow, dataobject, null);
    }

    /**
     * The property list and the superclass arrays are set up before the find criteria; the name
     * index, refreshable map and cookie handle are taken only for a live row. Registering as a
     * listener lets rowUpdated copy direct row changes into the cached values, and the row set is
     * told to deliver all insert events.
     */
    public SDOValueStore(Row viewrow, DataObject dataobject, FindCriteria findCriteria) {
        // implicitly assume that ViewRowImpl is the row type to exchange with
        this.value = viewrow;
        this.dataobject = dataobject;
        typePropertyList = this.dataobject.getType().getProperties();
        super.initialize(dataobject);
        // add find criteria for attribute -level filtering
        if (findCriteria != null) {
            this.setFindCriteria(findCriteria);
        }
        // A null or dead row skips this block, leaving propertyIndexMap empty,
        // refreshableAttributeMap null and cookieHandler null.
        if (viewrow != null && !viewrow.isDead()) {
            for (int i = 0; i < typePropertyList.size(); i++) {
                Property eprop = getPropertyByIndex(i);
                propertyIndexMap.put(eprop.getName(), i);
            }
            this.refreshableAttributeMap = getRefreshableAttributeMap(viewrow, dataobject);

            /**
             * get the cookie handle used later to reconnect the SDODataObject
             * to its ViewObject/ViewRow
             */
            ApplicationModule appModule = ((ViewRowImpl)value).getApplicationModule();
            // refreshViewRow puts the handle into the user data under this same key when it checks
            // out an application module, so stores created from that module's rows pick it up
            // here.
            Hashtable amUserData = appModule.getSession().getUserData();
            this.cookieHandler =
                (amUserData != null) ? (ServiceCookieHandler)amUserData.get("jbo.cookiehandle") : null;
        }

        // register as listener of the row's row set
        try {
            // If value is null or not a ViewRowImpl, the cast or the call throws and the catch
            // below swallows it, leaving rowSet null so no listener is registered.
            this.rowSet = ((ViewRowImpl)value).getRowSet();
            if (this.rowSet != null && this.rowSet instanceof ViewRowSetImpl) {
                ((ViewRowSetImpl)this.rowSet).setReceiveAllInsertEvents(true);
                ((ViewRowSetImpl)this.rowSet).addListener(this);
            }
        } catch (Exception exp) {
            // suppress any exception that may occur here
        }
    }

    /**
     * Deep-loads without looking for a new version of an effective-dated row.
     */
    public void deepLoad() {
        deepLoad(false);
    }

    /**
     * Forces every set child data object to load, recursing into each child's store, then marks
     * this store deep-loaded and leaves the service scope. The isSet status and values are copied
     * first because replacing the arrays below discards them; for a reloaded row these copies
     * still decide which children are loaded, and a child the reloaded store reports unset gets
     * its captured value loaded and written back so its isSet status survives.
     */
    public void deepLoad(boolean afterPostChanges) {
        boolean rowReloaded = false;
        boolean[] originalIsSetStatus = super.getTypePropertiesIsSetStatus();
        Object[] originalTypePropertyValues = super.getTypePropertyValues();

        // Only after postChanges, and only for a row whose effective-date attribute changed, is
        // the row looked up again by surrogate key; a different row object resets the cached
        // arrays and clears deeploaded so the early return below does not skip the reload.
        if (afterPostChanges && this.effectiveDatedRowSurKey != null) {
            /**
             * in case of effective dated view row, a new version row may exist with a new surrogate key;
             * update the ViewRowImpl reference as well as the typePropertyValues
             */
            Row newRow = SDOValueStoreHelper.INSTANCE.getRow(effectiveDatedRowSurKey, null, rowSet);
            if (newRow != value) {
                value = newRow;
                rowReloaded = true;
                super.setTypePropertiesIsSetStatus(new boolean[dataobject.getType().getProperties().size()]);
                super.setTypePropertyValues(new Object[dataobject.getType().getProperties().size()]);
                deeploaded = false;
            }
        }

        if (isDeepLoaded()) {
            return;
        }

        for (int i = 0; i < typePropertyList.size(); i++) {
            Property eprop = getPropertyByIndex(i);
            boolean isSet = this.isSetDeclaredProperty(i);
            // Data-type and complex-type properties are skipped, since only data object and list
            // children carry stores that need deep loading.
            if (eprop != null && (isSet || (rowReloaded && originalIsSetStatus[i])) &&
                !SDOValueStoreHelper.isDataType(eprop.getType()) &&
                !SDOValueStoreHelper.isComplexDataType(eprop.getType())) {
                // this property isn't atomic(data/complex), so trigger deep load of its data objects
                Object values = null;
                if (isSet) {
                    values = this.getDeclaredProperty(i);
                } else {
                    if (rowReloaded && originalIsSetStatus[i]) {
                        // use original property value in case the row has been reloaded.
                        values = originalTypePropertyValues[i];
                    } else {
                        values = this.getDeclaredProperty(i);
                    }
                }
                // A single child, and each element of a child list that is an SDODataObject, is
                // deep-loaded through the static helper, which ignores objects without an
                // SDOValueStore.
                if (values != null) {
                    if (values instanceof SDODataObject) {
                        deepLoad((SDODataObject)values, afterPostChanges);
                    } else if (values instanceof List) {
                        List valueList = (List)values;
                        for (int j = 0; j < valueList.size(); j++) {
                            Object oneValue = valueList.get(j);
                            if (oneValue != null && oneValue instanceof SDODataObject) {
                                deepLoad((SDODataObject)oneValue, afterPostChanges);
                            }
                        }
                    }
                }
                if (!isSet && rowReloaded && originalIsSetStatus[i]) {
                    // set original value back to preserve original isSet status after the row was reloaded.
                    super.setDeclaredProperty(i, values);
                }
            }
        }

        // leaveService drops the row set listener and the session-list entry, so later row updates
        // no longer reach the cached values of a deep-loaded store.
        this.deeploaded = true;
        this.leaveService();

    }

    /**
     * Deep-loads a data object only when its current value store is an SDOValueStore; other stores
     * and a null store are left alone.
     */
    public static void deepLoad(SDODataObject sdoObject, boolean afterPostChanges) {
        ValueStore valueStore = sdoObject._getCurrentValueStore();
        if (valueStore != null && valueStore instanceof SDOValueStore) {
            ((SDOValueStore)valueStore).deepLoad(afterPostChanges);
        }
    }

    public boolean isDeepLoaded() {
        return this.deeploaded;
    }

    //  the array of parameter value to send over to find the ViewRowImpl referenced by the DataObject
    public void setQueryParamValues(Object[] paramValues) {
        this.paramValues = paramValues;
    }

    /**
     * collect the refreshable attributes for the view row, cached per SDO type instance class
     */
    private static HashMap getRefreshableAttributeMap(Row viewrow, DataObject dataobject) {
        // The first row seen for an instance class decides the map used by every later store of
        // that class. The cache is a WeakHashMap, so an entry can go once its class is no longer
        // strongly reachable, and access is synchronized because stores of many threads share it.
        Class typeClass = dataobject.getType().getInstanceClass();
        synchronized (sCacheOfViewObjectRefreshableAttributes) {
            HashMap rAttributeMap = (HashMap)sCacheOfViewObjectRefreshableAttributes.get(typeClass);
            if (rAttributeMap == null) {
                rAttributeMap = SDOValueStoreHelper.INSTANCE.getRefreshableAttributeMap(viewrow, true);
                sCacheOfViewObjectRefreshableAttributes.put(typeClass, rAttributeMap);
            }
            return rAttributeMap;
        }
    }

    /**
     * triggers loading of the data-type and complex-type properties of the
     * given data object's value store.
     *
     * @param dataobject
     *
     */
    protected static void refreshDataProperties(SDODataObject dataobject) {
        ValueStore valueStore = dataobject._getCurrentValueStore();
        if (valueStore != null && valueStore instanceof SDOValueStore) {
            ((SDOValueStore)valueStore).refreshDataProperties();
        }
    }

    /**
     * Calls isSetDeclaredProperty on each data-type and complex-type property only for its side
     * effect: that call loads a not-yet-set property from the row into the cache.
     */
    protected void refreshDataProperties() {
        for (int i = 0; i < typePropertyList.size(); i++) {
            Property eprop = getPropertyByIndex(i);
            if ((eprop != null) &&
                (SDOValueStoreHelper.isDataType(eprop.getType()) ||
                 SDOValueStoreHelper.isComplexDataType(eprop.getType()))) {
                this.isSetDeclaredProperty(i); // execute get this time
            }
        }
    }

    /**
     * Unlike refreshDataProperties, this bypasses the cache: get reads each refreshable atomic
     * property from the pending map or the row, and the result overwrites the cached value through
     * super, so nothing is written back to the row. It needs refreshableAttributeMap, which only a
     * store built from a live row has.
     */
    public void refreshRefreshableAttributes() {
        for (int i = 0; i < typePropertyList.size(); i++) {
            Property eprop = getPropertyByIndex(i);
            if ((eprop != null) &&
                (SDOValueStoreHelper.isDataType(eprop.getType()) ||
                 SDOValueStoreHelper.isComplexDataType(eprop.getType())) &&
                this.refreshableAttributeMap.containsKey(eprop.getName())) {
                Object propertyValue = get(eprop); // always execute get this time
                propertyValue = SDOValueStoreHelper.INSTANCE.preprocessPropertyValue(propertyValue);
                super.setDeclaredProperty(i, propertyValue);
            }
        }
    }

    /**
     * Appends the store to the session's list, creating the list on first use; the class lock
     * taken here is the one refershAfterPostChanges and afterCompletion hold while reading. A
     * store recorded twice appears twice.
     */
    public static synchronized void recordSDOValueStore(String sessionId,
                                                        SDOValueStore store) {
        ArrayList<SDOValueStore> sessionSDOValueStoreList =
            (ArrayList<SDOValueStore>)sSDOValueStoreMap.get(sessionId);
        if (sessionSDOValueStoreList == null) {
            sessionSDOValueStoreList = new ArrayList<SDOValueStore>();
            sSDOValueStoreMap.put(sessionId, sessionSDOValueStoreList);
        }
        sessionSDOValueStoreList.add(store);
    }

    /**
     * Removes one occurrence per call; an unrecorded store or unknown session id changes nothing,
     * and an emptied list stays in the map until afterCompletion removes it.
     */
    public static synchronized void releaseSDOValueStore(String sessionId,
                                                        SDOValueStore store) {
        ArrayList<SDOValueStore> sessionSDOValueStoreList =
            (ArrayList<SDOValueStore>)sSDOValueStoreMap.get(sessionId);
        if (sessionSDOValueStoreList != null) {
            sessionSDOValueStoreList.remove(store);
        }
    }

    /**
     * makes the SDOValueStore of the given data object leave the service scope.
     *
     * @param source
     */

    public static void releaseSDOValueStore(DataObject source) {
        // Only a data object whose current store is an SDOValueStore is affected; anything else,
        // including null, is ignored.
        if (source != null && source instanceof SDODataObject) {
            ValueStore valueStore = ((SDODataObject)source)._getCurrentValueStore();
            if (valueStore != null && valueStore instanceof SDOValueStore) {
                ((SDOValueStore)valueStore).leaveService();
            }
        }
    }

    /**
     * Queues the store under the session id; duplicates are kept, so a store queued twice is
     * refreshed twice by afterCompletion.
     */
    public static synchronized void requestRefreshAttribute(String sessionId,
                                                        SDOValueStore store) {
        ArrayList<SDOValueStore> sessionRefreshRequests =
            (ArrayList<SDOValueStore>)sRefreshRequests.get(sessionId);
        if (sessionRefreshRequests == null) {
            sessionRefreshRequests = new ArrayList<SDOValueStore>();
            sRefreshRequests.put(sessionId, sessionRefreshRequests);
        }
        sessionRefreshRequests.add(store);
    }

    /**
     * Clearing the scope flag first also removes the store from its session list when a cookie
     * handle exists; dropping the rejoined module and flag makes the next child load reattach
     * through the cookie again.
     */
    public void leaveService() {
        this.setServiceScope(false);
        this.currentApplicationModule = null;
        this.reJoinedService = false;
        // remove event listener from its RowSet
        try {
            // The listener is removed from the row set it was added to in the constructor, which
            // can differ from the row's current one after retrieveViewRow swapped the row.
            RowSet rs = this.rowSet;
            if (rs != null && rs instanceof ViewRowSetImpl) {
                ((ViewRowSetImpl)rs).removeListener(this);
            }
        } catch (Exception exp) {
            // suppress any exception that may occur here
        }
    }

    /**
     * register a running ADF application.
     */
    public static synchronized void registerADFConfig(ADFConfig adfConfig) {
        // Applications are weak keys, so one that is no longer reachable drops out and lowers the
        // count unremovableSessionCookie compares against.
        sRunningADFApplications.put(adfConfig, adfConfig);
    }

    /**
     * counts the running applications that could not remove the session cookie of the given
     * session; returns true, and forgets the count, once every registered application has done so.
     */
    protected static synchronized boolean unremovableSessionCookie(String sessionId) {
        // Example with two registered applications: the first call for a session stores a count of
        // 1 and returns false; the second raises it to 2, equal to the map size, so the entry is
        // removed and true is returned. With none registered the count never equals the size, so
        // each call only raises the stored count.
        boolean abandon = false;
        BigInteger unremovableAppCount = (BigInteger)sUnremovableSessionMap.get(sessionId);
        if (unremovableAppCount == null) {
            unremovableAppCount = BigInteger.ZERO;
            sUnremovableSessionMap.put(sessionId, unremovableAppCount);
        }
        unremovableAppCount = unremovableAppCount.add(new BigInteger("1"));
        if (sRunningADFApplications.size() == unremovableAppCount.intValue()) {
            sUnremovableSessionMap.remove(sessionId);
            abandon = true;
        } else {
            sUnremovableSessionMap.put(sessionId, unremovableAppCount);
        }
        return abandon;
    }


    /**
     * Each store recorded under the id deep-loads with afterPostChanges true, which picks up new
     * effective-dated row versions and makes the store leave the service scope.
     */
    public static void refershAfterPostChanges(String transactionId) {
        ArrayList<SDOValueStore> sdoStorageCopy = null;
        // the recorded lists are read under the lock their writers hold
        synchronized (SDOValueStore.class) {
            ArrayList<SDOValueStore> sdoStorage =
                (ArrayList<SDOValueStore>)sSDOValueStoreMap.get(transactionId);
            if (sdoStorage != null && sdoStorage.size() > 0) {
                // iterate over a copy, deepLoad leaves the service and changes the recorded list
                sdoStorageCopy = new ArrayList(sdoStorage);
            }
        }
        if (sdoStorageCopy != null) {
            for (SDOValueStore valuestore : sdoStorageCopy) {
                valuestore.deepLoad(true);
            }
        }
    }

    /**
     * Returns whether the session cookie may be removed. Example: with two stores recorded under
     * the id, both lose their scope, application module and rejoin flag, the list is dropped and
     * false is returned; an unknown id or an empty list returns true.
     */
    @Concealed
    public static boolean afterCompletion(String transactionId) {
        boolean removeSessionCookie = true;
        ArrayList<SDOValueStore> sdoStorage;
        // the recorded lists are read and removed under the lock their writers hold
        synchronized (SDOValueStore.class) {
            sdoStorage = (ArrayList<SDOValueStore>)sSDOValueStoreMap.get(transactionId);
            if (sdoStorage != null) {
                if (sdoStorage.size() > 0) {
                    removeSessionCookie = false;
                }
                // Fields are cleared directly instead of through setServiceScope(false), which
                // would call releaseSDOValueStore and remove entries from the list this loop
                // iterates.
                for (SDOValueStore value : sdoStorage) {
                    value.serviceScope = false;
                    value.currentApplicationModule = null;
                    value.reJoinedService = false;
                }
                sSDOValueStoreMap.remove(transactionId);
            }

            sdoStorage =
                (ArrayList<SDOValueStore>)sRefreshRequests.remove(transactionId);
        }
        // Refreshing runs after the lock is released, so any row reads it triggers do not hold the
        // class lock; the requests for the id are consumed even when no store list existed.
        if (sdoStorage != null && sdoStorage.size() > 0) {
            for (SDOValueStore value : sdoStorage) {
                value.refreshRefreshableAttributes();
            }
        }

        return removeSessionCookie;
    }


    /**
     * Copies the exclusion flag, the find attribute names into a lookup map and each
     * ChildFindCriteria by child attribute name. A null criteria only clears the field and leaves
     * the maps as they were; a later criteria without attributes also keeps the earlier attribute
     * map, while child entries accumulate and a repeated child name replaces its earlier entry.
     */
    public void setFindCriteria(FindCriteria findCriteria) {
        this.findCriteria = findCriteria;
        if (findCriteria != null) {
            this.excludeAttribute = findCriteria.getExcludeAttribute();
            List attributeList = findCriteria.getFindAttribute();
            if (attributeList != null) {
                this.findAttributeMap = new HashMap();
                Iterator itr = attributeList.iterator();
                while (itr.hasNext()) {
                    String attributeName = (String)itr.next();
                    this.findAttributeMap.put(attributeName, attributeName);
                }
            }

            List childFindCriteria = findCriteria.getChildFindCriteria();
            if (childFindCriteria != null) {
                for (int i = 0; i < childFindCriteria.size(); i++) {
                    ChildFindCriteria cfc =
                        (ChildFindCriteria)childFindCriteria.get(i);
                    String attributeName = cfc.getChildAttrName();
                    this.childFindCriteriaMap.put(attributeName, cfc);
                }
            }
        }
    }

    //  applicationModule and viewObject can be confirmed through the value ViewRow object
    public Row getRowValue() {
        return value;
    }

    // standard method to retrieve a ViewAttributeDefImpl object from a attribute name
    public ViewAttributeDefImpl getViewAttributeDef(String propertyName) {
        // Yields null when the attribute's definition is not a view attribute definition.
        int vattrIndex = value.getAttributeIndexOf(propertyName);
        AttributeDef vattrDef =
            value.getStructureDef().getAttributeDef(vattrIndex);
        if (vattrDef instanceof ViewAttributeDefImpl) {
            return (ViewAttributeDefImpl)vattrDef;
        } else {
            return null;
        }
    }

    public boolean isDirty() {
        return isDirty;
    }

    /**
     * Indexes typePropertyList, which the constructor took from the data object's type; a missing
     * list or an index at or beyond its size throws IllegalArgumentException.
     */
    private Property getPropertyByIndex(int propertyIndex) {
        if (typePropertyList != null && typePropertyList.size() > propertyIndex) {
            return typePropertyList.get(propertyIndex);
        } else {
            throw new IllegalArgumentException("property index out of range");
        }
    }

    /**
     * -1 for an unknown name, and for every name when the constructor had no live row.
     */
    private int getPropertyIndexByName(String propertyName) {
        Integer index = (Integer)propertyIndexMap.get(propertyName);
        if (index != null) {
            return index.intValue();
        } else {
            return -1;
        }
    }


    /**
     * Lazy read: a hidden property yields null and a cached non-null or set value is returned as
     * is. Otherwise the value is loaded through get, preprocessed, wrapped for many-valued
     * properties and cached through super, so the next call skips the row. Example: a child list
     * with toExpandAllChildren false is not loaded, so an empty ListWrapper is cached and
     * returned.
     */
    @Override
    public Object getDeclaredProperty(int propertyIndex) {
        Object propertyValue;
        Property property = getPropertyByIndex(propertyIndex);
        boolean excluded = excludedProperty(property);
        if (excluded) {
            return null;
        }

        propertyValue = super.getDeclaredProperty(propertyIndex);

        if ((propertyValue == null) &&
            (!super.isSetDeclaredProperty(propertyIndex))) {
            /**
             * load data and complex type properties from the row; data object
             * properties only when all children are to be expanded.
             **/
            if (isToExpandAllChildren() ||
                SDOValueStoreHelper.isDataType(property.getType()) ||
                SDOValueStoreHelper.isComplexDataType(property.getType())) {
                propertyValue = get(property);
                propertyValue =
                        SDOValueStoreHelper.INSTANCE.preprocessPropertyValue(propertyValue);
            }
            // Many-valued properties always end up as a ListWrapper owned by this data object,
            // even when nothing was loaded, so callers can add to the result.
            if (property.isMany() && !(propertyValue instanceof ListWrapper)) {
                if (propertyValue != null) {
                    propertyValue =
                            new ListWrapper((SDODataObject)dataobject, property, (List)propertyValue);
                } else {
                    propertyValue =
                            new ListWrapper((SDODataObject)dataobject, property);
                }
            }
            super.setDeclaredProperty(propertyIndex, propertyValue);
        }
        return propertyValue;
    }


    /**
     * Example with find attributes [A]: exclude false hides B and shows A, exclude true hides A
     * and shows B. With no criteria or an empty attribute map nothing is hidden.
     */
    private boolean excludedProperty(Property property) {
        boolean excluded = false;
        if (this.findCriteria != null &&
            this.findAttributeMap.size() > 0) {
            if (this.findAttributeMap.containsKey(property.getName())) {
                excluded = this.excludeAttribute;
            } else {
                excluded = !this.excludeAttribute;
            }
        }
        return excluded;
    }

    /**
     * Writes through set, which sends the value to the row or the pending map and may replace it,
     * for a single composition child with the data object backed by the child row; the result is
     * wrapped if many-valued and then cached.
     */
    @Override
    public void setDeclaredProperty(int propertyIndex, Object value) {
        Property property = getPropertyByIndex(propertyIndex);
        value = set(property, value);
        if (property.isMany() && !(value instanceof ListWrapper)) {
            List list = (List)value;
            value = new ListWrapper((SDODataObject)dataobject, property, list);
        }
        super.setDeclaredProperty(propertyIndex, value);
    }

    /**
     * sets the property value, optionally bypassing the view row of this value store
     */
    public void setDeclaredProperty(Property property, Object value,
                                    boolean ignoreValueStore) {
        // With ignoreValueStore true only the cache is updated; neither the row nor the pending
        // map sees the value.
        int propertyIndex = this.getPropertyIndexByName(property.getName());
        if (!ignoreValueStore) {
            this.setDeclaredProperty(propertyIndex, value);
        } else {
            super.setDeclaredProperty(propertyIndex, value);
        }
    }

    /**
     * Checks run in order and the first that applies decides: return mode None, then Key with a
     * non-key atomic property, then initial state with a row, then exclusion by find criteria.
     * Only after these is an unset property loaded from the row, so hidden properties never
     * trigger a row read.
     */
    @Override
    public boolean isSetDeclaredProperty(int propertyIndex) {
        Property property = getPropertyByIndex(propertyIndex);

        if ("None".equals(this.getReturnMode())) {
            return false;
        }

        if ("Key".equals(this.getReturnMode()) &&
            (SDOValueStoreHelper.isDataType(property.getType()) ||
             SDOValueStoreHelper.isComplexDataType(property.getType())) &&
            !SDOValueStoreHelper.INSTANCE.isKeyAttribute(dataobject, property.getName())) {
            // ignore non-key attributes
                    return false;
        }

        if (getRowValue() != null && initialState) {
            return false;
        }
        boolean excluded = excludedProperty(property);
        if (excluded) {
            return false;
        }
        // The status is read again after the load, since getDeclaredProperty caches the loaded
        // value through super.
        boolean isSet = getTypePropertiesIsSetStatus()[propertyIndex];
            /**
             * load the property from the row if it has not been set yet.
             **/
            if ((this.toExpandAllChildren || SDOValueStoreHelper.isDataType(property.getType()) ||
              SDOValueStoreHelper.isComplexDataType(property.getType())) &&
            (!isSet && this.getRowValue() != null)) {
            this.getDeclaredProperty(propertyIndex);
            isSet = getTypePropertiesIsSetStatus()[propertyIndex];
        }

        // Example: a non-nillable containment child that loaded as null reports unset, so it is
        // treated as absent rather than as an explicit null; a non-nillable data property does the
        // same only when skipElementForNotNillable says so.
        if (!SDOValueStoreHelper.isNullable(property) && isSet) {
            /**
             * a null value of a non-nillable property counts as unset for containment
             * properties, or when the helper skips elements that are not nillable.
             */
            Object propertyvalue = super.getDeclaredProperty(propertyIndex);
            if (propertyvalue == null) {
                    if (property.isContainment()) {
                            return false;
                    }
                            if (SDOValueStoreHelper.INSTANCE.skipElementForNotNillable()) {
                        return false;
                    }
            }
        }
        return isSet;
    }

    /**
     * Writes null through set first, so the row or the pending map sees the change, then clears
     * the cached status and value in the inherited arrays directly.
     */
    public void unsetDeclaredProperty(int propertyIndex) {
        Property property = getPropertyByIndex(propertyIndex);
        /**
         * set the value to null and pass the change on to the view row
         */
        set(property, null);
        getTypePropertiesIsSetStatus()[propertyIndex] = false;
        getTypePropertyValues()[propertyIndex] = null;
    }


    /**
     * A call made while no value array exists yet only installs the array. A later non-null array
     * is installed and then replayed through setDeclaredProperty, so each value also goes to the
     * row or the pending map; a null array is installed without replay.
     */
    @Override
    public void setTypePropertyValues(Object[] typePropertyValues) {
        boolean initializing = (getTypePropertyValues() == null);
        super.setTypePropertyValues(typePropertyValues);
        if (initializing || typePropertyValues == null) {
            return;
        }
        for (int i = 0; i < typePropertyValues.length; i++) {
            this.setDeclaredProperty(i, typePropertyValues[i]);
        }
    }

    /**
     * Property names are used unchanged as row attribute names.
     */
    private String getAttributeName(Property property) {
        // Calculate attribute name
        return property.getName();
    }

    /**
     * Resolves a property by kind: pending map first, then null when the row's query collection is
     * invalid, then conversion for data-type and complex-type attributes, and for children a list
     * or data object built from the accessor. Child branches may reattach the row through
     * refreshViewRow and then release the application module in a finally block.
     */
    private Object get(Property property) {
        Type type = property.getType();
        Object attributeValue = null;
        // check if the value has been modified subsequently
        attributeValue = updatedValueMap.get(property.getName());
        // A value set before the row joined a transaction wins over the row's stored value; a
        // pending null cannot be told apart from no entry and falls through to the row.
        if (attributeValue != null) {
            return attributeValue;
        }

        // return null-value if the row's query collection is no longer valid
        if (!ServiceRuntimeUtil.isRowQCValid(((ViewRowImpl)value))) {
            return null;
        }

        String attributeName = getAttributeName(property);
        // return row's data-type or complex-type attribute
        if (SDOValueStoreHelper.isDataType(type)) {
            attributeValue = value.getAttribute(attributeName);
            attributeValue =
                    SDOHelper.INSTANCE.convertToSDOValue(type.getInstanceClass(),
                                                         attributeValue, value,
                                                         attributeName);
            // postProcess sets the MIME type on a DataHandler value backed by a blob or clob data
            // source.
            postProcess(property, attributeValue, dataobject);
            return attributeValue;
        } else if (SDOValueStoreHelper.isComplexDataType(type)) {
            attributeValue =
                    SDOValueStoreHelper.convertToComplexDataType(value, attributeName,
                                                                 type);
            return attributeValue;
        } else if (property.isMany()) {
            if (logger.isInfo()) {
                logger.info("loading child attribute " + attributeName +
                            " from row " + value + " of type " +
                            value.getStructureDef().getFullName());
            }
            // The criteria for this child, if any; it is consulted only when this store itself
            // carries find criteria.
            FindCriteria cfindCriteria =
                (FindCriteria)childFindCriteriaMap.get(property.getName());
            // Filtered path: taken in and outside a transaction alike, and it builds a plain list
            // rather than a live RowSetList.
            if (findCriteria != null) {
                // without a ChildFindCriteria for this attribute, use an empty one.
                if (cfindCriteria == null) {
                    cfindCriteria =
                            (FindCriteria)SDOHelper.INSTANCE.getDataFactory().create(ChildFindCriteria.class);
                }

                /**
                 * apply the child find criteria to the child view object; it is
                 * unset again when leaving.
                 */
                String appliedVCName = null;
                ViewObject cviewObject = null;
                boolean refreshed = false;
                try {
                    // refreshViewRow may swap value for the row in a reattached application
                    // module, so every later use of value below reads the refreshed row.
                    refreshed = this.refreshViewRow();
                    ((ViewObjectImpl)((ViewRowImpl)value).getViewObject()).setViewLinkAccessorRetained(true);
                    cviewObject =
                            SDOValueStoreHelper.INSTANCE.getChildViewObject(((ViewRowImpl)value).getViewObject(),
                                                                            ((ViewRowImpl)value).getViewDef(),
                                                                            property.getName());

                    // Applying yields the name of a view criteria applied to the child view
                    // object, or null; the finally block unsets it and restores the selected
                    // attributes, so later queries on that child view object are not filtered by
                    // this child criteria.
                    appliedVCName =
                            SDOValueStoreHelper.INSTANCE.applyFindCriteria(cfindCriteria,
                                                                           cviewObject,
                                                                           null);
                    // limit the attribute list within the scope of the find criteria.
                    SDOValueStoreHelper.INSTANCE.resetSelectedAttributes(cviewObject,
                                                                         property.getType(),
                                                                         cfindCriteria);

                    // A failure to change the access mode is only logged; the rows are still read
                    // in the current mode.
                    try {
                        SDOValueStoreHelper.INSTANCE.alterAccessMode(cviewObject,
                                                                     cfindCriteria);
                    } catch (Exception amexp) {
                        logger.warning("can't alter access mode for child viewobject " +
                                       cviewObject + " with name " +
                                       cviewObject.getDefFullName() + ": " +
                                       amexp.getMessage());
                    }

                    attributeValue = value.getAttribute(property.getName());
                    ViewRowSetImpl rs = (ViewRowSetImpl)attributeValue;
                    // The accessor row set is reset so traversal under the criteria starts from
                    // its first row.
                    rs.reset();
                    rs.setIterMode(0);
                    Row[] rows =
                        SDOValueStoreHelper.INSTANCE.traverseRowSet(cfindCriteria, rs);

                    // The accessor's parameters are copied onto each child so its retrieveViewRow
                    // can re-run that query if the child later reattaches.
                    Object[] paramValues = rs.getParameters(false);

                    attributeValue =
                            new ListWrapper((SDODataObject)dataobject, property);
                    if (rows != null && rows.length > 0) {
                        for (int i = 0; i < rows.length; i++) {
                            DataObject onechild =
                                createDataObjectFromRow(property, rows[i], true,
                                                        cfindCriteria,
                                                        this.isServiceScope());
                            if (onechild instanceof SDODataObject) {
                                // Each child's atomic properties are loaded here, before the
                                // finally block removes the criteria and may release the
                                // application module.
                                refreshDataProperties((SDODataObject)onechild);
                            }
                            ((ListWrapper)attributeValue).add(onechild);
                            if (paramValues != null && paramValues.length > 0) {
                                SDOValueStoreHelper.INSTANCE.setQueryParamValues(onechild,
                                                                                 paramValues);
                            }
                        }
                    }
                } finally {
                    SDOValueStoreHelper.INSTANCE.resetSelectedAttributes(cviewObject,
                                                                         null,
                                                                         null);
                    if (appliedVCName != null) {
                        SDOValueStoreHelper.INSTANCE.unsetAppliedCriteria(cviewObject,
                                                                          appliedVCName);
                    }
                    // Only a reattachment made by refreshViewRow is given back; a store already in
                    // the service scope keeps its application module.
                    if (refreshed) {
                        this.releaseApplicationModule();
                    }
                }
            } else {
                /**
                 * the accessor value is a RowSet for collection attributes
                 **/
                ViewObject cviewObject =
                    SDOValueStoreHelper.INSTANCE.getChildViewObject(((ViewRowImpl)value).getViewObject(),
                                                                    ((ViewRowImpl)value).getViewDef(),
                                                                    property.getName());
                // Selected attributes are narrowed to the child's SDO type before the accessor is
                // read, on both transaction paths.
                SDOValueStoreHelper.INSTANCE.resetSelectedAttributes(cviewObject,
                                                                     property.getType(),
                                                                     null);

                // Outside a transaction the children are materialized into a plain list and the
                // application module may be released; in a transaction a RowSetList keeps the live
                // row set, so later additions become row inserts or updates.
                if (!this.isInTransaction(this.value)) {
                    boolean refreshed = false;
                    try {
                        refreshed = this.refreshViewRow();
                        ((ViewObjectImpl)((ViewRowImpl)value).getViewObject()).setViewLinkAccessorRetained(true);
                        attributeValue = value.getAttribute(attributeName);
                        Object[] paramValues = null;
                        if (attributeValue instanceof ViewRowSetImpl) {
                            paramValues =
                                    ((ViewRowSetImpl)attributeValue).getParameters(false);
                        }
                        RowSet rs = (RowSet)attributeValue;
                        rs.reset();
                        attributeValue =
                                new ListWrapper((SDODataObject)dataobject, property);
                        while (rs.hasNext()) {
                            DataObject onechild =
                                createDataObjectFromRow(property, rs.next(), true,
                                                        null,
                                                        this.isServiceScope());
                            if (paramValues != null) {
                                SDOValueStoreHelper.INSTANCE.setQueryParamValues(onechild,
                                                                                 paramValues);
                            }
                            ((ListWrapper)attributeValue).add(onechild);
                        }
                    } finally {
                        if (refreshed) {
                            this.releaseApplicationModule();
                        }
                    }
                } else {
                    ((ViewObjectImpl)((ViewRowImpl)value).getViewObject()).setViewLinkAccessorRetained(true);
                    attributeValue = value.getAttribute(attributeName);
                    RowSet rs = (RowSet)attributeValue;
                    rs.reset();
                    boolean isComp =
                        SDOValueStoreHelper.INSTANCE.isComposition(dataobject,
                                                                   attributeName);
                    attributeValue = new RowSetList(property, rs, isComp);
                }
            }

        } else {
            /**
             * single-valued child: create a data object from the accessor's row.
             */
            boolean refreshed = false;
            Row rowValue = null;
            try {
                // The accessor can return a row or a row set; for a row set only its first row is
                // used, and in both cases the row set's parameters are copied to the child.
                refreshed = this.refreshViewRow();
                ((ViewObjectImpl)((ViewRowImpl)value).getViewObject()).setViewLinkAccessorRetained(true);
                ViewObject cviewObject =
                    SDOValueStoreHelper.INSTANCE.getChildViewObject(((ViewRowImpl)value).getViewObject(),
                                                                    ((ViewRowImpl)value).getViewDef(),
                                                                    property.getName());
                SDOValueStoreHelper.INSTANCE.resetSelectedAttributes(cviewObject,
                                                                     null, null);
                attributeValue = value.getAttribute(attributeName);
                Object[] paramValues = null;
                if (attributeValue != null) {
                    FindCriteria cfindCriteria =
                        (FindCriteria)childFindCriteriaMap.get(property.getName());
                    if (attributeValue instanceof Row) {
                        rowValue = (Row)attributeValue;
                        ViewRowSetImpl rowset =
                            (ViewRowSetImpl)((ViewRowImpl)rowValue).getRowSet();
                        paramValues = rowset.getParameters(false);
                    } else if (attributeValue instanceof RowSet) {
                        rowValue = ((RowSet)attributeValue).first();
                        paramValues =
                                ((ViewRowSetImpl)attributeValue).getParameters(false);
                    }
                    // The child is made contained by this data object under the property name,
                    // which its retrieveViewRow later uses to find the row through the parent's
                    // accessor.
                    if (rowValue != null) {
                        attributeValue =
                                createDataObjectFromRow(property, rowValue, true,
                                                        cfindCriteria,
                                                        this.isServiceScope());
                        if (paramValues != null) {
                            SDOValueStoreHelper.INSTANCE.setQueryParamValues((DataObject)attributeValue,
                                                                             paramValues);
                        }
                        ((SDODataObject)attributeValue)._setContainer(dataobject);
                        ((SDODataObject)attributeValue)._setContainmentPropertyName(property.getName());

                    } else {
                        // When the accessor holds no row, the property value is null.
                        attributeValue = null;
                    }
                }
            } finally {
                if (refreshed) {
                    this.releaseApplicationModule();
                }
            }
        }
        return attributeValue;
    }

    /**
     * Lets a store follow a transaction of another session: the given application module becomes
     * the one refreshViewRow uses instead of checking one out through the pool, and the store is
     * recorded under the new session id so afterCompletion clears it. A deep-loaded store, or one
     * whose cookie handle is the same instance, is left unchanged.
     */
    public void reJoinService(ServiceCookieHandler newCookieHandler,
                              ApplicationModule appModule) {
        /**
         * re-join only if:
         * a)this value store hasn't been deep-loaded
         * b)the new cookie handler differs from the current one.
         */
        if (!this.deeploaded && (newCookieHandler != this.cookieHandler)) {
            this.currentApplicationModule = appModule;
            this.reJoinedService = true;
            // again, associate the transaction identifier with this SDOValueStore
            recordSDOValueStore(newCookieHandler.getSessionId(), this);
            if (logger.isFinest()) {
                logger.log("SDOValueStore from " +
                           (this.cookieHandler == null ? null : this.cookieHandler.getSessionId() + "/" +
                           this.cookieHandler.getPoolName()) + " rejoined to " +
                           newCookieHandler.getSessionId() + "/" +
                           newCookieHandler.getPoolName());
            }
            this.cookieHandler = newCookieHandler;
        }
    }

    /**
     * Undoes a reattachment made by refreshViewRow. A rejoined store returns at once because its
     * application module belongs to the transaction it joined; otherwise a connected transaction
     * is committed and disconnected, and the session cookie found through the pool named by the
     * cookie handle releases its application module.
     */
    private void releaseApplicationModule() {
        if (this.reJoinedService) {
            return;
        }
        ViewRowImpl row = (ViewRowImpl)value;
        if (row == null) {
            return;
        }
        ApplicationModule appModule = row.getApplicationModule();
        // commit and disconnect a connected transaction, then release the application module of the session cookie
        if (appModule.getTransaction().isConnected()) {
            // Work done while reattached is committed before the transaction disconnects.
            appModule.getTransaction().commit();
            appModule.getTransaction().disconnect(true);
        }
        if (this.cookieHandler != null) {
            ApplicationPool pool =
                (ApplicationPool)PoolMgr.getInstance().getResourcePool(this.cookieHandler.getPoolName());
            SessionCookie cookie =
                pool.findSessionCookie(this.cookieHandler.getApplicationId(),
                                       this.cookieHandler.getSessionId());
            if (cookie != null) {
                cookie.releaseApplicationModule(3);
            }
        }
    }

    /**
     * Returns true only when it reattached, which tells the caller to call
     * releaseApplicationModule in a finally block. Example: a store outside the service scope with
     * a cookie handle and no rejoined module finds or creates the pool and session cookie, checks
     * out the cookie's application module, stores the handle in its user data and re-finds the row
     * there.
     */
    private boolean refreshViewRow() {
        boolean refreshed = false;
        ViewRowImpl row = (ViewRowImpl)value;
        if (row == null) {
            return refreshed;
        }

        /**
         * outside the service scope, re-join through the session cookie of the cookie
         * handle and retrieve the view row again.
         */
        if (!this.isServiceScope() && this.cookieHandler != null) {
            ApplicationModule appModule = this.currentApplicationModule;
            if (appModule == null) {
                ApplicationPool pool =
                    (ApplicationPool)PoolMgr.getInstance().getResourcePool(this.cookieHandler.getPoolName());
                // A pool not yet registered under its name is found or created from the package
                // and config names of the cookie handle.
                if (pool == null) {
                    pool =
                            PoolMgr.getInstance().findPool(this.cookieHandler.getPoolName(),
                                                           this.cookieHandler.getPackageName(),
                                                           this.cookieHandler.getConfigName(),
                                                           null);
                }
                Properties props =
                    SDOValueStoreHelper.INSTANCE.getAppModuleSessionProperties();
                SessionCookie cookie =
                    pool.findOrCreateSessionCookie(this.cookieHandler.getApplicationId(),
                                                   this.cookieHandler.getSessionId(),
                                                   props);
                SDOValueStoreHelper.INSTANCE.setSessionEnv(cookie);
                appModule = cookie.useApplicationModule();
                // Putting the handle into the module's user data lets stores created from this
                // module's rows read it in their constructor.
                appModule.getSession().getUserData().put("jbo.cookiehandle",
                                                         this.cookieHandler);

            }
            this.retrieveViewRow(appModule);
            refreshed = true;
        }

        // a re-joined value store enters the service scope
        if (refreshed && this.reJoinedService) {
            this.setServiceScope(true);
        }

        return refreshed;
    }

    /**
     * Replaces value with the same row as seen by the given application module, trying three
     * sources in order: the parent data object's row accessor, the view object's row cache by key,
     * and a query by key. Any exception from the first two sources is swallowed and leads on to
     * the query.
     */
    private void retrieveViewRow(ApplicationModule appModule) {
        Row row = null;
        Key key = value.getKey();
        String voName = ((ViewRowImpl)value).getViewObject().getName();
        ViewObject vo = appModule.findViewObject(voName);
        if (vo != null && vo instanceof ViewObjectImpl) {
            ((ViewObjectImpl)vo).setThrowOnListBindingMismatch(true);
        }
        try {
          // look the row up through the parent row's accessor first
          SDODataObject container = ((SDODataObject)dataobject).getContainer();
          if (container != null) {
            String containerPropertyName = ((SDODataObject)dataobject).getContainmentProperty().getName();
            Row parentRow = SDOValueStoreHelper.INSTANCE.extractRowFromDataObject(container);
            if (parentRow != null) {
                Key parentKey = parentRow.getKey();
                String parentVOName = ((ViewRowImpl)parentRow).getViewObject().getName();
                ViewObject parentVO = appModule.findViewObject(parentVOName);
                ((ViewObjectImpl)parentVO).setThrowOnListBindingMismatch(true);
                // Only an exact single match from the cache is used; zero or several matches leave
                // the parent row null, so lookup moves on to this row's own view object.
                Row[] parentRows = ((ViewObjectImpl)parentVO).findInCacheByKey(parentKey, 1);
                if(parentRows != null && parentRows.length == 1) {
                    parentRow = parentRows[0];
                } else {
                    parentRow = null;
                }
                if (parentRow != null) {
                    Object childRow = parentRow.getAttribute(containerPropertyName);
                    if (childRow != null) {
                      if (childRow instanceof Row) {
                        row = (Row)childRow;
                      } else if (childRow instanceof RowSet) {
                        // For a row-set accessor the child is searched by this row's key and taken
                        // only when exactly one row matches.
                        Row[] crs = ((RowSet)childRow).findByKey(key, 1);
                        if(crs != null && crs.length == 1) {
                            row = crs[0];
                        }
                      }
                    }
                }
              }
          }
          if (row == null) {
              Row[] rows = ((ViewObjectImpl)vo).findInCacheByKey(key, 1);
              if(rows != null && rows.length == 1) {
                  row = (ViewRowImpl)rows[0];
              } else {
                  row = null;
              }
          }
        } catch (Exception ee) {
        row = null;
        }

        if (row == null) {
          // The stored parameters come from the accessor row set the row was read from; with none
          // stored the default row set keeps its current parameters.
          if (this.paramValues != null ) {
            // restore the query parameters before looking the row up by key
            ((ViewObjectImpl)vo).getDefaultRowSet().setExecuteParameters(null, paramValues, false);
          }
            row =
                    (ViewRowImpl)SDOValueStoreHelper.INSTANCE.getRow(key, null, vo);
        }
        this.value = row;
    }

    /**
     * A view row names its SDO type through its view definition, and an unknown type raises
     * ServiceException 56005 naming the view definition, namespace and name; any other row uses
     * the property's type. With useSDOValueStore the child gets its own lazy store with this
     * store's disconnect mode and the given scope; otherwise the row's values are copied into the
     * data object once.
     */
    private DataObject createDataObjectFromRow(Property property, Row oneRow,
                                               boolean useSDOValueStore,
                                               FindCriteria findCriteria,
                                               boolean isServiceScope) {
        Type sdoType;
        if (oneRow instanceof ViewRowImpl) {
            ViewDefImpl viewDef = ((ViewRowImpl)oneRow).getViewDef();
            sdoType =
                    SDOHelper.INSTANCE.getTypeHelper().getType(viewDef.getSdoNameSpace(),
                                                               viewDef.getSdoName());
            if (sdoType == null) {
                String message =
                    ServiceExceptionHelper.getLocalizedMessage("56005",
                                                               new Object[] {
                                                                   viewDef.getFullName(),
                                                                   viewDef.getSdoNameSpace(),
                                                                   viewDef.getSdoName() });
                throw new ServiceException(message,
                                           "56005",
                                           null);
            }
        } else {
            sdoType = property.getType();
        }

        DataObject childdataobject =
            SDOHelper.INSTANCE.getDataFactory().create(sdoType);
        if (useSDOValueStore) {
            SDOValueStore childvaluestore =
                new SDOValueStore(oneRow, childdataobject, findCriteria);
            childvaluestore.setServiceScope(isServiceScope);
            childvaluestore.setDisconnectMode(this.isDisconnectMode());
            ((SDODataObject)childdataobject)._setCurrentValueStore(childvaluestore);
        } else {
            SDOValueStoreHelper.INSTANCE.rowToDataObject(oneRow, childdataobject);
        }
        return childdataobject;
    }

    /**
     * Prints each attribute name and value of the row to standard output, reading every attribute
     * through getAttribute.
     */
    private void printViewRowDef(Row oneRow) {
        String[] attributeNames = oneRow.getAttributeNames();
        for (int i = 0; i < attributeNames.length; i++) {
            Object attrValue = oneRow.getAttribute(attributeNames[i]);
            System.out.println("attribute/value = " + attributeNames[i] + "/" +
                               attrValue);
        }
    }

    /**
     * A property is read-only when the helper marks it so or the row reports its attribute not
     * updateable.
     */
    public boolean isReadOnlyProperty(Property property) {
        boolean isReadOnly = false;
        String attributeName = getAttributeName(property);
        int attributeIndex = value.getAttributeIndexOf(attributeName);
        if (SDOValueStoreHelper.isReadOnly(property) ||
            !value.isAttributeUpdateable(attributeIndex)) {
            isReadOnly = true;
        }
        return isReadOnly;
    }

    /**
     * Each forward-dependent attribute the view object reports is turned into a string; none
     * yields an empty list.
     */
    public List<String> getForwardDependencies(String attrName) {
        List<String> dependencies = new ArrayList();
        List deps =
            ((ViewRowImpl)value).getViewObject().getForwardDependencyAttributes(attrName);
        if (deps != null) {
            for (Object attrDep : deps) {
                dependencies.add(attrDep.toString());
            }
        }
        return dependencies;
    }

    /**
     * True only for an attribute the view object marks as a row finder attribute and the row
     * reports not updateable; any other attribute, or a structure definition that is not a
     * ViewObjectImpl, gives false.
     */
    public boolean isRowFinderAttributeNonUpdatable(Property property) {
        boolean isrowfinderupdateable = true;
        String attributeName = getAttributeName(property);
        int attributeIndex = value.getAttributeIndexOf(attributeName);
        StructureDef sdef = value.getStructureDef();
        AttributeDef adef = sdef.getAttributeDef(attributeIndex);

        if (sdef instanceof ViewObjectImpl &&
            adef instanceof AttributeDefImpl) {
            boolean isRowFinderAttribute =
                ((ViewObjectImpl)sdef).isRowFinderAttribute((AttributeDefImpl)adef);
            if (isRowFinderAttribute) {
                isrowfinderupdateable =
                        value.isAttributeUpdateable(attributeIndex);
            }
        }

        return !isrowfinderupdateable;
    }

    /**
     * False once any value for the property is pending in updatedValueMap.
     */
    public boolean propertyValueComeFromViewRowImpl(Property property) {
        boolean retval = true;
        if (updatedValueMap.containsKey(property.getName())) {
            retval = false;
        }
        return retval;
    }

    /**
     * Batch form of set for atomic properties: names and values pair by position, and in a
     * transaction all converted values reach the row in one setAttributeValues call; otherwise
     * each value stays pending. A missing row throws ServiceException 56001, and the name list
     * must be at least as long as the value list.
     */
    public void setDataTypeProperties(List<String> propertyNameList,
                                      List propertyValues) {
        if (value == null) {
            String message =
                ServiceExceptionHelper.getLocalizedMessage("56001",
                                                           new Object[] {
                                                               dataobject.getType().getName() });
            throw new ServiceException(message,
                                       "56001",
                                       null);
        }
        boolean isInTransaction = true;
        // A dead row counts as outside a transaction, so its values stay pending rather than being
        // written.
        if (value.isDead() || !isInTransaction(value)) {
            isInTransaction = false;
        }
        List bc4jPropertyValues = new ArrayList();
        List<String> attributeNameList = new ArrayList<String>();
        for (int p = 0; p < propertyValues.size(); p++) {
            Object pvalue = propertyValues.get(p);
            String attributeName = propertyNameList.get(p);
            pvalue = SDOValueStoreHelper.INSTANCE.preprocessPropertyValue(pvalue);
            if (!isInTransaction) {
                // keep the value until the row is in a transaction
                updatedValueMap.put(attributeName, pvalue);
                isDirty = true;
            } else {
                int attributeIndex =
                    value.getAttributeIndexOf(attributeName);
                AttributeDef attributeDef =
                    value.getStructureDef().getAttributeDef(attributeIndex);
                Property property =
                    dataobject.getType().getProperty(attributeName);
                // A non-null complex value is split into parts; a null value and any data-type
                // value take the else branch and are converted whole, while other non-null values
                // add nothing. Example: a complex property P whose value sets value and one other
                // property Q mapped to view attribute V adds two entries, P and V.
                if (property != null && pvalue != null &&
                    !SDOValueStoreHelper.isDataType(property.getType())) {
                    if ((SDOValueStoreHelper.isComplexDataType(property.getType()))) {
                        // split the complex value into the attribute and its mapped view attributes
                        List<Property> cprops =
                            SDOHelper.INSTANCE.getSDOType(property.getType()).getDeclaredProperties();
                        DataObject cvalue = (DataObject)pvalue;
                        for (Property cprop : cprops) {
                            if (cvalue.isSet(cprop)) {
                                Object cattrvalue = cvalue.get(cprop);
                                if ("value".equals(cprop.getName())) {
                                    Class attributeJavaType =
                                        attributeDef.getJavaType();
                                    Object bc4jValue =
                                        SDOHelper.INSTANCE.convertToBC4JValue(attributeJavaType,
                                                                              cattrvalue,
                                                                              value,
                                                                              attributeName);
                                    bc4jPropertyValues.add(bc4jValue);
                                    attributeNameList.add(attributeName);
                                } else {
                                    /**
                                     * other properties of the complex type map to separate view attributes
                                     */
                                    String vattrname =
                                        ((ViewAttributeDefImpl)attributeDef).getXSDViewAttrName(cprop.getName());
                                    // A part without a mapped view attribute is dropped.
                                    if (vattrname != null) {
                                        int vattrIndex =
                                            value.getAttributeIndexOf(vattrname);
                                        AttributeDef vattrDef =
                                            value.getStructureDef().getAttributeDef(vattrIndex);
                                        Class vattrJavaType =
                                            vattrDef.getJavaType();
                                        Object bc4jValue =
                                            SDOHelper.INSTANCE.convertToBC4JValue(vattrJavaType,
                                                                                  cattrvalue,
                                                                                  value,
                                                                                  vattrname);
                                        bc4jPropertyValues.add(bc4jValue);
                                        attributeNameList.add(vattrname);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Class attributeJavaType = attributeDef.getJavaType();
                    Object bc4jValue =
                        SDOHelper.INSTANCE.convertToBC4JValue(attributeJavaType,
                                                              pvalue, value,
                                                              attributeName);
                    bc4jPropertyValues.add(bc4jValue);
                    attributeNameList.add(attributeName);
                }
            }
        }
        // An empty batch, for example when only unmapped parts were set, makes no row call.
        if (isInTransaction && bc4jPropertyValues.size() > 0) {
            if (logger.isFine()) {
                logger.fine("calling setAttributeValues to " + value.toString() +
                            " with values: ");
                logger.fine("Attribute: " + attributeNameList + " with value: " +
                            bc4jPropertyValues);
            }
            value.setAttributeValues(attributeNameList, bc4jPropertyValues);
        }
    }

    /**
     * Writes one property and returns the value to cache. The row must exist, else
     * ServiceException 56001; a dead row or one outside a transaction, and any aggregation child,
     * keep the value pending and mark the store dirty. Otherwise data-type values are converted
     * onto the attribute, complex values are split over the attribute and its mapped view
     * attributes, and composition children are merged into child rows.
     */
    private Object set(Property property, Object propertyValue) {
        propertyValue =
                SDOValueStoreHelper.INSTANCE.preprocessPropertyValue(propertyValue);
        if (value == null) {
            String message =
                ServiceExceptionHelper.getLocalizedMessage("56001",
                                                           new Object[] {
                                                               dataobject.getType().getName() });
            throw new ServiceException(message,
                                       "56001",
                                       null);
        }
        if (value.isDead() || !isInTransaction(value)) {
            // keep the value until the row is in a transaction
            updatedValueMap.put(property.getName(), propertyValue);
            isDirty = true;
            return propertyValue;
        }

        // Aggregation children stay pending even inside a transaction; only compositions reach the
        // row below.
        if (property.isContainment()) {
            boolean isComposition =
                SDOValueStoreHelper.INSTANCE.isComposition(dataobject,
                                                           property.getName());
            // aggregations are kept in the updated value map
            if (!isComposition) {
                updatedValueMap.put(property.getName(), propertyValue);
                isDirty = true;
                return propertyValue;
            }
        }

        int attributeIndex;
        Type sdoType = property.getType();
        String attributeName = getAttributeName(property);
        ViewObject viewObject =
            ((ViewRowImpl)value).getViewObject();
        ViewDefImpl viewDef =
            ((ViewRowImpl)value).getViewDef();

        attributeIndex = value.getAttributeIndexOf(attributeName);
        AttributeDef attributeDef =
            value.getStructureDef().getAttributeDef(attributeIndex);
        if (SDOValueStoreHelper.isDataType(sdoType)) {
            Class attributeJavaType = attributeDef.getJavaType();
            Object bc4jValue =
                SDOHelper.INSTANCE.convertToBC4JValue(attributeJavaType,
                                                      propertyValue, value,
                                                      attributeName);
            value.setAttribute(attributeName, bc4jValue);
        } else if ((SDOValueStoreHelper.isComplexDataType(sdoType))) {
            List<Property> cprops =
                SDOHelper.INSTANCE.getSDOType(sdoType).getDeclaredProperties();
            DataObject cdataValue = (DataObject)propertyValue;
            // a null complex value clears the attribute
            if (cdataValue == null) {
                value.setAttribute(attributeName, null);
            }
            // Only parts the complex value has set are written, so unset parts keep their row
            // values.
            for (Property cprop : cprops) {
                if (cdataValue != null && cdataValue.isSet(cprop)) {
                    Object cvalue = cdataValue.get(cprop);
                    if ("value".equals(cprop.getName())) {
                        Class attributeJavaType = attributeDef.getJavaType();
                        Object bc4jValue =
                            SDOHelper.INSTANCE.convertToBC4JValue(attributeJavaType,
                                                                  cvalue,
                                                                  value,
                                                                  attributeName);
                        value.setAttribute(attributeName, bc4jValue);
                    } else {
                        /**
                         * other properties of the complex type map to separate view attributes
                         */
                        String vattrName =
                            ((ViewAttributeDefImpl)attributeDef).getXSDViewAttrName(cprop.getName());
                        if (vattrName != null) {
                            int vattridx =
                                value.getAttributeIndexOf(vattrName);
                            AttributeDef vattrdef =
                                value.getStructureDef().getAttributeDef(vattridx);
                            Class vattrJavaType = vattrdef.getJavaType();
                            Object vattrvalue =
                                SDOHelper.INSTANCE.convertToBC4JValue(vattrJavaType,
                                                                      cvalue,
                                                                      value,
                                                                      vattrName);
                            value.setAttribute(vattrName, vattrvalue);
                        }
                    }
                }
            }
        } else if (property.isContainment()) {
            boolean isComposition =
                SDOValueStoreHelper.INSTANCE.isComposition(dataobject,
                                                           property.getName());
            // for aggregation, the data value is put onto the updated value map.
            if (!isComposition) {
                updatedValueMap.put(property.getName(), propertyValue);
                isDirty = true;
                return propertyValue;
            }

            // a new parent row means the child is created as well
            boolean isCreate = false;
            // The parent's new row state decides isCreate; a new parent skips passing foreign key
            // references down and copies the child with the creation settings further below.
            byte newrowstate = ((ViewRowImpl)value).getNewRowState();
            if (newrowstate == -1 ||
                newrowstate == 0) {
                isCreate = true;
            }
            if (property.isMany()) {
                // The elements are appended to the data object's current list, and a ListWrapper
                // is created and installed when none exists; when that list is a RowSetList, its
                // add turns each element into a row.
                List propertyValueList = (List)dataobject.get(property);
                if (propertyValueList == null) {
                    propertyValueList =
                            new ListWrapper((SDODataObject)dataobject, property);
                    ((SDODataObject)dataobject).setList(property,
                                                        propertyValueList);
                }
                if (propertyValue instanceof List) {
                    if (!isCreate) {
                        // get reference value in case of retrieving existing objects
                        SDOValueStoreHelper.INSTANCE.passdownFKReferece(viewObject,
                                                                        viewDef,
                                                                        attributeName,
                                                                        dataobject,
                                                                        (List)propertyValue);
                    }
                    Iterator itr = ((List)propertyValue).iterator();
                    while (itr.hasNext()) {
                        Object elem = itr.next();
                        propertyValueList.add(elem);
                    }
                }
                propertyValue = propertyValueList;
            } else {
                ViewObject childvo =
                    SDOValueStoreHelper.INSTANCE.getChildViewObject(viewObject,
                                                                    viewDef,
                                                                    attributeName);
                Row childrow = null;
                // The accessor may be a row set, whose first row is taken and which is then used
                // for lookup and creation, or a single row.
                Object childvalue = value.getAttribute(attributeIndex);
                boolean useRowSet = false;
                if (childvalue != null && childvalue instanceof RowSet) {
                    childrow = ((RowSet)childvalue).first();
                    useRowSet = true;
                } else {
                    childrow = (Row)childvalue;
                }
                if (propertyValue != null &&
                    propertyValue instanceof DataObject) {
                    if (!isCreate) {
                        // get reference value in case of retrieving existing objects
                        SDOValueStoreHelper.INSTANCE.passdownFKReferece(viewObject,
                                                                        viewDef,
                                                                        attributeName,
                                                                        dataobject,
                                                                        (DataObject)propertyValue);
                    }
                    // Without an accessor row, the child is looked up by an alternate key built
                    // from the data object, inside the accessor row set when there is one; only a
                    // single match is taken.
                    if (childrow == null) {
                        // first check via child's alt key
                        Key childKey =
                            SDOValueStoreHelper.INSTANCE.buildKeyValues((DataObject)propertyValue,
                                                                        childvo);
                        if (childKey != null && !childKey.isNull()) {
                            Row[] rows = null;
                            if (useRowSet) {
                                rows =
                                        ((ViewObjectImpl)childvo).findByAltKey((RowSet)childvalue,
                                                                               null,
                                                                               childKey,
                                                                               1,
                                                                               true).getAllRowsInRange();
                            } else {
                                rows =
                                        childvo.findByAltKey(null, childKey, 1,
                                                             true).getAllRowsInRange();
                            }
                            if (rows.length == 1) {
                                childrow = rows[0];
                            }
                        }
                        if (childrow == null) {
                            // Creation values combine the child's values with the parent
                            // attributes the accessor links to, the parent's entries overriding.
                            // If createAndInitRow fails, it is retried once with
                            // getInitAttributeList and the same parent values; a second failure
                            // propagates.
                            AttributeList requiredAttrs =
                                SDOValueStoreHelper.INSTANCE.getInitValuesForCreate((ViewObjectImpl)childvo,
                                                                                    (DataObject)propertyValue);
                            AttributeList parentAttrList =
                                SDOValueStoreHelper.INSTANCE.getParentAttributeList(viewObject,
                                                                                    (ViewRowImpl)value,
                                                                                    attributeName);
                            if (parentAttrList != null) {
                                int attrCount =
                                    parentAttrList.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    String attrkey =
                                        parentAttrList.getAttributeNames()[i];
                                    requiredAttrs.setAttribute(attrkey,
                                                               parentAttrList.getAttribute(i));
                                }
                            }
                            try {
                                if (useRowSet) {
                                    childrow =
                                            ((RowSet)childvalue).createAndInitRow(requiredAttrs);
                                } else {
                                    // create the row through the parent's view link accessor row set
                                    RowSet childRS =
                                        ((ViewRowImpl)value).findOrCreateViewLinkAccessorRS(attributeName);
                                    childrow =
                                            childRS.createAndInitRow(requiredAttrs);
                                }
                            } catch (Exception jboex) {
                                AttributeList attrValues =
                                    SDOValueStoreHelper.INSTANCE.getInitAttributeList((ViewObjectImpl)childvo,
                                                                                      (DataObject)propertyValue);
                                if (parentAttrList != null) {
                                    int attrCount =
                                        parentAttrList.getAttributeCount();
                                    for (int i = 0; i < attrCount; i++) {
                                        String attrkey =
                                            parentAttrList.getAttributeNames()[i];
                                        attrValues.setAttribute(attrkey,
                                                                parentAttrList.getAttribute(i));
                                    }
                                }
                                if (useRowSet) {
                                    childrow =
                                            ((RowSet)childvalue).createAndInitRow(attrValues);
                                } else {
                                    childrow = childvo.createAndInitRow(attrValues);
                                }
                            }

                            // insert the new child row only for connected compositions
                            if (!disconnectMode && isComposition) {
                                if (useRowSet) {
                                    ((RowSet)childvalue).insertRow(childrow);
                                } else {
                                    childvo.insertRow(childrow);
                                }
                                /**
                                 * post the changes when the child has key attributes retrieved on create
                                 */
                                if (SDOValueStoreHelper.INSTANCE.hasRetrievedOnCreateKeyAttrs(childvo)) {
                                    childvo.getApplicationModule().getTransaction().validate();
                                    childvo.getApplicationModule().getTransaction().postChanges();
                                }
                            }
                        }
                    }
                    // An existing child data object is reused, otherwise one backed by childrow is
                    // created and contained here; the incoming values are then copied into it.
                    DataObject currentPropertyValue =
                        (DataObject)dataobject.get(property);
                    if (currentPropertyValue == null) {
                        currentPropertyValue =
                                createDataObjectFromRow(property, childrow,
                                                        true, null,
                                                        this.isServiceScope());
                        ((SDODataObject)currentPropertyValue)._setContainer(dataobject);
                    }
                    SDOValueStoreHelper.INSTANCE.validateComplexTypeConflictValues((DataObject)propertyValue,
                                                                                   (ViewRowImpl)childrow);
                    if (SDOValueStoreHelper.INSTANCE.sharesEntityForFlex(childvo)) {
                        /**
                         * set the discriminator attributes on the child row; if that kills the row,
                         * take the row now at the same position of the query collection.
                         */
                        AttributeList initValues =
                            SDOValueStoreHelper.INSTANCE.getDiscriAttributeList((ViewObjectImpl)childvo,
                                                                                (DataObject)propertyValue);
                        if (initValues.getAttributeCount() > 0) {
                            QueryCollection qc =
                                ((ViewRowSetImpl)((ViewRowImpl)childrow).getRowSet()).getQueryCollection();
                            // The position is taken before the discriminator is set, because
                            // afterwards the old row may be dead and only the index finds its
                            // replacement.
                            int indx = qc.indexOf(childrow);

                            childrow.setAttributeValues(Arrays.asList(initValues.getAttributeNames()),
                                                        Arrays.asList(initValues.getAttributeValues()));
                            if (childrow.isDead()) {
                                childrow = (Row)qc.get(indx);
                                currentPropertyValue =
                                        createDataObjectFromRow(property, childrow,
                                                                true, null,
                                                                this.isServiceScope());
                                ((SDODataObject)currentPropertyValue)._setContainer(dataobject);

                            }
                        }
                    }
                    if (isCreate) {
                        SDOValueStoreHelper.INSTANCE.copyDataObject((DataObject)propertyValue,
                                                                    currentPropertyValue,
                                                                    63,
                                                                    null,
                                                                    true);
                    } else {
                        SDOValueStoreHelper.INSTANCE.copyDataObject((DataObject)propertyValue,
                                                                    currentPropertyValue);
                    }
                    /**
                     * a child row not based on an entity is set on the parent row explicitly.
                     */
                    if (!SDOValueStoreHelper.INSTANCE.isEntityBasedViewRow(childrow)) {
                        AttributeDef aDef =
                            SDOValueStoreHelper.INSTANCE.getAttributeDef((ViewRowImpl)value,
                                                                         property.getName());
                        ((AttributeDefImpl)aDef).setUpdateableFlag((byte) 2);

                        // The attribute definition's updateable flag is changed before the child
                        // row is set on the parent.
                        value.setAttribute(attributeIndex, childrow);
                    }
                    // The value cached for the property is the row-backed data object, not the one
                    // passed in.
                    propertyValue = currentPropertyValue;
                    if (this.disconnectMode || !isComposition) {
                        childrow.setNewRowState((byte) -1);
                    }
                } else {
                    // setting the property to null removes the child row of a connected composition.
                    if (!disconnectMode && isComposition) {
                        if (childrow != null) {
                            childrow.remove();
                        }
                    }
                }
            }
        }
        return propertyValue;
    }

    /**
     * A null row or one that is not a ViewRowImpl counts as outside a transaction.
     */
    private boolean isInTransaction(Row row) {
        boolean intransaction = false;
        if (row != null && row instanceof ViewRowImpl) {
            intransaction =
                    this.isInTransaction(((ViewRowImpl)row).getApplicationModule());
        }
        return intransaction;
    }

    private boolean isInTransaction(RowSet rowset) {
        ApplicationModule am = rowset.getApplicationModule();
        return this.isInTransaction(am);
    }

    /**
     * The answer comes only from a DBTransactionImpl's transaction handler; a null module, another
     * transaction type, a handler without the method or a null result all give false.
     */
    private boolean isInTransaction(ApplicationModule am) {
        boolean retval = false;
        Transaction transaction = null;
        if (am != null) {
            transaction = am.getTransaction();
        }
        if (transaction != null &&
            transaction instanceof DBTransactionImpl) {
            DBTransactionImpl dbtran = (DBTransactionImpl)transaction;
            TransactionHandler txnhandler = dbtran.getTransactionHandler();
            // ask the transaction handler by reflection; any failure counts as not in a transaction
            try {
                Boolean inTxn =
                    (Boolean)ReflectionHelper.invokeMethod(txnhandler,
                                                           "isInTransaction",
                                                           null, null);
                retval = inTxn.booleanValue();
            } catch (Exception e) {
            }
        }
        return retval;
    }

    public void setInitialState(boolean initialState) {
        this.initialState = initialState;
    }

    public boolean isInitialState() {
        return initialState;
    }

    public void setDisconnectMode(boolean disconnectMode) {
        this.disconnectMode = disconnectMode;
    }

    public boolean isDisconnectMode() {
        return this.disconnectMode;
    }

    /**
     * Setting true records the store under the cookie's session id and false releases one
     * occurrence; without a cookie handle only the flag changes, and setting true twice records
     * the store twice.
     */
    public void setServiceScope(boolean serviceScope) {
        this.serviceScope = serviceScope;
        if (this.cookieHandler != null) {

            String sessionId = this.cookieHandler.getSessionId();
            if (serviceScope) {
                recordSDOValueStore(sessionId, this);
            } else {
                releaseSDOValueStore(sessionId, this);
            }
        }
    }

    public boolean isServiceScope() {
        return this.serviceScope;
    }

    /**
     * Identity equality, so session lists and row set listeners tell stores apart even with equal
     * contents, and releaseSDOValueStore removes exactly the given store.
     */
    @Override
    public boolean equals(Object obj) {
        return (this == obj);
    }

    /**
     * RowSetListener implementation
     */
    public void rangeRefreshed(RangeRefreshEvent event) {
    }

    public void rangeScrolled(ScrollEvent event) {
    }

    public void rowInserted(InsertEvent event) {

    }

    public void rowDeleted(DeleteEvent event) {
    }

    /**
     * Keeps the cache in step with changes made directly on the row: only events for this store's
     * current row are handled, and each changed data-type or complex-type attribute is reread,
     * converted to its SDO form and cached through super, so nothing is written back to the row.
     */
    public void rowUpdated(UpdateEvent event) {
        if (event != null) {
            Row sourceRow = event.getRow();
            if (sourceRow == value) {
                int[] indices = event.getChangedAttrIndices();
                if (indices != null && indices.length > 0) {
                    for (int index : indices) {
                        AttributeDefImpl attrDef = (AttributeDefImpl)sourceRow.getStructureDef().getAttributeDef(index);
                        String attributeName = attrDef.getName();
                        /**
                         * when an effective date attribute of an effective dated row changes, keep the
                         * surrogate key so that deepLoad after post changes can find the new row.
                         */
                        if (((ViewRowImpl)sourceRow).getViewDef().isEffectiveDated() &&
                            EffectiveDateHelper.isDateEffectiveAttribute(attrDef)) {
                            this.effectiveDatedRowSurKey =
                                    EffectiveDateHelper.getSurrogateKeyForDateEffectiveRow(((ViewRowImpl)value));
                        }

                        Property property =
                            this.dataobject.getType().getProperty(attributeName);
                        if (property != null &&
                            (SDOValueStoreHelper.isDataType(property.getType()) ||
                             SDOValueStoreHelper.isComplexDataType(property.getType()))) {
                            // An attribute that is not selected is marked selected before it is
                            // reread.
                            if (attrDef != null && !attrDef.isSelected()) {
                                attrDef.setSelected(true);
                            }
                            Object bvalue =
                                value.getAttribute(attributeName);
                            Object sdoValue = null;

                            if (SDOValueStoreHelper.isDataType(property.getType())) {
                                sdoValue =
                                        SDOHelper.INSTANCE.convertToSDOValue(property.getType().getInstanceClass(),
                                                                             bvalue,
                                                                             value,
                                                                             attributeName);
                            } else {
                                sdoValue =
                                        SDOValueStoreHelper.convertToComplexDataType(value,
                                                                                     attributeName,
                                                                                     property.getType());
                            }
                            // a DataHandler value gets the mime type set on its data source.
                            this.postProcess(property, sdoValue, dataobject);
                            int propertyIndex =
                                this.getPropertyIndexByName(attributeName);
                            super.setDeclaredProperty(propertyIndex,
                                                      sdoValue);
                        }
                    }
                }
            }
        }

    }
    
    /**
     * Only a DataHandler with a non-null data source and a MIME type from the helper is changed,
     * and only when its source is a blob or clob domain data source.
     */
    public void postProcess(Property property, Object propertyValue, DataObject dataObject){
      // a DataHandler value gets the mime type set on its data source.
      if (propertyValue != null &&
          propertyValue instanceof DataHandler) {
        DataSource datasource =
          ((DataHandler)propertyValue).getDataSource();
        String mimetype =SDOValueStoreHelper.INSTANCE.getMimeType(dataObject, property, propertyValue);
        if (datasource != null && mimetype != null) {
          if (datasource instanceof BlobDomainDataSource) {
            ((BlobDomainDataSource)datasource).setContentType(mimetype);
          } else if (datasource instanceof ClobDomainDataSource) {
            ((ClobDomainDataSource)datasource).setContentType(mimetype);
          }
        }
      }
    }
    

    public void navigated(NavigationEvent event) {
    }

    public void setToExpandAllChildren(boolean expand) {
        this.toExpandAllChildren = expand;
    }

    public boolean isToExpandAllChildren() {
        return this.toExpandAllChildren;
    }


    public void setToNavigateManyChild(boolean toNavigateManyChild) {
        this.toNavigateManyChild = toNavigateManyChild;
    }

    public boolean isToNavigateManyChild() {
        return toNavigateManyChild;
    }

    public void setReturnMode(String returnMode) {
        this.returnMode = returnMode;
    }

    public String getReturnMode() {
        return returnMode;
    }


    /**
     * List of child data objects backed by an accessor row set. When the parent's application
     * module is in a transaction and the relationship is a composition, adding a data object
     * inserts or updates a child row; otherwise adds only change the list.
     */
    public class RowSetList extends ListWrapper implements RowSetListener {
        RowSet rowSet = null;
        boolean isComposition = false;
        Property property = null;

        public RowSetList(Property property, RowSet rowset, boolean composition) {
            super((SDODataObject)dataobject, property);
            this.rowSet = rowset;
            this.property = property;
            // With toNavigateManyChild, each existing row becomes a data object with its own store
            // in this store's service scope; the row set is reset afterward unless its access mode
            // is 1.
            if (toNavigateManyChild) {
                while (rowset.hasNext()) {
                    Row row = rowset.next();
                    DataObject dataobject =
                        createDataObjectFromRow(property, row, true, null,
                                                serviceScope);
                    // super.add bypasses the overriding add, which would treat existing rows as
                    // new children to insert or copy.
                    super.add(dataobject);
                }
                if (rowSet.getAccessMode() != 1) {
                    rowSet.reset();
                }
            }
            this.isComposition = composition;
        }

        /**
         * RowSetListener implementation
         */
        public void rangeRefreshed(RangeRefreshEvent event) {
        }

        public void rangeScrolled(ScrollEvent event) {
        }

        /**
         * A row inserted into this row set is mirrored as a new data object built by the helper
         * and appended through super.add, so it is not inserted again.
         */
        public void rowInserted(InsertEvent event) {
            if (event != null) {
                Row row = event.getRow();
                Object source = event.getSource();
                if (rowSet == source) {
                    DataObject dataobj =
                        SDOValueStoreHelper.INSTANCE.createDataObject(row,
                                                                      ((SDOType)property.getType()).getInstanceClass(),
                                                                      null,
                                                                      false,
                                                                      true);
                    super.add(dataobj);
                }
            }
        }

        public void rowDeleted(DeleteEvent event) {
            if (event != null) {
                event.getRow();
                event.getSource();
            }
        }

        public void rowUpdated(UpdateEvent event) {
            if (event != null) {
                event.getRow();
                event.getSource();
            }
        }

        public void navigated(NavigationEvent event) {

        }

        /**
         * Prints each element and the row set's estimated row count to standard output.
         */
        public void printRowSetList() {
            Iterator itr = this.iterator();
            while (itr.hasNext()) {
                DataObject dataobject =
                    (DataObject)itr.next();
                SDOHelper.INSTANCE.printDataObject("\t", dataobject,
                                                   new PrintWriter(System.out));
            }
            System.out.println("Row count: " + rowSet.getEstimatedRowCount());
        }

        /**
         * Adds without any row handling.
         */
        public void addDataObjectToList(DataObject child) {
            super.add(child);
        }

        /**
         * Data objects go to the row-aware add; any other element is added directly.
         */
        @Override
        public boolean add(Object value) {
            if (value instanceof DataObject) {
                return add((DataObject)value);
            } else {
                return super.add(value);
            }
        }

        /**
         * Resolves the child against the row set by key or alternate key. A child with its own
         * store is inserted as its row when nothing matches, or copied onto a different matching
         * row; a plain data object becomes a new row or updates the match. In both copying cases
         * the list receives a new data object backed by the row, not the one passed in.
         */
        public boolean add(DataObject childDataObject) {
            boolean inTransaction = isInTransaction(rowSet);
            // only compositions in a transaction are passed on to the row set
            if (inTransaction && this.isComposition && rowSet != null) {
                ViewObject viewObject = rowSet.getViewObject();
                Row existRow =
                    SDOValueStoreHelper.INSTANCE.getRowByKeyOrAltKey(viewObject,
                                                                     rowSet,
                                                                     childDataObject);
                ValueStore valueStore =
                    ((SDODataObject)childDataObject)._getCurrentValueStore();
                if (valueStore != null &&
                    valueStore instanceof SDOValueStore) {
                    Row newRow = ((SDOValueStore)valueStore).getRowValue();
                    if (existRow == null) {
                        if (!disconnectMode && this.isComposition) {
                            rowSet.insertRow(newRow);
                        }
                    } else if (newRow != existRow) {
                        SDOValueStoreHelper.INSTANCE.validateComplexTypeConflictValues(childDataObject,
                                                                                       (ViewRowImpl)existRow);
                        SDOValueStoreHelper.INSTANCE.dataObjectToRow(childDataObject,
                                                                     existRow,
                                                                     62,
                                                                     false,
                                                                     disconnectMode,
                                                                     serviceScope);

                        if (disconnectMode || !this.isComposition) {
                            existRow.setNewRowState((byte) -1);
                        }
                        // replace the added data object with one backed by the existing row
                        childDataObject =
                                createDataObjectFromRow(property, existRow, true, null, serviceScope);

                    }
                } else {
                    // the data object has no SDOValueStore: create a new row or update the existing one
                    if (existRow == null) {
                        // The parent attributes linking this row set to the parent row override
                        // the child's creation values, and a failed createAndInitRow is retried
                        // once with getInitAttributeList.
                        ViewObject parentVO =
                            ((ViewRowImpl)value).getViewObject();
                        AttributeList requiredAttrs =
                            SDOValueStoreHelper.INSTANCE.getInitValuesForCreate((ViewObjectImpl)viewObject,
                                                                                childDataObject);
                        AttributeList parentAttrList =
                            SDOValueStoreHelper.INSTANCE.getParentAttributeList(parentVO,
                                                                                (ViewRowImpl)value,
                                                                                property.getName());
                        if (parentAttrList != null) {
                            int attrCount = parentAttrList.getAttributeCount();
                            for (int i = 0; i < attrCount; i++) {
                                String attrkey =
                                    parentAttrList.getAttributeNames()[i];
                                requiredAttrs.setAttribute(attrkey,
                                                           parentAttrList.getAttribute(i));
                            }
                        }
                        Row targetRow = null;
                        try {
                            targetRow = rowSet.createAndInitRow(requiredAttrs);
                        } catch (Exception exp) {
                            AttributeList attrValues =
                                SDOValueStoreHelper.INSTANCE.getInitAttributeList((ViewObjectImpl)viewObject,
                                                                                  childDataObject);
                            if (parentAttrList != null) {
                                int attrCount = parentAttrList.getAttributeCount();
                                for (int i = 0; i < attrCount; i++) {
                                    String attrkey =
                                        parentAttrList.getAttributeNames()[i];
                                    attrValues.setAttribute(attrkey,
                                                            parentAttrList.getAttribute(i));
                                }
                            }
                            targetRow = rowSet.createAndInitRow(attrValues);
                        }
                        SDOValueStoreHelper.INSTANCE.validateComplexTypeConflictValues(childDataObject, (ViewRowImpl)targetRow);
                        // Values are copied before the insert, so the row already carries them
                        // when inserted or posted, and once more after it.
                        SDOValueStoreHelper.INSTANCE.dataObjectToRow(childDataObject,
                                                                     targetRow,
                                                                     3,
                                                                     false,
                                                                     disconnectMode,
                                                                     serviceScope,
                                                                     null, true);

                        // This branch already requires a composition, so only disconnect mode
                        // skips the insert; the row then gets a new row state of -1 instead.
                        if (!disconnectMode && isComposition) {
                            rowSet.insertRow(targetRow);
                            /**
                             * post the changes when the child has key attributes retrieved on create
                             */
                            if (SDOValueStoreHelper.INSTANCE.hasRetrievedOnCreateKeyAttrs(viewObject)) {
                                viewObject.getApplicationModule().getTransaction().validate();
                                viewObject.getApplicationModule().getTransaction().postChanges();
                            }
                        } else {
                            targetRow.setNewRowState((byte) -1);
                        }
                        SDOValueStoreHelper.INSTANCE.dataObjectToRow(childDataObject,
                                                                             targetRow,
                                                                             60,
                                                                             false,
                                                                             disconnectMode,
                                                                             serviceScope);

                        childDataObject =
                                createDataObjectFromRow(property, targetRow, true,
                                                        null, serviceScope);
                    } else {
                        SDOValueStoreHelper.INSTANCE.validateComplexTypeConflictValues(childDataObject, (ViewRowImpl)existRow);
                        // overwrite the existing row with the data object's values
                        SDOValueStoreHelper.INSTANCE.dataObjectToRow(childDataObject, existRow, disconnectMode, serviceScope);
                        if (disconnectMode || !this.isComposition) {
                            existRow.setNewRowState((byte) -1);
                        }
                        childDataObject =
                                createDataObjectFromRow(property, existRow, true, null,
                                                        serviceScope);
                    }
                }
                return super.add(childDataObject);
            } else {
                return super.add(childDataObject);
            }
        }

        /**
         * The sequence flag is ignored; additions go through addAll(Collection).
         */
        public boolean addAll(Collection sources, boolean updateSequence) {
            // ignore updateSequence for now
            return this.addAll(sources);
        }

        /**
         * Unless the parent row is new, foreign key references are passed from the parent row to
         * all sources first; then each element goes through add, so composition children become
         * rows. Iteration runs over a copy of sources, the row set is reset afterward unless its
         * access mode is 1, and true is returned even for null sources.
         */
        @Override
        public boolean addAll(Collection sources) {
            if (sources != null) {
                byte rowstate = ((ViewRowImpl)value).getNewRowState();
                // pass the foreign key references down unless the parent row is new
                if (rowstate != -1 && rowstate != 0) {
                    ViewDefImpl viewDef = ((ViewRowImpl)value).getViewDef();
                    SDOValueStoreHelper.INSTANCE.passdownFKReferece(((ViewRowImpl)value).getViewObject(),
                                                                    viewDef,
                                                                    property.getName(),
                                                                    (dataobject),
                                                                    (List)sources);
                }
                Collection newSrc = new ArrayList();
                newSrc.addAll(sources);
                Iterator itr = newSrc.iterator();
                while (itr.hasNext()) {
                    this.add(itr.next());
                }
            }
            if (rowSet.getAccessMode() != 1) {
                rowSet.reset(); 
            }
            return true;
        }
    }
}
