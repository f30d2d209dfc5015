package oracle.jbo.common.service;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Properties;

import oracle.adf.share.logging.ADFLogger;
import oracle.javatools.annotations.Restricted;

/**
 * Helper class that can be used for dynamic object creation.
 */
public class ReflectionHelper
{
	/**
	 * Maps a type name to the class that loadClass returns for it, so names the class loader
	 * cannot resolve still work. Primitive names map to their wrapper classes, so "int" yields
	 * Integer.class, not Integer.TYPE.
	 */
	private static HashMap<String, Class> mPrimitiveToObjectMap = new HashMap<String, Class>(8);
	static 
	{
		mPrimitiveToObjectMap.put(Boolean.TYPE.getName(),	       	Boolean.class);
		mPrimitiveToObjectMap.put(Byte.TYPE.getName(),		       	Byte.class);
		mPrimitiveToObjectMap.put(Character.TYPE.getName(), 	    Character.class);
		mPrimitiveToObjectMap.put(Short.TYPE.getName(),	          	Short.class);
		mPrimitiveToObjectMap.put(Integer.TYPE.getName(),		   	Integer.class);
		mPrimitiveToObjectMap.put(Long.TYPE.getName(),	          	Long.class);
		mPrimitiveToObjectMap.put(Float.TYPE.getName(),	          	Float.class);
		mPrimitiveToObjectMap.put(Double.TYPE.getName(),	       	Double.class);

		// getCanonicalName gives "byte[]", which the class loader cannot load by that name, so the
		// array type is registered here.
		mPrimitiveToObjectMap.put(byte[].class.getCanonicalName(), 	byte[].class);
		// The short name "String" is accepted as well as the fully qualified name, which the class
		// loader resolves without this entry.
		mPrimitiveToObjectMap.put("String", String.class);
	}

    /**
     * Returns a static method.
     * The class specified by <code>classname</code> must be visible to the 
     * thread's context class loader.
     * 
     * @param classname        the fully qualified class name
     * @param methodname       the name of the method to be invoked.
     * @param args             an array of Class objects that identify the parameter Types of the method.
     * @return The static method to be invoked.
     * @throws ClassNotFoundException if the <code>classname</code> cannot be located. 
     * @throws NoSuchMethodException     on any other types of failure. 
     */
    public static Method getStaticMethod(String classname,String methodname, Class[] args)
        throws ClassNotFoundException, NoSuchMethodException
    {
        // The context class loader is used so classes visible to the calling application resolve,
        // not only those of this library.
        ClassLoader classloader =  Thread.currentThread().getContextClassLoader();
        Method retval = null;
        Class  targetClass = classloader.loadClass(classname);
        
        // getMethods holds only public methods, including inherited ones, so a non-public static
        // method is never found here.
        Method[] methods = targetClass.getMethods();
        if (methods != null)
        {
           for (int i = 0;i < methods.length;i++)
           {
               Method method = methods[i];
               // Overloads are told apart by exact parameter types, and the first static match in
               // getMethods order wins.
               if (method.getName().equals(methodname))
               {
                   int modifier = method.getModifiers();           
                   if (Modifier.isStatic(modifier)) // only static methods qualify
                   {
                       Class[] argTypes = method.getParameterTypes();
                       if (compareParameterTypes(args,argTypes))
                       {
                           retval = method;
                           break;
                       }
                   }
               }
           }   
        }

        // Failure covers a missing name, a non-static method and a type mismatch alike.
        if (retval == null)
           throw new NoSuchMethodException("no static method "+methodname);
        
        return retval;
    }
         

    /**
     * Creates a new instance of a class(default constructor for parameter less constructor)
     * The method uses the thread's context ClassLoader.
     * 
     * For complex objects with specific constructor use the {@linkplain #newInstance(String, java.lang.Class[],
     * java.lang.Object[])}
     * 
     * @param classname  the classname of the class to be instantiated. 
     * 
     * @return The created instance. 
     * 
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     */
    public static Object newInstance(String classname) 
        throws InstantiationException, IllegalAccessException,  ClassNotFoundException
        {
            ClassLoader classloader =  Thread.currentThread().getContextClassLoader();
           
            // Needs an accessible no-argument constructor; exceptions thrown by that constructor
            // propagate unchecked and unwrapped.
            return classloader.loadClass(classname).newInstance();
        }

    /**
     * Provides a mechanism if not sure about the primitive class.  The master method
     * for loading the class via reflection
     * @param classname
     * @return the Class object for the specified className.
     * @throws ClassNotFoundException
     */
    @Restricted
    public static Class loadClass(String classname) throws ClassNotFoundException
    {
		
    	//check for primitive type first, start there.
    	Class c = getPrimitiveClass(classname);
    	// The table is checked first, so a name in it never reaches the class loader.
    	if(c != null)
    		return c;
    	
		ClassLoader classloader =  Thread.currentThread().getContextClassLoader();
		return classloader.loadClass(classname);    	    	
    }
    /**
     * Indicate strictly by string alone what non-object class to return.  
     * 
     * @param className
     * @return - null if className specified is not one of the known primitive types.
     */
    private static Class getPrimitiveClass(String className)
    {
    	
    	// Returns null for any name not registered in the static table, including null.
    	return mPrimitiveToObjectMap.get(className); 
    }
    
    /**
     * Returns a public method.
     * 
     * Te method uses the thread's context ClassLoader to locate the class.
     * 
     * @param classname  the fully qualified class name
     * @param methodname the name of the method to be invoked.
     * @param paramTypes the parameter types. The parameter can be null.
     * 
     * @return The method. 
     * 
     * @exception NoSuchMethodException   
     * @exception ClassNotFoundException  thrown when the <code>classname</code> cannot be located. 
     */
    public static Method getMethod(String classname, String methodname, Class[] paramTypes) 
        throws NoSuchMethodException,  ClassNotFoundException 
    {
        ClassLoader classloader =  Thread.currentThread().getContextClassLoader();        
        Class  targetClass = classloader.loadClass(classname);
        
        // A null paramTypes is treated as an empty array by Class.getMethod and selects the
        // no-argument overload.
        return targetClass.getMethod(methodname,paramTypes); 
    }  

    /**
     * Returns a public method.
     * 
     * @param targetClass  the target class.
     * @param methodName the name of the method to be invoked.
     * @param paramTypes the parameter types. The parameter can be null.
     * 
     * @return The method. 
     * 
     * @exception NoSuchMethodException   
     */
     public static Method getMethod(Class targetClass, String methodName, Class[] paramTypes) 
        throws NoSuchMethodException
     {
         return targetClass.getMethod(methodName, paramTypes);
     }
 
    /**
     * Invokes a method and returns the result. 
     * The method is identified by the classname and methodname and argument.
     * 
     * @param classname    
     * @param methodname   
     * @param paramTypes   
     * @param instance     - only if a non static method is to invoke an optional instance of the classname 
     * @param params       
     * 
     * @return The result of the method invocation.  
     * 
     * @exception NoSuchMethodException   
     * @exception ClassNotFoundException    
     * @exception IllegalAccessException 
     * @exception InvocationTargetException 
     */
    public static Object invokeMethod(String classname, String methodname, Class[] paramTypes, Object instance, Object[] params) 
        throws NoSuchMethodException,  ClassNotFoundException, IllegalAccessException, InvocationTargetException
    {
        Method method = getMethod(classname,methodname,paramTypes);

        // For a static method the instance argument is ignored and may be null.
        return method.invoke(instance, params);
    }
    
    /**
     * Invokes the method specified by the <code>methodname</code>
     * 
     * @param instance      the target object to be invoked.
     * @param methodname    the name of the method to be invoked
     * @param paramTypes    the array of class references in the order in which they  are passed.
     * @param params        the actual argumentts in the order in which they are passed.
     * 
     * @return The result of the method invocation. 
     * 
     * @exception IllegalAccessException 
     * @exception InvocationTargetException 
     * @exception NoSuchMethodException     
     */
    public static Object invokeMethod(Object instance, String methodname, Class[] paramTypes, Object[] params) 
        throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
	    // Uses the runtime class of the instance, so a null instance throws NullPointerException,
	    // and a public method declared only on a subclass is still found.
	    Method method = getMethod(instance.getClass(),methodname,paramTypes);
	
	    return method.invoke(instance, params);
	}
  
    /*
     * Returns true if both type arrays are null or contain the same types.
     */          
    private static boolean compareParameterTypes(Class[] sourceTypes, Class[] targetTypes)
    {
        boolean match = false;

        // Two null arrays match, but a null array never matches an empty one. Because
        // getParameterTypes never returns null, a null args passed to getStaticMethod never
        // matches.
        if (targetTypes == null &&
            sourceTypes == null)
            match = true;
        else
        {
            if (targetTypes != null &&
                sourceTypes != null &&
                targetTypes.length == sourceTypes.length)
            {
                int j = 0;
                // Types are compared by identity, so a subclass or boxed type does not match a
                // declared parameter type.
                for(;j < sourceTypes.length;j++)
                    if (sourceTypes[j] != targetTypes[j])
                        break;
                
                match = (j == sourceTypes.length);
            }    
        }      

        return match;    
    }

    /**
     * Creates a new instance of a class with a specific constructor.
     * 
     * The method uses the thread's context ClassLoader to locate the class.
     * 
     * @param classname             the fully qualified class name
     * @param paramTypes            an array of the constructor parameter Types
     * @param params                the constructor arguments
     *
     * @return The isntance of a class with the specified constructor signature. 
     * 
     * @throws ClassNotFoundException 
     * @throws NoSuchMethodException 
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     * @throws InvocationTargetException 
     */
    public static Object newInstance(String classname,Class[] paramTypes, Object[] params) 
        throws ClassNotFoundException, NoSuchMethodException,InstantiationException, IllegalAccessException, 
               InvocationTargetException 
    {
        // Goes through loadClass, so a registered name such as "int" yields its wrapper class,
        // which has no matching public constructor for most inputs.
        Class targetClass = ReflectionHelper.loadClass(classname);
        
        // Only public constructors are found; the parameter types must match exactly.
        Constructor constructor = targetClass.getConstructor(paramTypes);
        
        return constructor.newInstance(params);
    }      

	/**
	 * Loads a properties resource through the thread's context ClassLoader,
	 * falling back to META-INF. Returns empty properties if none is found.
	 * 
	 * @param resourceName
	 * @return the loaded properties
	 */
	public static Properties getPropertiesResource(String resourceName) 
	{
		Properties props = new Properties();
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		
        try 
        {
        	// The plain resource name is tried first; the META-INF prefix is used only when that
        	// is absent.
        	InputStream is = cl.getResourceAsStream(resourceName);
        	
        	if(is == null)
        	{
        		is = cl.getResourceAsStream("META-INF/"+resourceName);
        	}
        	
			// When neither resource exists, is is null, load throws, and the catch below turns
			// that into an empty result.
			props.load(is);
			is.close();
		} catch (Throwable e) {
			final ADFLogger lgr = ADFLogger.createADFLogger(ReflectionHelper.class);
			lgr.info("no properties file found: "+resourceName);
		}
        
		
		return props;
	}
}
