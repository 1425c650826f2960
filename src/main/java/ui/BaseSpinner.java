/*
 * Only the two-argument constructor exists, forwarding to Spinner, so it inflates from layout XML
 * but can't be built from a context alone.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Base of Spiner, the spinner used in layouts.
 */
public class BaseSpinner extends Spinner {
    public BaseSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
