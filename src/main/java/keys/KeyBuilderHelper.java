/*
 * Static steps for AndroidKeyStore key specs: pick the builder for one of two aliases, then set
 * whether using the key needs user authentication, and build it elsewhere. Call ensureSupported
 * first where old devices are possible, since KeyGenParameterSpec is absent below API 23. Both
 * builders allow encryption and decryption only; algorithm parameters such as block mode and
 * padding are left to the caller.
 */
package keys;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * Builders of the two keystore keys: "key" (no user authentication) and "HUELLA_ALIAS" (fingerprint).
 */
public final class KeyBuilderHelper {
    /** KeyGenParameterSpec exists from API 23 (M). */
    public static void ensureSupported() {
        // Throws rather than returning false, so callers need a try or a version check of their
        // own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) throw new UnsupportedOperationException("KeyGenParameterSpec needs API 23");
    }

    public static KeyGenParameterSpec.Builder newKeyGenBuilder() {
        // The alias is fixed: generating again under it replaces the stored key, and data
        // encrypted with the old key can no longer be decrypted.
        return new KeyGenParameterSpec.Builder("key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }

    public static KeyGenParameterSpec.Builder newAuthKeyGenBuilder() {
        return new KeyGenParameterSpec.Builder("HUELLA_ALIAS", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }

    public static KeyGenParameterSpec.Builder withNoAuth(KeyGenParameterSpec.Builder builder) {
        return builder.setUserAuthenticationRequired(false);
    }

    public static KeyGenParameterSpec.Builder withAuth(KeyGenParameterSpec.Builder builder) {
        // With authentication required, by default each use of the key needs its own user
        // authentication, such as a biometric prompt, and enrolling a new fingerprint makes the
        // key unusable.
        return builder.setUserAuthenticationRequired(true);
    }

    public static KeyguardManager getKeyguardManager(Context context) {
        // getSystemService(Class) also needs API 23 and may return null where the service is
        // absent.
        return context.getSystemService(KeyguardManager.class);
    }
}
