/*
 * Runnable built from an integer kind and a View.
 */
package app.core;

import android.view.View;

public class FileStore implements Runnable {
    public FileStore(int kind, View view) {
    }

    @Override
    public void run() {
    }
}
