/*
 * Adds an SDO data object and an exception class name to ServiceMessage.
 */
package oracle.jbo.service.errors;

import commonj.sdo.DataObject;

public interface ServiceErrorMessage extends ServiceMessage {

    DataObject getSdoObject();

    void setSdoObject(DataObject value);

    String getExceptionClassName();

    void setExceptionClassName(String value);
}
