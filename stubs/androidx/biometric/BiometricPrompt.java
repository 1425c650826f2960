// Stand-in for androidx.biometric.BiometricPrompt (AndroidX is not served here): its callback and result types.
package androidx.biometric;

public final class BiometricPrompt {
    public abstract static class AuthenticationCallback {
        /**
         * AndroidX also passes an int error code ahead of the message.
         */
        public void onAuthenticationError(CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    /** A successful scan. */
    public static final class AuthenticationResult {
    }
}
