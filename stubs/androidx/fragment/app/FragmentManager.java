// Stand-in for androidx.fragment.app.FragmentManager (AndroidX is not served here): fragments by tag, added by
// committed transactions (BackStackRecord) when the pending ones are executed.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.compat.BaseActivity;

public final class FragmentManager {
    final BaseActivity activity;
    final ArrayList<BackStackRecord> pending = new ArrayList<>();
    private final Map<String, Fragment> added = new HashMap<>();

    FragmentManager(BaseActivity activity) {
        this.activity = activity;
    }

    public Fragment findFragmentByTag(String tag) {
        return added.get(tag);
    }

    /** This stand-in saves no state. */
    public boolean isStateSaved() {
        return false;
    }

    /** Adds the committed fragments and attaches them to the activity. */
    public boolean execPendingActions(boolean allowStateLoss) {
        final boolean any = !pending.isEmpty();
        // Only onAttach runs; AndroidX also moves each added fragment on through create and later
        // lifecycle states.
        for (BackStackRecord t : pending) {
            added.put(t.tag, t.fragment);
            t.fragment.onAttach(activity);
        }
        pending.clear();
        return any;
    }

    /** Nothing is postponed here. */
    public void forcePostponedTransactions() {
    }

    public boolean executePendingTransactions() {
        return execPendingActions(true);
    }
}
