// Stand-in for the framework's common service type contract: the getters its SDO *Impl classes implement.
package oracle.jbo.common.types;

public interface CtrlHint {
    String getKey();

    Object getValue();
}
