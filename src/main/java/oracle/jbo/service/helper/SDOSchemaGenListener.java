/*
 * Keeps SDO schemas in step with definition objects as they are saved and deleted. A saved view
 * definition, or the static definition behind the newest edit of a persistent view definition,
 * gets its XSD generated. This happens only when it is service-enabled, not suppressed and dirty,
 * and the XSD is built from a builder source supplied by a factory. A saved application module
 * with a service interface has imports added to and removed from its service XSD. On delete, a
 * view's XSD is removed, and a deleted view link marks its source view dirty so the next save
 * regenerates it.
 */
package oracle.jbo.service.helper;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.common.NamedObjectImpl;
import oracle.jbo.mom.DefObjectEvent;
import oracle.jbo.mom.DefaultDefObjectListener;
import oracle.jbo.mom.DefinitionObject;
import oracle.jbo.mom.PersDefBase;
import oracle.jbo.mom.PersistableDefObject;
import oracle.jbo.server.ApplicationModuleDefImpl;
import oracle.jbo.server.PDefApplicationModule;
import oracle.jbo.server.PDefViewObject;
import oracle.jbo.server.RowDef;
import oracle.jbo.server.SDOServIntGeneratable;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewLinkDefImpl;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Listens to definition object events and regenerates, updates or deletes the SDO schemas
 * of service-enabled view objects and application modules.
 *
 */
public class SDOSchemaGenListener extends DefaultDefObjectListener {
    /**
     * Name of the view definition property that names the SDO builder source
     * factory implementation to use.
     */
    public static final String FACTORY_IMPL_NAME_HINT = "SERVICE_SDOBUILDERSRC_FACTORY";

    /**
     * SDOSchemaGenListener honors this hint to suppress XSD generation.
     * If the hint obj is a String "true", then suppress XSD generation.
     */
    public static final String SUPPRESS_XSDGEN_HINT = "__INTERNAL_SERVICE_SUPPRESS_XSDGEN__";

    /**
     * Uses the same SchemaGen logger name as PDefSDOViewBuilderSrcImpl, so schema generation from
     * both classes can be enabled together.
     */
    private static final ADFLogger _logger = ADFLogger.createADFLogger("oracle.adf.model.svc.log.SchemaGen");

    public SDOSchemaGenListener() {
    }

    /**
     * Regenerates the schema of a saved view object or application module definition.
     */
    public void defObjSaved(DefObjectEvent event) {
        // Get source object
        DefinitionObject defObj = event.getDefObject();
        // Checking its type and take corresponding action
        if (defObj instanceof ViewDefImpl) {
            // View definitions and persistent view definitions share one path that resolves both
            // to a ViewDefImpl.
            checkAndRegenSdoSchema((ViewDefImpl) defObj);
        } else if (defObj instanceof PDefViewObject) {
            checkAndRegenSdoSchema((PDefViewObject) defObj);
        } else if (defObj instanceof ApplicationModuleDefImpl) {
            // Application module definitions only update the imports of the service XSD; no view
            // XSD is built here.
            checkAndRegenServiceSchema((ApplicationModuleDefImpl) defObj);
        } else if (defObj instanceof PDefApplicationModule) {
            checkAndRegenServiceSchema((PDefApplicationModule) defObj);
        } else if (_logger.isFinest()) {
            // A null definition object also ends here, since instanceof fails for null and
            // getNameAndClass prints "null".
            _logger.finest("Object " + getNameAndClass(defObj) +
                           " not instance of ViewDefImpl, PDefViewObject, ApplicationModuleDefImpl or PDefApplicationModule; skipping...");
        }
    }

    public void defObjDeleted(DefObjectEvent event) {
        // Get source object
        DefinitionObject defObj = event.getDefObject();
        // Checking its type and take corresponding action
        if (defObj instanceof ViewDefImpl) {
            checkAndDeleteSdoSchema((ViewDefImpl) defObj);
        } else if (defObj instanceof ViewLinkDefImpl) {
            // A deleted view link removes no file; it only flags the source view so its schema is
            // rebuilt on its next save.
            checkAndSetSdoDirty((ViewLinkDefImpl) defObj);
        } else if (_logger.isFinest()) {
            _logger.finest("Object " + getNameAndClass(defObj) +
                           " not instance of ViewDefImpl or ViewLinkDefImpl; skipping...");
        }
    }

    /**
     * Resolves the view to work on: the object itself, or the static definition behind the last
     * edit object in a persistent definition's chain.
     */
    private void checkAndRegenSdoSchema(PersistableDefObject defObj) { // of ViewDefImpl or PDefViewObject
        ViewDefImpl viewDef = null;
        if (defObj instanceof ViewDefImpl) {
            viewDef = (ViewDefImpl) defObj;
        } else if (defObj instanceof PDefViewObject) {
            viewDef = (ViewDefImpl) getEditObject((PDefViewObject) defObj).getStaticDef();
        }
        if (viewDef != null) {
            if (viewDef.isSdoGen()) {
                Object suppress = viewDef.getProperty(SUPPRESS_XSDGEN_HINT);
                // An absent hint is null, and Boolean.parseBoolean(null) is false, so generation
                // goes ahead; only a case-insensitive "true" suppresses it.
                if (!Boolean.parseBoolean((String) suppress)) {
                    try {
                        // Each save gets a new helper context, so types defined while building one
                        // schema do not carry into the next.
                        SDOHelperContext context = getSDOHelperContext();
                        SDOViewBuilderSrcImpl src = newSDOBuilderSrc(viewDef, context);
                        if (viewDef.isSdoDirty()) {
                            if (_logger.isFiner()) {
                                _logger.finer("Generating XSD for " + viewDef.getFullName());
                            }
                            SDOTypeBuilder.createSchemaFile(src, viewDef.isServiceWarningsEnabled(), context, src);
                            // The dirty flag is cleared only after createSchemaFile returns, so a
                            // failure leaves the view dirty and the next save retries.
                            viewDef.setSdoDirty(false);
                        } else {
                            if (_logger.isFiner()) {
                                _logger.finer("Skipping XSD generation for " + viewDef.getFullName() +
                                              " because it is not dirty");
                            }
                        }
                        // The schema path is recorded even when generation was skipped for not
                        // being dirty, but not when building the source or schema threw.
                        defObj.addSavedDocName(src.getSchemaLocation().getPath());
                    } catch (Exception e) {
                        // Errors are logged, not rethrown, so one bad schema does not stop the
                        // save event from finishing.
                        _logger.severe("Failed to generate XSD for " + viewDef.getFullName(), e);
                    }
                } else {
                    if (_logger.isFine()) {
                        _logger.fine("Skipping XSD generation for " + viewDef.getFullName() + " because " +
                                     SUPPRESS_XSDGEN_HINT + " is set");
                    }
                }
            } else {
                if (_logger.isFiner()) {
                    _logger.finer("Skipping XSD generation for " + viewDef.getFullName() +
                                  " because it is not service-enabled");
                }
            }
        } else if (_logger.isFine()) {
            _logger.fine("No view def for " + defObj + "; skipping...");
        }
    }

    /**
     * Writes to the newest edit object for a persistent definition, which supplies the dirty flag
     * and location maps, while its static definition supplies the interface name.
     */
    private void checkAndRegenServiceSchema(PersistableDefObject defObj) { // of PDefApplicationModule or ApplicationModuleDefImpl
        PersistableDefObject object = null;
        ApplicationModuleDefImpl amDef = null;
        if (defObj instanceof ApplicationModuleDefImpl) {
            amDef = (ApplicationModuleDefImpl) defObj;
            object = amDef;
        } else if (defObj instanceof PDefApplicationModule) {
            object = (PDefApplicationModule) getEditObject((PDefApplicationModule) defObj);
            amDef = (ApplicationModuleDefImpl) ((PDefApplicationModule) object).getStaticDef();
        }
        if (amDef != null) {
            // Only application modules with a "ServiceInterface" server interface get a service
            // schema; otherwise nothing is written or recorded.
            String interfaceName = amDef.getServerInterfaceName("ServiceInterface");
            if (interfaceName != null) {
                Map<String, String> locationToNSMap = ((SDOServIntGeneratable) object).getViewSchemaLocationMap();
                // For example, an interface name a.b.Svc gives the document name "/a/b/Svc.xsd".
                StringBuilder sb = new StringBuilder("/");
                sb.append(interfaceName.replace('.', '/'));
                sb.append(".xsd");
                String absoluteDocName = sb.toString();
                if (((SDOServIntGeneratable) object).isSdoDirty()) {
                    // need to update the working app mod schema
                    if (_logger.isFiner()) {
                        _logger.finer("Updating " + absoluteDocName + " for " + amDef.getFullName());
                    }
                    Map<String,String> deletedLocationToNSMap = ((SDOServIntGeneratable) object).getDeletedLocationToNSMap();
                    // Defaults to an empty set so no imports are removed when nothing was deleted.
                    Set<String> deleteLocationSet = Collections.emptySet();
                    if (deletedLocationToNSMap != null && !deletedLocationToNSMap.isEmpty()) {
                        deleteLocationSet = deletedLocationToNSMap.keySet();
                    }
                    try {
                        // Adds imports for the current view schema locations and drops those for
                        // deleted ones; the dirty flag is cleared only if this succeeds.
                        SDOTypeBuilder.addRemoveSchemaImports(absoluteDocName, locationToNSMap, deleteLocationSet);
                        ((SDOServIntGeneratable) object).setSdoDirty(false);
                    } catch (Exception exc) {
                        _logger.severe("Failed to update " + absoluteDocName, exc);
                    }
                } else {
                    if (_logger.isFiner()) {
                        _logger.finer("Skipping XSD generation for " + ((NamedObjectImpl) object).getFullName() +
                                      " because it is not dirty");
                    }
                }
                // Recorded whether or not the service XSD was updated, including after a logged
                // failure.
                defObj.addSavedDocName(absoluteDocName);
            }
        } else if (_logger.isFine()) {
            _logger.fine("No application module def for " + defObj + "; skipping...");
        }
    }

    /**
     * Follows edit objects recursively to the end of the chain and returns the input itself when
     * it has no edit object.
     */
    private PersDefBase getEditObject(PersDefBase pDef) {
        PersDefBase pEdit = (PersDefBase) pDef.getEditObject();
        if (pEdit != null) {
            return getEditObject(pEdit);
        }
        return pDef;
    }

    /**
     * Gives the full name plus runtime class for log messages, or "null" for a null object.
     */
    static String getNameAndClass(DefinitionObject object) {
        if (object != null)
            return object.getFullName() + "[" + object.getClass().toString() + ']';
        else
            return "null";
    }

    private SDOHelperContext getSDOHelperContext() {
        return new SDOHelperContext();
    }

    /**
     * A String value of the factory hint selects a named factory; any other value, including an
     * absent hint, uses the default factory.
     */
    private SDOViewBuilderSrcImpl newSDOBuilderSrc(ViewDefImpl viewDef,
                                                   SDOHelperContext context) throws ReflectiveOperationException {
        Object factoryName = viewDef.getProperty(FACTORY_IMPL_NAME_HINT);
        SDOViewBuilderSrcFactory factory = null;
        if (factoryName instanceof String) {
            factory = SDOViewBuilderSrcFactory.getInstance((String) factoryName);
        } else {
            factory = SDOViewBuilderSrcFactory.getInstance();
        }
        return factory.newSDOViewBuilderSrc(viewDef, context);
    }

    /**
     * Applies the same service-enabled and suppression checks as generation, so a suppressed
     * view's XSD is left in place on delete.
     */
    private void checkAndDeleteSdoSchema(ViewDefImpl viewDef) {
        if (viewDef.isSdoGen()) {
            Object suppress = viewDef.getProperty(SUPPRESS_XSDGEN_HINT);
            if (!Boolean.parseBoolean((String) suppress)) {
                try {
                    // No helper context is created for deletion; the source is built with null and
                    // used only to remove the schema file.
                    SDOViewBuilderSrcImpl src = newSDOBuilderSrc(viewDef, null);
                    SDOTypeBuilder.deleteSchemaFile(src);
                } catch (Exception e) {
                    _logger.severe("Failed to remove XSD for " + viewDef.getFullName(), e);
                }
            }
        }
    }

    /**
     * Mirrors getProperties in PDefSDOViewBuilderSrcImpl, which exposes a non-hidden link only
     * when its destination view is SDO generatable. Only such links could have appeared in the
     * source view's schema.
     */
    private void checkAndSetSdoDirty(ViewLinkDefImpl link) {
        if (!link.isSDOHidden()) {
            RowDef view = link.getDestinationOwner();
            if (view instanceof ViewDefImpl && ((ViewDefImpl) view).isSdoGen()) {
                // The same variable is reused for the source view, which is the one whose schema
                // contained the link property.
                view = link.getSourceOwner();
                if (view instanceof ViewDefImpl && ((ViewDefImpl) view).isSdoGen()) {
                    ((ViewDefImpl) view).setSdoDirty(true);
                }
            }
        }
    }

}
