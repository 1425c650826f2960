// Stand-in for androidx.fragment.app.Fragment (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

import app.compat.BaseActivity;

public class Fragment {
    private BaseActivity activity;

    /** Called when a committed transaction adds the fragment to its activity. */
    public void onAttach(BaseActivity activity) {
        this.activity = activity;
    }

    /** getActivity */
    public final BaseActivity i() {
        return activity;
    }

    /** getString */
    public final String n(int resId) {
        return activity.getString(resId);
    }
}
