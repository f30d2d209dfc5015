// Stand-in for the framework's bind variable manager.
package oracle.jbo;

public interface VariableValueManager {
    Object lookupVariable(String name);
}
