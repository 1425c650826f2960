package app.compat;

import android.app.Activity;

/**
 * Stands for the support library's activity that the app's screens extend.
 */
public class BaseActivity extends Activity {
    /** The fragment host: mFragments.mHost.mFragmentManager is the fragment manager. */
    public final androidx.fragment.app.FragmentController mFragments = new androidx.fragment.app.FragmentController(this);
}
