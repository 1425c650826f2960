// Stand-in for com.google.android.material.textfield.EndCompoundLayout (Material is not served here): only the members this app calls.
package com.google.android.material.textfield;

import android.view.View;

public class EndCompoundLayout {
    public View endIconView;
}
