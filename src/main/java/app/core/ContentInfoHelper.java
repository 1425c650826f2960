/*
 * Static entry points over the platform ContentInfo.Builder. One creates a builder from a clip and
 * a source; the others set a given builder's extras, link URI and flags.
 */
package app.core;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class ContentInfoHelper {
    public static ContentInfo.Builder newBuilder(ClipData clip, int source) {
        return null;
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
    }
}
