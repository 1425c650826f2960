/*
 * Runnable built from an animator, a batch list and a kind; the constructor stores none of them
 * and run has an empty body.
 */
package app.recycler;

import java.util.ArrayList;

public class PendingRunner implements Runnable {
    public PendingRunner(DefaultAnimator animator, ArrayList batch, int kind) {
    }

    @Override
    public void run() {
    }
}
