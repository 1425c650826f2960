/*
 * getElevation returns 0 for every view, whatever elevation it has.
 */
package viewcompat;

import android.view.View;

public final class ViewElevation {
    public static float getElevation(View view) {
        return 0.0f;
    }
}
