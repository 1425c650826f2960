/*
 * A FontFileCache subclass whose constructor ignores its kind argument.
 */
package shape;

import app.data.FontFileCache;

public class StandardVariant extends FontFileCache {
    public StandardVariant(int kind) {
    }
}
