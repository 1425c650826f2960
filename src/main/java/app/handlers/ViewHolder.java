/*
 * Final reference to the array of text views that a fingerprint result is written into.
 */
package app.handlers;

import android.widget.TextView;

/**
 * The fields a fingerprint scan fills: views[0] receives the password.
 */
public final class ViewHolder {
    public final TextView[] views;

    public ViewHolder(TextView[] views) {
        this.views = views;
    }
}
