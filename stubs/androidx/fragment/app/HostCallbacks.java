// Stand-in for androidx.fragment.app.FragmentActivity.HostCallbacks (AndroidX is not served here): holds the
// activity's fragment manager.
package androidx.fragment.app;

import app.compat.BaseActivity;

public final class HostCallbacks {
    public final FragmentManager mFragmentManager;

    public HostCallbacks(BaseActivity activity) {
        mFragmentManager = new FragmentManager(activity);
    }
}
