// Stand-in for androidx.fragment.app.FragmentActivity.HostCallbacks (AndroidX is not served here): holds the
// activity's fragment manager (e).
package androidx.fragment.app;

import app.compat.BaseActivity;

public final class s_2 {
    public final H_2 e;

    public s_2(BaseActivity activity) {
        e = new H_2(activity);
    }
}
