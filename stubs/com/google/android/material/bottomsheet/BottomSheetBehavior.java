// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material is not served here): only the members this app calls.
package com.google.android.material.bottomsheet;

import app.drag.DragHelper;

public class BottomSheetBehavior {
    public DragHelper viewDragHelper;
    public int state;

    /**
     * No-op; Material sets the state and notifies its callbacks.
     */
    public void setStateInternal(int state) {
    }
}
