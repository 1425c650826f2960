/*
 * Runnable that selects the stored row position in the record list of the activity held by an
 * ItemClickHandler.
 */
package app.alert;

import app.handlers.ItemClickHandler;

/**
 * Posted after a letter of the index is tapped (mode 4): selects that row of the record list.
 */
public final class ScrollRunnable implements Runnable {
    public final Object target;
    public final int position;

    public ScrollRunnable(Object target, int position, int mode) {
        this.target = target;
        this.position = position;
    }

    /**
     * target must be an ItemClickHandler. Any other object fails the cast when the runnable runs.
     */
    @Override
    public final void run() {
        ((ItemClickHandler) target).activity.recordsList.setSelection(position);
    }
}
