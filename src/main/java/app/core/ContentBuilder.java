/*
 * Builder contract: extras, link URI and flags are set first, then build yields a
 * ContentInfoWrapper.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    void setExtras(Bundle bundle);

    void setLinkUri(Uri uri);

    void setFlags(int flags);

    ContentInfoWrapper build();
}
