package oracle.jbo.service.helper;

import commonj.sdo.helper.HelperContext;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Exported;
import oracle.jbo.common.JBOClass;
import oracle.jbo.server.ViewDefImpl;

/**
 * Abstract Factory for SDO view builders
 */
@Exported
public abstract class SDOViewBuilderSrcFactory {

    /**
     * Returns an instance of the view builder factory implementation
     * 
     * @return the default factory instance
     */
    public static SDOViewBuilderSrcFactory getInstance() {
        // The default factory always comes from SDOViewBuilderSrcImpl's factory implementation
        // singleton, with no reflection.
        _logger.finer("Invoking SDOViewBuilderSrcFactoryImpl.getInstance()...");
        return SDOViewBuilderSrcFactoryImpl.getInstance();
    }

    /**
     * Returns an instance of the custom view builder factory implementation
     * 
     * @param factoryImplName name of the factory implementation class
     * @return the custom factory instance
     */
    public static SDOViewBuilderSrcFactory getInstance(String factoryImplName) throws ReflectiveOperationException {
        if (_logger.isFiner()) {
            _logger.finer("Loading factory class " + factoryImplName + "...");
        }
        // Use JBOClass.forName, since the clazz may be customized
        Class factoryImplClass = JBOClass.forName(factoryImplName);
        // A missing getInstance throws NoSuchMethodException, and invoke failures are reflective
        // too. All of these are logged at FINEST and end in construction through new() rather than
        // in a failure.
        try {
            // If getInstance static method is exported, invoke it

            Method method = factoryImplClass.getDeclaredMethod(SINGLETON_METHOD_NAME);
            // The reflective path is used only when the method is public, static and declared to
            // return exactly the implementation class. A getInstance declared in a superclass or
            // returning a supertype is ignored, and construction falls back to new().
            if (Modifier.isPublic(method.getModifiers()) 
                && Modifier.isStatic(method.getModifiers())
                && factoryImplClass.equals(method.getReturnType())) {
        
                if (_logger.isFiner()) {
                    _logger.finer("Invoking " + factoryImplName + "." + SINGLETON_METHOD_NAME + "()...");
                }
                // A null receiver is valid because the method was checked to be static.
                return (SDOViewBuilderSrcFactory)method.invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            // This is quite normal so don't abort
            _logger.finest(e);
        }

        // Otherwise invoke new()
        if (_logger.isFiner()) {
            _logger.finer("Invoking new " + factoryImplName + "()...");
        }
        // This needs an accessible no-argument constructor. A class that is not a
        // SDOViewBuilderSrcFactory fails here with ClassCastException, which the throws clause
        // does not declare.
        return (SDOViewBuilderSrcFactory)factoryImplClass.newInstance();
    }

    /**
     * Returns new view builder instance
     * 
     * @param view the view definition
     * @param ctx the SDO helper context
     * @return the new view builder
     */
    public abstract SDOViewBuilderSrcImpl newSDOViewBuilderSrc(ViewDefImpl view, HelperContext ctx);
    
    // Holds the name of a static method expected to return a singleton instance
    private static final String SINGLETON_METHOD_NAME = "getInstance";

    private static final ADFLogger _logger = ADFLogger.createADFLogger("oracle.adf.model.svc.log.SchemaGen");
}
