// Stand-in for the framework's common service type contract: the getters its SDO *Impl classes implement.
package oracle.jbo.common.types;

import java.util.List;

public interface ViewCriteria {
    String getConjunction();

    List getGroup();

    List getNested_2();
}
