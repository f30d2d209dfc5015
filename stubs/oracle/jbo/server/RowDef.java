// Stand-in for the framework's row definition: what an association end's owner is.
package oracle.jbo.server;

public interface RowDef {
    String getFullName();
}
