/*
 * For every font, getWeight returns 0 and isItalic returns false.
 */
package shape;

import support.FontInfo;

public class FontMatcher {
    public int getWeight(FontInfo font) {
        return 0;
    }

    public boolean isItalic(FontInfo font) {
        return false;
    }
}
