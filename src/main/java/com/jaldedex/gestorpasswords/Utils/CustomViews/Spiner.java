/*
 * Spinner that sets tocado on any touch event and never resets it, passing each event on to the
 * parent class unchanged.
 */
package com.jaldedex.gestorpasswords.Utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ui.BaseSpinner;

public class Spiner extends BaseSpinner {


    public Spiner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public boolean tocado = false;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        tocado = true;
        return super.onTouchEvent(event);
    }
}
