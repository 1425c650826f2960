/*
 * Animator listener built from an animator, an item holder, a view property animation and a view;
 * it keeps none of them and overrides no callback, so every event gets AnimatorListenerAdapter's
 * empty default.
 */
package app.recycler;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class RemoveAnimListener extends AnimatorListenerAdapter {
    public RemoveAnimListener(DefaultAnimator animator, ItemHolder holder, ViewPropertyAnimator animation, View view) {
    }
}
