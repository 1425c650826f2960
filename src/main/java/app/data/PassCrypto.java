/*
 * Encrypts and decrypts strings with AES-CBC under a PBKDF2 key derived from a password kept in a
 * static field, and stores the master password in the datosUsuario table. savePassword encrypts
 * the password under itself. On API 23+ it also appends a second copy encrypted with the Android
 * keystore key that ensureKeys creates, giving "salt]]iv]]data;iv;data". createCipher rebuilds
 * that keystore cipher, and in decrypt mode it reads the IV from such a stored value. authenticate
 * wires a callback and the shared executor into a biometric view model and shows the prompt
 * through an attached or newly added fragment.
 */
package app.data;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.biometric.ShowPromptForAuthenticationRunnable;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.compat.BaseActivity;
import base.ThreadExecutor;

import app.task.CallbackExecutor;
import com.jaldedex.gestorpasswords.R;

import drawable.DrawableWrapper;

import keys.KeyBuilderHelper;

import prompt.BiometricManager;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class PassCrypto {
    public static final Handler handler = new Handler();
    /**
     * Passed to the biometric view model by authenticate as the executor on which the client
     * callback is run.
     */
    public static final ThreadExecutor executor = new ThreadExecutor(1);

    /**
     * Loaded by ensureKeys on API 23+ and stays null until then, so createCipher returns null if
     * ensureKeys has not run.
     */
    public static KeyStore keyStore;

    /**
     * Master password held in memory; encrypt and decrypt derive their key from it whenever their
     * own password argument is null.
     */
    public static String password;

    /**
     * Returns the empty string, not null, on any failure. This covers a missing block, bad Base64,
     * a null password, or a wrong password whose key makes the padding check fail.
     */
    public static String decrypt(final String text, String pass) {
        String result = "";
        try {
            // Base64 output never contains ']', so splitting on "]]" cleanly separates salt, IV
            // and ciphertext.
            final String[] blocks = text.split("]]");
            final byte[] salt = Base64.decode(blocks[0], Base64.NO_WRAP);
            final byte[] iv = Base64.decode(blocks[1], Base64.NO_WRAP);
            final byte[] blob = Base64.decode(blocks[2], Base64.NO_WRAP);

            final SecretKeySpec key = deriveKey(salt, pass!=null ? pass:password);

            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            final byte[] decrypted = cipher.doFinal(blob);

            result = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The same salt and password always produce the same 32-byte AES key, which is why encrypt
     * stores the salt beside the ciphertext.
     */
    public static SecretKeySpec deriveKey(byte[] salt, String password) {
        try {
            final PBEKeySpec pbeSpec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return new SecretKeySpec(secretKeyFactory.generateSecret(pbeSpec).getEncoded(), "AES");
        } catch (final GeneralSecurityException e) {
            // Security failures are rethrown unchecked. A null password instead throws
            // NullPointerException from toCharArray.
            throw new RuntimeException(e);
        }
    }

    public static void savePassword(Context context, String pass) {
        // Must come before encrypt, because encrypt with a null password reads the static field:
        // the password is thus encrypted under itself.
        setPassword(pass);
        final String aes = encrypt(pass,null);

        String fingerprint = null;
        // Loads or creates the keystore keys that createCipher needs below.
        ensureKeys(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && keyStore!=null) {
            try {
                final Cipher cipher = createCipher(null,Cipher.ENCRYPT_MODE);
                // A keystore cipher that cannot be created is a keystore failure like those below.
                if (cipher == null) throw new GeneralSecurityException("No keystore cipher");
                // In encrypt mode the keystore chooses a random IV, so it is read back and saved
                // for the later decrypt-mode createCipher call.
                final byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
                fingerprint = Base64.encodeToString(iv, Base64.NO_WRAP)+";";
                fingerprint += Base64.encodeToString(cipher.doFinal(pass.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                // Cleared so that a partly built string is never stored and only the PBKDF2 copy
                // is saved.
                fingerprint = null;
            }
        }
        // Stored as "salt]]iv]]data" optionally followed by ";iv;data" from the keystore key
        final String encrypted = fingerprint!=null ? aes+";"+fingerprint : aes;

        final ContentValues data = new ContentValues();
        data.put("pass", encrypted);
        // The table is treated as one row: if any row exists, every row is updated (null where
        // clause), otherwise one is inserted.
        final Cursor cursor = DatabaseHelper.db.query("datosUsuario", null,null,null,null,null,null);

        if (cursor.moveToFirst())
            DatabaseHelper.db.update("datosUsuario", data, null,null);
        else
            DatabaseHelper.db.insert("datosUsuario", null, data);

        cursor.close();
        data.clear();
    }

    /**
     * A fresh 32-byte salt and a 16-byte IV are drawn on each call, so equal inputs give different
     * outputs. For a 5-byte plaintext, padding gives 16 bytes, and the result is 44 + 2 + 24 + 2 +
     * 24 = 96 characters.
     */
    public static String encrypt(String pass, String password) {
        final SecureRandom random = new SecureRandom();
        final byte[] salt = new byte[32];
        random.nextBytes(salt);

        // This runs outside the try. If both passwords are null, the NullPointerException from
        // deriveKey reaches the caller rather than returning null.
        final SecretKeySpec key = deriveKey(salt, password!=null ? password : PassCrypto.password);

        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // For AES the block size is 16 bytes, which is the IV length CBC requires.
            final byte[] iv = new byte[cipher.getBlockSize()];
            random.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            final byte[] encrypted = cipher.doFinal(pass.getBytes("UTF-8"));

            return Base64.encodeToString(salt, Base64.NO_WRAP) + "]]" + Base64.encodeToString(iv, Base64.NO_WRAP) + "]]" + Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the keystore key stored under alias "key". Returns null below API 23, on any keystore
     * or cipher error, or in decrypt mode without a value. Any other mode returns an uninitialised
     * cipher.
     */
    public static Cipher createCipher(String value, int mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        try {
            final SecretKey key = (SecretKey) keyStore.getKey("key", null);
            final Cipher cipher = Cipher.getInstance("AES/CBC/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (mode == Cipher.ENCRYPT_MODE) cipher.init(mode, key);
            else if (mode == Cipher.DECRYPT_MODE) {
                if (value==null) return null;
                // value is a full stored string. For "S]]I]]D;ivB64;dataB64", split(";") gives
                // three fields and index 1 is the keystore IV.
                cipher.init(mode, key, new IvParameterSpec(Base64.decode(value.split(";")[1], Base64.NO_WRAP)));
            }
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setPassword(String password) {
        PassCrypto.password = password;
        // Deferred premium state is applied once, as soon as a password is known. The flag is
        // cleared first so the call happens a single time.
        if (AppHelper.premiumPending) {
            AppHelper.premiumPending=false;
            AppHelper.setPremium(AppHelper.premium);
        }
    }

    public static void ensureKeys(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Setup runs only while keyStore is null, so each later call returns without checking
            // again.
            if (keyStore==null)
                try {
                    keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    // The KeyGenerator is created only if at least one of the two aliases is
                    // missing.
                    if (!keyStore.containsAlias("HUELLA_ALIAS") || !keyStore.containsAlias("key")) {
                        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                        // The key under "key" is created without user authentication, so
                        // savePassword can use it without a prompt.
                        if (!keyStore.containsAlias("key")) {
                            KeyBuilderHelper.ensureSupported();
                            keyGenerator.init(KeyBuilderHelper.withNoAuth(KeyBuilderHelper.newKeyGenBuilder()
                                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                            keyGenerator.generateKey();
                        }
                        final FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
                        final KeyguardManager keyguardManager = KeyBuilderHelper.getKeyguardManager(context);
                        // The authenticated key is created only when the keyguard is secure, a
                        // fingerprint is enrolled and the alias is still absent.
                        if (keyguardManager!=null && keyguardManager.isKeyguardSecure() && fingerprintManager!=null && fingerprintManager.hasEnrolledFingerprints() && !keyStore.containsAlias("HUELLA_ALIAS")) {
                            KeyBuilderHelper.ensureSupported();
                            keyGenerator.init(KeyBuilderHelper.withAuth(KeyBuilderHelper.newAuthKeyGenBuilder()
                                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                            keyGenerator.generateKey();
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public static void authenticate(Context context, BiometricPrompt.AuthenticationCallback callback) {
        final String title = context.getString(R.string.autenticacion);
        final String subtitle = context.getString(R.string.escaneaHuella);
        final String negativeButtonText = context.getString(R.string.cancelar);
        // All argument checks throw before any view model or fragment state is touched.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        if (!DrawableWrapper.isSupportedCombination(0)) {
            throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                    + Build.VERSION.SDK_INT + ": " + String.valueOf(0));
        }
        if (TextUtils.isEmpty(negativeButtonText)) {
            throw new IllegalArgumentException("Negative text must be set and non-empty.");
        }
        final BiometricManager biometricManager = new BiometricManager(title, subtitle, negativeButtonText, 5);

        // The context must be a BaseActivity; anything else fails this cast with
        // ClassCastException.
        final BaseActivity activity = (BaseActivity) context;
        final ThreadExecutor clientExecutor = executor;
        if (clientExecutor == null) {
            throw new IllegalArgumentException("Executor must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("AuthenticationCallback must not be null.");
        }
        final FragmentManager fragmentManager = activity.mFragments.mHost.mFragmentManager;
        final BiometricViewModel viewModel = (BiometricViewModel) new BiometricManager(activity).get(BiometricViewModel.class);
        viewModel.mClientExecutor = clientExecutor;
        viewModel.mClientCallback = callback;
        // On either logged failure no prompt appears, although the callback has already been
        // stored in the view model.
        if (fragmentManager == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.");
        } else if (fragmentManager.isStateSaved()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().");
        } else {
            // Reuse the biometric fragment if it is already attached, otherwise add it
            BiometricFragment fragment = (BiometricFragment) fragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment");
            if (fragment == null) {
                fragment = new BiometricFragment();
                // The add transaction is committed and executed at once rather than queued, so the
                // fragment is attached before getActivity is read below.
                final BackStackRecord transaction = new BackStackRecord(fragmentManager);
                transaction.doAddOp(0, fragment, "androidx.biometric.BiometricFragment", 1);
                transaction.commitInternal(true);
                fragmentManager.execPendingActions(true);
                fragmentManager.forcePostponedTransactions();
            }
            final BaseActivity fragmentActivity = fragment.getActivity();
            if (fragmentActivity == null) {
                Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
            } else {
                final BiometricViewModel fragmentViewModel = fragment.mViewModel;
                fragmentViewModel.mPromptInfo = biometricManager;
                // No crypto object is set, so this authentication is not tied to a keystore
                // cipher.
                fragmentViewModel.mCryptoObject = null;
                if (fragment.isManagingDeviceCredentialButton()) {
                    fragment.mViewModel.mNegativeButtonTextOverride = fragment.getString(R.string.usarPassword);
                } else {
                    fragment.mViewModel.mNegativeButtonTextOverride = null;
                }
                // When the fragment manages the credential button and the check returns nonzero,
                // the device credential screen is shown instead. mIsAwaitingResult is set before
                // it launches.
                if (fragment.isManagingDeviceCredentialButton() && new BiometricManager(new CallbackExecutor(fragmentActivity, 2)).canAuthenticate(255) != 0) {
                    fragment.mViewModel.mIsAwaitingResult = true;
                    fragment.launchConfirmCredentialActivity();
                } else if (fragment.mViewModel.mIsDelayingPrompt) {
                    // A prompt that is being delayed is shown 600 ms later through a posted
                    // runnable instead of at once.
                    fragment.mHandler.postDelayed(new ShowPromptForAuthenticationRunnable(fragment), 600L);
                } else {
                    fragment.showPromptForAuthentication();
                }
            }
        }
    }
}
