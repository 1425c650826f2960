// Stand-in for androidx.fragment.app.Fragment (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

import app.compat.BaseActivity;

public class Fragment {
    private BaseActivity activity;

    /** Called when a committed transaction adds the fragment to its activity. */
    public void onAttach(BaseActivity activity) {
        this.activity = activity;
    }

    public final BaseActivity getActivity() {
        return activity;
    }

    public final String getString(int resId) {
        return activity.getString(resId);
    }
}
