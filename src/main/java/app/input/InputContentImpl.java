/*
 * Constructed from a content URI, a clip description and a link URI.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

public class InputContentImpl {
    public InputContentImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
    }
}
