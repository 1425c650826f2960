/*
 * Read access to a content payload: its platform ContentInfo, source, clip and flags.
 */
package app.core;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentData {
    ContentInfo getContentInfo();

    int getSource();

    ClipData getClip();

    int getFlags();
}
