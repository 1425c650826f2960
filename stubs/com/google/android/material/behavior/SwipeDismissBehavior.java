// Stand-in for com.google.android.material.behavior.SwipeDismissBehavior (Material is not served here): only the members this app calls.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    public int swipeDirection;

    public boolean canSwipeDismissView(View view) {
        // Always false; Material's default returns true for any view.
        return false;
    }
}
