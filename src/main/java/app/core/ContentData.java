package app.core;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentData {
    ContentInfo getContentInfo();

    int getSource2();

    ClipData getClip2();

    int getFlags2();
}
