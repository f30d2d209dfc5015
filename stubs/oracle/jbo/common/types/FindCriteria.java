// Stand-in for the framework's common service type contract: the getters its SDO *Impl classes implement.
package oracle.jbo.common.types;

import java.util.List;

public interface FindCriteria {
    int getFetchStart();

    int getFetchSize();

    ViewCriteria getFilter();

    SortOrder getSortOrder();

    List getFindAttribute();

    boolean getExcludeAttribute();

    List getChildFindCriteria();
}
