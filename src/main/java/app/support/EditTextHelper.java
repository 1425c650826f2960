/*
 * Takes an EditText in its constructor but keeps no reference and has no other members.
 */
package app.support;

import android.widget.EditText;

public class EditTextHelper {
    public EditTextHelper(EditText editText) {
    }
}
