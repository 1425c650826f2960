// Stand-in for androidx.biometric.BiometricPrompt.AuthenticationResult (AndroidX is not served here): a successful scan.
package androidx.biometric;

public final class q_2 {
}
