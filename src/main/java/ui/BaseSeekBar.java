/*
 * Only the two-argument constructor exists, forwarding to SeekBar, so it inflates from layout XML
 * but can't be built from a context alone.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Base of Barra, the seek bar used in layouts.
 */
public class BaseSeekBar extends SeekBar {
    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
