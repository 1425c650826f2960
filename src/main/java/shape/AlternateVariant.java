/*
 * A FontFileCache subclass that adds nothing to it.
 */
package shape;

import app.data.FontFileCache;

public class AlternateVariant extends FontFileCache {
}
