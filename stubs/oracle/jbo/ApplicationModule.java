// Stand-in for the framework's application module: named view objects, a transaction, a session.
package oracle.jbo;

public interface ApplicationModule {
    ViewObject findViewObject(String name);

    Transaction getTransaction();

    Session getSession();
}
