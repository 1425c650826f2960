/*
 * Contract with one method asking the implementer to flush pending work.
 */
package app.cancel;

public interface CancelListener {
    void flushPending();
}
