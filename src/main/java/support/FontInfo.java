/*
 * Empty font type that FontMatcher takes as its argument.
 */
package support;

public class FontInfo {
}
