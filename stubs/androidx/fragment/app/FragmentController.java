// Stand-in for androidx.fragment.app.FragmentController (AndroidX is not served here): the activity's
// fragment host, as BaseActivity.mFragments.mHost is read.
package androidx.fragment.app;

import app.compat.BaseActivity;

public final class FragmentController {
    public final HostCallbacks mHost;

    public FragmentController(BaseActivity activity) {
        mHost = new HostCallbacks(activity);
    }
}
