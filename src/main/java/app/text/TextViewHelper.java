/*
 * Takes a TextView in its constructor but keeps no reference and has no other members.
 */
package app.text;

import android.widget.TextView;

public class TextViewHelper {
    public TextViewHelper(TextView textView) {
    }
}
