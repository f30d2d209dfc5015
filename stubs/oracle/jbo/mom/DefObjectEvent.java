// Stand-in for the event of a definition saved or deleted.
package oracle.jbo.mom;

import java.util.EventObject;

public class DefObjectEvent extends EventObject {
    public DefObjectEvent(DefinitionObject defObject) {
        super(defObject);
    }

    public DefinitionObject getDefObject() {
        return (DefinitionObject)getSource();
    }
}
