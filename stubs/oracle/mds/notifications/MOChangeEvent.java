// Stand-in for a metadata change event: the change and the sandbox it was saved in (null: none).
package oracle.mds.notifications;

import oracle.mds.change.MOChange;

public class MOChangeEvent {
    private final MOChange mChange;
    private final String mSandboxName;

    public MOChangeEvent(MOChange change, String sandboxName) {
        mChange = change;
        mSandboxName = sandboxName;
    }

    public MOChange getMOChange() {
        return mChange;
    }

    public String getSandboxName() {
        return mSandboxName;
    }
}
