/*
 * A single method receives two booleans. PremiumLoader passes the premium flag as the second one.
 */
package app.biometric;

/**
 * Told the outcome of a check: result, and whether the biometric status should be reported (premium).
 */
public interface BiometricCallback {
    void onResult(boolean result, boolean msg);
}
