// Stand-in for the metadata store's notification manager: calls the listeners registered for a
// path and document extension when a saved document under them changes.
package oracle.mds.notifications;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mds.change.MOChange;
import oracle.mds.change.MOPartChange;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MOReference;
import oracle.mds.exception.MDSException;
import oracle.mds.mopart.MOPart;

public class NotificationManager {
    private static final Map<MDSInstance, NotificationManager> MANAGERS =
        Collections.synchronizedMap(new WeakHashMap<MDSInstance, NotificationManager>());

    private final MDSInstance mInstance;
    private final List<Object[]> mRegistrations = new CopyOnWriteArrayList<Object[]>();

    private NotificationManager(MDSInstance instance) {
        mInstance = instance;
    }

    public static NotificationManager get(MDSInstance instance) {
        return MANAGERS.computeIfAbsent(instance, NotificationManager::new);
    }

    /**
     * This stub ignores the type and tenancy filters and includeSubPackages, so any document whose
     * name starts with the path, with the extension (or any extension when null), is reported; the
     * library applies them.
     */
    public void registerListener(String path, String extension, Object typeFilter, Object tenantFilter,
                                 MOChangeListener listener, boolean includeSubPackages) {
        mRegistrations.add(new Object[] { path, extension, listener });
    }

    /** Tells the listeners that the saved base document under the reference changed. */
    public void fireChanged(MOReference reference) {
        String name = reference.getAbsoluteName();
        MOChange change = new MOChange(reference, List.of(new MOPartChange(new MOPart(MOPart.MOPartType.BASE))));
        for (Object[] r : mRegistrations) {
            if (name.startsWith((String)r[0]) && (r[1] == null || name.endsWith("." + r[1]))) {
                try {
                    ((MOChangeListener)r[2]).metadataObjectChanged(new MOChangeEvent(change, null), mInstance);
                } catch (MDSException | RuntimeException e) {
                    Logger.getLogger(NotificationManager.class.getName()).log(Level.WARNING, e.toString(), e);
                }
            }
        }
    }
}
