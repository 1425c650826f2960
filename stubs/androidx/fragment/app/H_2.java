// Stand-in for androidx.fragment.app.FragmentManager (AndroidX is not served here): fragments by tag, added by
// committed transactions (a_2) when the pending ones are executed.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.compat.BaseActivity;

public final class H_2 {
    final BaseActivity activity;
    final ArrayList<a_2> pending = new ArrayList<>();
    private final Map<String, Fragment> added = new HashMap<>();

    H_2(BaseActivity activity) {
        this.activity = activity;
    }

    /** findFragmentByTag */
    public Fragment C(String tag) {
        return added.get(tag);
    }

    /** isStateSaved: this stand-in saves no state. */
    public boolean M() {
        return false;
    }

    /** execPendingActions: adds the committed fragments and attaches them to the activity. */
    public boolean y(boolean allowStateLoss) {
        final boolean any = !pending.isEmpty();
        for (a_2 t : pending) {
            added.put(t.tag, t.fragment);
            t.fragment.onAttach(activity);
        }
        pending.clear();
        return any;
    }

    /** forcePostponedTransactions: nothing is postponed here. */
    public void D() {
    }

    /** dispatch of the host's pending actions (Holder): the same as y. */
    public void O() {
        y(true);
    }
}
