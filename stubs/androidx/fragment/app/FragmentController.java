// Stand-in for androidx.fragment.app.FragmentController (AndroidX is not served here): the activity's
// fragment host, field c as BaseActivity.u.c is read.
package androidx.fragment.app;

import app.compat.BaseActivity;

public final class FragmentController {
    public final s_2 c;

    public FragmentController(BaseActivity activity) {
        c = new s_2(activity);
    }
}
