// Stand-in for androidx.biometric.BiometricPrompt.AuthenticationCallback, which the shrunk build placed under
// this Play-billing name together with one static string slot (x) that Opciones uses for a backup's date.
package com.google.android.gms.internal.play_billing;

import androidx.biometric.q_2;

public abstract class C_2 {
    public static String x;

    /** onAuthenticationError */
    public void D(CharSequence errString) {
    }

    /** onAuthenticationFailed */
    public void E() {
    }

    /** onAuthenticationSucceeded */
    public void F(q_2 result) {
    }
}
