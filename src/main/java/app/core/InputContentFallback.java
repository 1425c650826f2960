/*
 * Constructed from a content URI, a clip description, a link URI and a kind number.
 */
package app.core;

import android.content.ClipDescription;
import android.net.Uri;

public class InputContentFallback {
    public InputContentFallback(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
    }
}
