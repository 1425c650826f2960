package app.compat;

import android.app.Activity;

/**
 * Stands for the support library's activity that the app's screens extend.
 */
public class BaseActivity extends Activity {
    /** The fragment host: ((s_2) u.c).e is the fragment manager. */
    public final androidx.fragment.app.FragmentController u = new androidx.fragment.app.FragmentController(this);
}
