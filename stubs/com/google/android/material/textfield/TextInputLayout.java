// Stand-in for com.google.android.material.textfield.TextInputLayout (Material is not served here): only the members this app calls.
package com.google.android.material.textfield;

import android.content.Context;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public EndCompoundLayout endLayout;

    public TextInputLayout(Context context) {
        super(context);
    }
}
