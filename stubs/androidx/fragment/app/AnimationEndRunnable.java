// Stand-in for the animation-end runnable of androidx.fragment.app.DefaultSpecialEffectsController (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class AnimationEndRunnable {
    public ViewGroup container;
    public View viewToAnimate;
    public SpecialEffectsController.Operation operation;
}
