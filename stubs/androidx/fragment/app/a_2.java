// Stand-in for androidx.fragment.app.BackStackRecord (AndroidX is not served here): one add of a tagged fragment.
package androidx.fragment.app;

public final class a_2 {
    private final H_2 manager;
    Fragment fragment;
    String tag;

    public a_2(H_2 manager) {
        this.manager = manager;
    }

    /** doAddOp */
    public void e(int containerViewId, Fragment fragment, String tag, int opcmd) {
        this.fragment = fragment;
        this.tag = tag;
    }

    /** commitInternal: queued until the manager executes its pending actions. */
    public int d(boolean allowStateLoss) {
        manager.pending.add(this);
        return -1;
    }
}
