// Stand-in for com.google.android.material.internal.CheckableImageButton (Material is not served here): only the members this app calls.
package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton {
    public CheckableImageButton(Context context) {
        super(context);
    }

    /**
     * Ignored; in Material a false value keeps the button from showing presses.
     */
    public void setPressable(boolean pressable) {
    }
}
