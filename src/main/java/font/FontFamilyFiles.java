/*
 * Empty type with no fields or methods; it only names a type.
 */
package font;

public class FontFamilyFiles {
}
