// Stand-in for the framework's definition listener base: the metadata layer calls it when a
// definition is saved or deleted; by default nothing happens.
package oracle.jbo.mom;

public class DefaultDefObjectListener {
    public void defObjSaved(DefObjectEvent event) {
    }

    public void defObjDeleted(DefObjectEvent event) {
    }
}
