/*
 * Holds a View and a WindowInsetsController, and is constructed from a kind number and a view.
 */
package app.core;

import android.view.View;
import android.view.WindowInsetsController;

public class WindowInsetsBridge {
    public View view;
    public WindowInsetsController controller;

    public WindowInsetsBridge(int kind, View view) {
    }
}
