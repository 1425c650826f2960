// Stand-in for the animation-end runnable of androidx.fragment.app.DefaultSpecialEffectsController (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class e {
    public ViewGroup b;
    public View c;
    public T_2 d;
}
