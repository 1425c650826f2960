/*
 * Holds a posted flag, a BottomSheetBehavior and a target state; settleTo has an empty body, so
 * these fields change only by direct writes.
 */
package app.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SettleTracker {
    public boolean posted;
    public BottomSheetBehavior behavior;
    public int targetState;

    public void settleTo(int state) {
    }
}
