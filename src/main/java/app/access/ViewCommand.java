/*
 * Contract for dismissing a swipe on a view, returning a boolean.
 */
package app.access;

import android.view.View;

public interface ViewCommand {
    boolean dismissSwipe(View view);
}
