// Stand-in for androidx.fragment.app.BackStackRecord (AndroidX is not served here): one add of a tagged fragment.
package androidx.fragment.app;

public final class BackStackRecord {
    private final FragmentManager manager;
    Fragment fragment;
    String tag;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * The container id and op command are ignored; AndroidX records them as an op.
     */
    public void doAddOp(int containerViewId, Fragment fragment, String tag, int opcmd) {
        this.fragment = fragment;
        this.tag = tag;
    }

    /** Queued until the manager executes its pending actions. */
    public int commitInternal(boolean allowStateLoss) {
        manager.pending.add(this);
        return -1;
    }
}
