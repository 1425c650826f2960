/*
 * isSupportedCombination accepts only the exact values 0, 15 and 255; any other int, such as 1 or
 * 240, is refused, while 15 | 255 passes only because it equals 255.
 */
package drawable;

/**
 * Authenticator checks of the biometric prompt.
 */
public final class DrawableWrapper {
    /** 0 (the platform's default), biometric strong (15) or weak (255). */
    public static boolean isSupportedCombination(int authenticators) {
        return authenticators == 0 || authenticators == 15 || authenticators == 255;
    }
}
