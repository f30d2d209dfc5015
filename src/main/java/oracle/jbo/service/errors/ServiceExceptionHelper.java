/*
 * Converts in both directions between framework JboException trees and SDO service error messages
 * that can travel in a service fault. getServiceErrorMessage walks a JboException and its nested
 * getExceptions array. It builds typed messages (row, attribute, DML or plain) and links them
 * through detail lists. getJboException and extractJboException rebuild an exception tree from
 * such messages, or unwrap reflection and service wrappers. Severity and DML operation codes
 * travel as strings through paired static maps filled once at class load, and message text goes
 * through one shared ServiceJboExceptionHandler that masks a set of SQL statement error codes.
 */
package oracle.jbo.service.errors;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttrValException;
import oracle.jbo.CSMessageBundle;
import oracle.jbo.DMLException;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowValException;
import oracle.jbo.ViewObject;
import oracle.jbo.common.sdo.SDOHelper;
import oracle.jbo.common.sdo.SDOValueStoreHelper;
import oracle.jbo.mom.DefinitionManager;
import oracle.jbo.server.DBTransaction;

/**
 * Helper class for handling service exceptions
 */
public class ServiceExceptionHelper {
    private static final String SERVICE_ERROR_MESSAGE_PROPERTY="serviceErrorMessage";

    /**
     * Maps the int severities of JboException to the string names sent in messages;
     * JBO_SEVERITY_MAP below holds the reverse pairs, and both are only read after the static
     * block fills them.
     */
    private static HashMap MESSAGE_SEVERITY_MAP=new HashMap();

    private static HashMap JBO_SEVERITY_MAP=new HashMap();

    public static final String SEVERITY_ERROR="SEVERITY_ERROR";

    public static final String SEVERITY_RECOVERABLE_ERROR="SEVERITY_RECOVERABLE_ERROR";

    public static final String SEVERITY_WARNING="SEVERITY_WARNING";

    public static final String SEVERITY_UNKNOWN="SEVERITY_UNKNOWN";

    static {
        MESSAGE_SEVERITY_MAP.put(JboException.SEVERITY_ERROR,SEVERITY_ERROR);
        MESSAGE_SEVERITY_MAP.put(JboException.SEVERITY_RECOVERABLE_ERROR,SEVERITY_RECOVERABLE_ERROR);
        MESSAGE_SEVERITY_MAP.put(JboException.SEVERITY_WARNING,SEVERITY_WARNING);

        JBO_SEVERITY_MAP.put(SEVERITY_ERROR,JboException.SEVERITY_ERROR);
        JBO_SEVERITY_MAP.put(SEVERITY_RECOVERABLE_ERROR,JboException.SEVERITY_RECOVERABLE_ERROR);
        JBO_SEVERITY_MAP.put(SEVERITY_WARNING,JboException.SEVERITY_WARNING);
    }

    /**
     * An unmapped int, such as a severity other than the three keys, yields SEVERITY_UNKNOWN
     * rather than null.
     */
    public static String getSeverityStringValue(int severity) {
        String retval =(String) MESSAGE_SEVERITY_MAP.get(severity);
        if(retval == null) retval = SEVERITY_UNKNOWN;
        return retval;
    }

    /**
     * Unlike the string lookup, an unknown name does not fail: SEVERITY_UNKNOWN, null or any other
     * string comes back as JboException.SEVERITY_WARNING, so a round trip of an unmapped severity
     * ends as a warning.
     */
    public static int getSeverityIntValue(String severity) {
        Integer intSeverity = (Integer)JBO_SEVERITY_MAP.get(severity);
        if(intSeverity == null) return JboException.SEVERITY_WARNING;
        return intSeverity;
    }

    /*
     * The dml operation for DMLException
     */
    public static HashMap MESSAGE_DML_OPERATION_MAP = new HashMap();
    /**
     * Reverse of the map above; the int codes 1 to 8 are the operation values read from and passed
     * to DMLException.
     */
    public static HashMap JBO_DML_OPERTATION_MAP = new HashMap();

    public static final String DML_INSERT = "DML_INSERT";
    public static final String DML_UPDATE = "DML_UPDATE";
    public static final String DML_DELETE = "DML_DELETE";
    public static final String DML_ROLLBACK = "DML_ROLLBACK";
    public static final String DML_COMMIT = "DML_COMMIT";
    public static final String DML_SAVEPOINT = "DML_SAVEPOINT";
    public static final String DML_ROLLBACK_TO_SAVEPOINT = "DML_ROLLBACK_TO_SAVEPOINT";
    public static final String DML_RELEASE_SAVEPOINT = "DML_RELEASE_SAVEPOINT";

    static {
        MESSAGE_DML_OPERATION_MAP.put(1,DML_INSERT);
        MESSAGE_DML_OPERATION_MAP.put(2,DML_UPDATE);
        MESSAGE_DML_OPERATION_MAP.put(3,DML_DELETE);
        MESSAGE_DML_OPERATION_MAP.put(4,DML_ROLLBACK);
        MESSAGE_DML_OPERATION_MAP.put(5,DML_COMMIT);
        MESSAGE_DML_OPERATION_MAP.put(6,DML_SAVEPOINT);
        MESSAGE_DML_OPERATION_MAP.put(7,DML_ROLLBACK_TO_SAVEPOINT);
        MESSAGE_DML_OPERATION_MAP.put(8,DML_RELEASE_SAVEPOINT);

        JBO_DML_OPERTATION_MAP.put(DML_INSERT,1);
        JBO_DML_OPERTATION_MAP.put(DML_UPDATE,2);
        JBO_DML_OPERTATION_MAP.put(DML_DELETE,3);
        JBO_DML_OPERTATION_MAP.put(DML_ROLLBACK,4);
        JBO_DML_OPERTATION_MAP.put(DML_COMMIT,5);
        JBO_DML_OPERTATION_MAP.put(DML_SAVEPOINT,6);
        JBO_DML_OPERTATION_MAP.put(DML_ROLLBACK_TO_SAVEPOINT,7);
        JBO_DML_OPERTATION_MAP.put(DML_RELEASE_SAVEPOINT,8);
    }

    /**
     * Returns null for a code outside 1 to 8, so the message then carries no operation.
     */
    public static String getOperationStringValue(int operation) {
        return (String)MESSAGE_DML_OPERATION_MAP.get(operation);
    }

    /**
     * A null or unknown name falls back to 5, the same code DML_COMMIT maps to.
     */
    public static int getOperationIntValue(String operation) {
        Integer intOp = (Integer) JBO_DML_OPERTATION_MAP.get(operation);
        if(intOp == null) return 5;
        return intOp;
    }

    /**
     * One handler instance is shared by every static call here; the helper uses only its two
     * message methods, which read no instance state.
     */
    private static ServiceJboExceptionHandler exceptionHandler = null;

    static {
        exceptionHandler = new ServiceJboExceptionHandler();
    }

    /**
     * Returns a service info object corresponding to the sdo object, with the detail being a list of
     * all the <i>JboException.getExceptions()</i> array.
     * @param jboexception The exception to be processed
     * @param source The source object to be returned
     * @param exceptionReturnMode "Full" (or null) returns a copy of the complete source object,
     *   "Key" returns a copy containing only the key attributes, any other value returns no source object.
     * @param parentServiceErrorMessage message to which the new message is added as detail, may be null
     * @return the parent error message, or the new error message when no parent is given
     */
    public static ServiceErrorMessage getServiceErrorMessage(JboException jboexception,DataObject source,String exceptionReturnMode,
                                         ServiceErrorMessage parentServiceErrorMessage) {
        // A null exception adds nothing and returns null, even when a parent is passed.
        if (jboexception == null) return null;
        // The source object is attached only at this level; nested exceptions below are converted
        // with a null source.
        ServiceErrorMessage errorMsg = getServiceErrorMessage(jboexception,source,exceptionReturnMode);
        // Without a parent the new message becomes the root that is returned; with one it is
        // appended to the parent's detail list and the parent is returned.
        if(parentServiceErrorMessage == null) {
            parentServiceErrorMessage = errorMsg;
        } else {
            List details = parentServiceErrorMessage.getDetail();
            details.add(errorMsg);
        }

        // Example: A holds nested B (a JboException) and C (an IllegalStateException), no parent.
        // A gives msgA, the recursive call for B appends msgB to msgA's detail, and C is converted
        // by the three-argument overload and appended here; msgA is returned. Null entries are
        // skipped.
        Throwable[] th = jboexception.getExceptions();
        if (th != null) {
          for (int i = 0 ; i < th.length; i++)
          {
            if (th[i] != null)
            {
              ServiceErrorMessage detailInfo = null;
              if(th[i] instanceof JboException) {
                  // Passing errorMsg as parent makes the recursive call append the child itself,
                  // so the return value is not needed here.
                  detailInfo = getServiceErrorMessage((JboException)th[i],null,exceptionReturnMode,errorMsg);
              }
              else {
                  // The three-argument overload does not read getExceptions, so a non-Jbo child
                  // contributes one message with no detail.
                  detailInfo = getServiceErrorMessage(th[i],null,exceptionReturnMode);
                  List details = errorMsg.getDetail();
                  details.add(detailInfo);
              }
            }
          }
        }
        return parentServiceErrorMessage;
      }

      /**
       *Extracts the jbo Exception object from the exception passed in.
       *@param svcExp exception containing the jbo exception information;
       *@return corresponding JboException object
       */
      public static JboException extractJboException(Throwable svcExp) {
          return extractJboException(null,svcExp);
      }

      /**
       * Unwraps reflection wrappers until a JboException is found, rebuilds one from the fault
       * info of a ServiceException, and wraps anything else in a new JboException; a null input,
       * or a wrapper whose inner throwable is null, yields null.
       */
      public static JboException extractJboException(HelperContext helperContext,Throwable svcExp) {
              JboException retval = null;
              if(svcExp == null) return null;
              // An existing JboException is returned as the same object.
              if (svcExp instanceof JboException) return (JboException)svcExp;
              if (svcExp != null && svcExp instanceof InvocationTargetException)
              {
                Throwable throwable = ((InvocationTargetException) svcExp).getTargetException();
                retval = extractJboException(helperContext,throwable);
              }
              else if (svcExp != null && svcExp instanceof UndeclaredThrowableException)
              {
                Throwable throwable = ((UndeclaredThrowableException) svcExp).getUndeclaredThrowable();
                retval = extractJboException(helperContext,throwable);
              }
              else if(svcExp instanceof ServiceException) {
                  ServiceErrorMessage svcInfo = ((ServiceException)svcExp).getFaultInfo();
                  if(svcInfo!=null) {
                      retval = getJboException(helperContext,svcInfo);
                  } else {
                      // Without fault info the cause is preferred over the ServiceException itself
                      // as the wrapped throwable.
                      if(svcExp.getCause() != null) {
                          retval = new JboException(svcExp.getCause());
                      } else {
                          retval = new JboException(svcExp);
                      }
                  }
              } else {
                  retval = new JboException(svcExp);
              }
              return retval;
      }

      public static JboException getJboException(ServiceErrorMessage errorMsg) {
          return getJboException(null,errorMsg);
      }

      /**
       * Rebuilds a JboException by the message's runtime type, applies the severity and recurses
       * into the detail list; an SDO object is serialized to XML with the given helper context, or
       * with SDOHelper.INSTANCE when the context is null.
       */
      public static JboException getJboException(HelperContext helperContext,ServiceErrorMessage errorMsg) {
          JboException retval = null;
          if(errorMsg == null) return null;

          // Row validation messages become a RowValException built from the code and
          // CSMessageBundle; the stored message text is not reused.
          if(errorMsg instanceof ServiceRowValErrorMessage) {
              ServiceRowValErrorMessage rowValError = (ServiceRowValErrorMessage)errorMsg;
              String objName = rowValError.getObjectName();
              DataObject sdoObject = rowValError.getSdoObject();
              Key key = null;
              if(sdoObject != null) {
                  if(helperContext == null) {
                      String sdoxml = SDOHelper.INSTANCE.getXMLHelper().save(sdoObject,
                              sdoObject.getType().getURI(),sdoObject.getType().getName());
                      // The row key is a single-element Key holding the object's XML, not the
                      // original key values; without an SDO object the key stays null.
                      key = new Key(new Object[]{sdoxml});
                  }
                  else {
                      String sdoxml = helperContext.getXMLHelper().save(sdoObject,
                              sdoObject.getType().getURI(),sdoObject.getType().getName());
                      key = new Key(new Object[]{sdoxml});
                  }
              }
              retval = new RowValException(CSMessageBundle.class,rowValError.getCode(),objName,key,null,false);
          }
          else if(errorMsg instanceof ServiceAttrValErrorMessage) {
              ServiceAttrValErrorMessage attrValError = (ServiceAttrValErrorMessage)errorMsg;
              String attrName = attrValError.getAttributeName();
              Object attrVal = attrValError.getAttributeValue();
              String errorCode = attrValError.getCode();
              DataObject sdoObject = attrValError.getSdoObject();
              String objName = attrValError.getObjectName();
              retval = new AttrValException(CSMessageBundle.class,errorCode,objName,attrName,attrVal,null);
              if(sdoObject != null) {
                  if(helperContext == null) {
                    String sourceXML = SDOHelper.INSTANCE.getXMLHelper().save(sdoObject,
                          sdoObject.getType().getURI(),sdoObject.getType().getName());
                    retval.setSource(sourceXML);
                  }
                  else {
                      String sourceXML = helperContext.getXMLHelper().save(sdoObject,
                           sdoObject.getType().getURI(),sdoObject.getType().getName());
                      retval.setSource(sourceXML);
                  }
              }
          }
          else if(errorMsg instanceof ServiceDMLErrorMessage) {
              ServiceDMLErrorMessage dmlError = (ServiceDMLErrorMessage)errorMsg;
              String stmt = dmlError.getStatement();
              // The operation name goes back to its int code; an unknown or missing name gives 5.
              int operation = getOperationIntValue(dmlError.getOperation());
              retval = new DMLException(operation,stmt,null);
              DataObject sdoObject = dmlError.getSdoObject();
              if(sdoObject != null) {
                  if(helperContext == null) {
                      String sourceXML = SDOHelper.INSTANCE.getXMLHelper().save(sdoObject,
                              sdoObject.getType().getURI(),sdoObject.getType().getName());
                      retval.setSource(sourceXML);
                  }
                  else {
                      String sourceXML = helperContext.getXMLHelper().save(sdoObject,
                              sdoObject.getType().getURI(),sdoObject.getType().getName());
                      retval.setSource(sourceXML);
                  }
              }
          }
          else {
              // Any other message type becomes a plain JboException carrying the text and code as
              // sent.
              String message = errorMsg.getMessage();
              String errorCode = errorMsg.getCode();
              retval = new JboException(message,errorCode,null);
          }
          // Severity is applied after every branch, so each rebuilt exception gets it; an unmapped
          // name gives a warning.
          retval.setSeverity(getSeverityIntValue(errorMsg.getSeverity()));
          List detailInfoList = errorMsg.getDetail();
          if(detailInfoList!=null) {
              Iterator itr = detailInfoList.iterator();
              while(itr.hasNext()) {
                  ServiceErrorMessage  detailInfo = (ServiceErrorMessage )itr.next();
                  JboException detailExp = getJboException(helperContext,detailInfo);
                  // Each detail entry is rebuilt recursively and attached as a nested exception;
                  // only a null entry is skipped, since getJboException returns null just for null
                  // input.
                  if(detailExp!=null) retval.addToExceptions(detailExp);
              }
          }
          return retval;
      }

      /**
       * Returns a service info object corresponding to the sdo object, with the detail being null
       * @param exception The exception to be processed
       * @param source The source object to be returned
       * @param exceptionReturnMode "Full" (or null) returns a copy of the complete source object,
       *   "Key" returns a copy containing only the key attributes, any other value returns no source object.
       * @return the service error message for the exception
       */
      public static ServiceErrorMessage getServiceErrorMessage(Throwable exception,DataObject source,String exceptionReturnMode) {
          // Builds one message with no nested details: the SDO object is created by the data
          // factory from the interface class, then code, localized text and severity are filled
          // per exception kind.
          if(exception==null) return null;
          ServiceErrorMessage errorMsg = null;
          if (exception instanceof JboException) {
            JboException jboexception = (JboException) exception;
            if (jboexception instanceof RowValException) {
              errorMsg = (ServiceRowValErrorMessage)SDOHelper.INSTANCE.getDataFactory().create(ServiceRowValErrorMessage.class);
              RowValException rowvalex = (RowValException)jboexception;
              errorMsg.setCode(rowvalex.getErrorCode());
              // Localized text goes through the shared handler, so listed SQL statement codes are
              // replaced by the generic message 56012.
              errorMsg.setMessage(exceptionHandler.getLocalizedMessage(rowvalex));
              errorMsg.setSeverity(getSeverityStringValue(rowvalex.getSeverity()));
              ((ServiceRowValErrorMessage)errorMsg).setObjectName(rowvalex.getObjName());
            }
            else if (jboexception instanceof AttrValException) {
              AttrValException attrvalEx = (AttrValException)jboexception;
              errorMsg = (ServiceAttrValErrorMessage)SDOHelper.INSTANCE.getDataFactory().create(ServiceAttrValErrorMessage.class);
              ((ServiceAttrValErrorMessage)errorMsg).setAttributeName(attrvalEx.getAttrName());
              ((ServiceAttrValErrorMessage)errorMsg).setAttributeValue(attrvalEx.getAttrValue());
              ((ServiceAttrValErrorMessage)errorMsg).setObjectName(attrvalEx.getObjName());
              errorMsg.setCode(jboexception.getErrorCode());
              errorMsg.setMessage(exceptionHandler.getLocalizedMessage(jboexception));
              errorMsg.setSeverity(getSeverityStringValue(attrvalEx.getSeverity()));
            }
            else if(jboexception instanceof DMLException) {
                DMLException dmlExp = (DMLException)jboexception;
                // For DML errors the statement field holds the handler's detail message, not a
                // statement read from the exception.
                errorMsg = (ServiceDMLErrorMessage)SDOHelper.INSTANCE.getDataFactory().create(ServiceDMLErrorMessage.class);
                errorMsg.setCode(jboexception.getErrorCode());
                errorMsg.setMessage(exceptionHandler.getLocalizedMessage(jboexception));
                errorMsg.setSeverity(getSeverityStringValue(jboexception.getSeverity()));

                ((ServiceDMLErrorMessage)errorMsg).setOperation(getOperationStringValue(dmlExp.getOperation()));
                ((ServiceDMLErrorMessage)errorMsg).setStatement(exceptionHandler.getDetailMessage(jboexception));
            }
            else {
              errorMsg=(ServiceErrorMessage)SDOHelper.INSTANCE.getDataFactory().create(ServiceErrorMessage.class);
              errorMsg.setCode(jboexception.getErrorCode());
              errorMsg.setMessage(exceptionHandler.getLocalizedMessage(jboexception));
              errorMsg.setSeverity(getSeverityStringValue(jboexception.getSeverity()));
            }
            // The concrete class name is recorded in every JboException branch.
            errorMsg.setExceptionClassName(exception.getClass().getName());
          }
          else {
            // A non-Jbo throwable gets no code, its own localized message and a severity fixed at
            // error.
            errorMsg=(ServiceErrorMessage)SDOHelper.INSTANCE.getDataFactory().create(ServiceErrorMessage.class);
            errorMsg.setExceptionClassName(exception.getClass().getName());
            errorMsg.setMessage(exception.getLocalizedMessage());
            errorMsg.setSeverity(getSeverityStringValue(JboException.SEVERITY_ERROR));
          }

          // The source is attached only when the return mode produces an object; a null source or
          // an unrecognized mode leaves the message without one.
          DataObject returnSource = getExceptionReturnObject(source,exceptionReturnMode);
          if(returnSource != null)
            errorMsg.setSdoObject(returnSource);
          return errorMsg;
      }

      /**
       * Returns the object to be included in the info object, depending on the setting of exceptionReturnMode.
       * @param source original object to be included in the info object
       * @param exceptionReturnMode "Full" (or null) returns a copy of the complete source object,
       *   "Key" returns a copy containing only the key attributes, any other value returns null.
       * @return object to be included in the serviceinfo object
       */
      public static DataObject getExceptionReturnObject(DataObject source, String exceptionReturnMode) {
          if(source == null) return null;
          DataObject retval = null;
          // The source is always copied, never attached directly. Mode "Key" copies the primary
          // key properties only.
          if(exceptionReturnMode == null || "Full".equals(exceptionReturnMode)) {
              retval = SDOHelper.INSTANCE.getCopyHelper().copy(source);
          } else if("Key".equals(exceptionReturnMode)) {
              // The copy has the source's type and is created empty by the data factory; only
              // properties flagged as primary key are copied into it, so every other property
              // keeps its default.
              Type type=source.getType();
                retval=SDOHelper.INSTANCE.getDataFactory().create(type);
                SDOValueStoreHelper.INSTANCE.copyDataObject(source,retval, SDOValueStoreHelper.PRIMARY_KEY_PROPERTY);
          }
          return retval;
      }

      /**
       * Formats a message from CSMessageBundle by building a throwaway JboException for the code
       * and parameters; the handler uses this for code 56012.
       */
      public static String getLocalizedMessage(String errorCode,Object[] params) {
          JboException jboexp = new JboException(CSMessageBundle.class,errorCode,params);
          return jboexp.getLocalizedMessage();
      }

      /**
       * Same as above but returns that exception's detail message.
       */
      public static String  getDetailMessage(String errorCode,Object[] params) {
          JboException jboexp = new JboException(CSMessageBundle.class,errorCode,params);
          return jboexp.getDetailMessage();
      }

      /**
       * Severity is fixed at error and the source object is attached as passed, without going
       * through getExceptionReturnObject; the detail list is left unset.
       */
      protected static ServiceErrorMessage createServiceErrorMessage(String message,
                                                                     String errorCode,
                                                                     DataObject sourceDataObject) {
          ServiceErrorMessage errorMsg = (ServiceErrorMessage)SDOHelper.INSTANCE.getDataFactory().create(ServiceErrorMessage.class);
          errorMsg.setCode(errorCode);
          errorMsg.setMessage(message);
          errorMsg.setSeverity(getSeverityStringValue(JboException.SEVERITY_ERROR));
          errorMsg.setSdoObject(sourceDataObject);
          return errorMsg;
      }

      /**
       * DML exceptions carry their entity row, while attribute and row validation exceptions are
       * looked up by object type, definition name and key through findRow; any other exception, or
       * null, gives null.
       */
      protected Row getExceptionRow(JboException e, ApplicationModule am) {
          Row row = null;
          if(e!=null) {
              if(e instanceof DMLException) {
                  row = ((DMLException)e).getEntityRow();
              }
              else if(e instanceof AttrValException) {
                  AttrValException ex = (AttrValException)e;
                  // Attribute errors use the entity key; row errors below use the row key.
                  row = findRow(ex.getObjType(),ex.getRowDefFullName(),ex.getEntityKey(),am);
              }
              else if(e instanceof RowValException) {
                  RowValException ex = (RowValException)e;
                  row = findRow(ex.getObjType(),ex.getRowDefFullName(),ex.getRowKey(),am);
              }
          }
          return row;
      }

      private Row findRow(int type,String objName,Key key,ApplicationModule am) {
          Object o = null;
          // A view object type looks the row up through the view object by key. An entity object
          // type looks it up through the transaction by entity definition name. Any other type
          // yields null.
          if(AttrValException.TYP_VIEW_OBJECT == type) {
            ViewObject vo = am.findViewObject(objName);
            if (vo != null)
            {
              // At most one row is asked for; an empty or null result leaves the return value
              // null.
              Row[] rows = vo.findByKey(key,1);
              if (rows != null && rows.length > 0)
              {
                o = rows[0];
              }
            }
          }
          else if(AttrValException.TYP_ENTITY_OBJECT == type) {
              // The transaction is cast to DBTransaction, so entity lookups need the application
              // module to run with one.
              o = ((DBTransaction)am.getTransaction()).
                              findByPrimaryKey(objName,key);
          }
          return (Row)o;
      }

      /**
       * Existing ServiceExceptions pass through, a JboException is converted with its whole nested
       * tree and no parent, and an InvocationTargetException is unwrapped and retried.
       */
      public static ServiceException extractServiceException(Throwable ex,DataObject source,String exceptionReturnMode) {
          ServiceException retval=null;
          if(ex instanceof ServiceException) {
              retval=(ServiceException)ex;
          }
          else if(ex instanceof JboException) {
              JboException jex=(JboException)ex;
              ServiceErrorMessage info=getServiceErrorMessage(jex,source,exceptionReturnMode,null);
              // The exception text is the handler's detail message, so listed SQL statement codes
              // are masked here too.
              retval=new ServiceException(exceptionHandler.getDetailMessage(jex),info);
          }
          else if (ex instanceof InvocationTargetException) {
              Throwable throwable=((InvocationTargetException)ex).getTargetException();
              retval=extractServiceException(throwable,source,exceptionReturnMode);
          }
          else {
              // Exception that is unknown
              ADFLogger.createADFLogger(ServiceExceptionHelper.class).severe("Unexpected exception",ex);
              // Anything else, including null, is logged and wrapped, then sent once more through
              // this method, where it takes the JboException branch.
              JboException jex=new JboException(ex);
              retval=extractServiceException(jex,source,exceptionReturnMode);
          }
          return retval;
      }


      /**
       * Writes diagnostics to the severe log and returns without rethrowing: the exception, the
       * current ADF context's application scope and, when that scope holds a definition context,
       * where META-INF/adf-config.xml resolves from that object's class loader and from the
       * thread's context class loader.
       */
      public static void analyseRuntimeExcepion(RuntimeException re) {
          ADFLogger traceLogger = ADFLogger.createADFLogger(ServiceExceptionHelper.class);
          traceLogger.severe(re);
          if (ADFContext.hasCurrent()) {
              Object appScope = ADFContext.getCurrent().getApplicationScope();
              traceLogger.severe("got applicationscope " + appScope);
              // The lookup key is the DefinitionManager class name followed by .defContext, and
              // the scope is read as a Map.
              String DEF_CONTEXT = DefinitionManager.class.getName() + ".defContext";
              Object defContext = ((Map)appScope).get(DEF_CONTEXT);
              if (defContext != null) {                
                  traceLogger.severe("defContext in applicationscope is " + defContext + " with class " + defContext.getClass());
                  // Each resource location is logged only when that class loader finds it.
                  URL adfconfigloc = defContext.getClass().getClassLoader().getResource("META-INF/adf-config.xml");
                  if (adfconfigloc != null)
                      traceLogger.severe("definitioncontext classloader has " + adfconfigloc.getPath());
                  adfconfigloc = Thread.currentThread().getContextClassLoader().getResource("META-INF/adf-config.xml");
                  if (adfconfigloc != null)
                      traceLogger.severe("thread's contextclassloader has " + adfconfigloc.getPath());
              }
          }
          
      }      
}
