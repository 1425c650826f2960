/*
 * One no-argument notification that implementers such as ActionCallback handle by mode.
 */
package app.backup;

/**
 * Told when a load or background job has finished.
 */
public interface LoadCallback {
    void onLoaded();
}
