/*
 * Whatever the constructor, canAuthenticate asks FingerprintSensor, and get hands out one
 * BiometricViewModel per owner from a static weak map. The owner is the executor's context, the
 * activity, or null for the text constructor, so instances built from the same owner share one
 * model and all text-built instances share the null-keyed one. Because keys are held weakly, an
 * owner's model is dropped once the owner is collected, and a new one is made if asked again.
 */
package prompt;

import androidx.biometric.BiometricViewModel;

import app.compat.BaseActivity;
import app.task.CallbackExecutor;

import device.FingerprintSensor;

import java.util.WeakHashMap;

/**
 * One name for three roles: the biometric status query (new BiometricManager(new CallbackExecutor(a, 2))
 * .canAuthenticate(n)), the prompt's description (title, subtitle, negative text, authenticators) and the
 * activity's view-model provider (new BiometricManager(activity).get(BiometricViewModel.class)).
 */
public final class BiometricManager {
    private static final WeakHashMap<Object, BiometricViewModel> models = new WeakHashMap<>();

    private final Object owner;

    public BiometricManager(CallbackExecutor executor) {
        // Keyed by the executor's context object, so it shares a model with the activity
        // constructor only when that context is the same activity.
        owner = executor.context;
    }

    public BiometricManager(BaseActivity activity) {
        owner = activity;
    }

    /** The prompt's texts: the sensor stand-in draws no prompt, so they are not kept. */
    public BiometricManager(String title, String subtitle, String negativeText, int authenticators) {
        owner = null;
    }

    /** 0 ready, 11 no fingerprint enrolled, 12 no biometric hardware: what the device's sensor answers. */
    public int canAuthenticate(int authenticators) {
        // The authenticators are not passed on, so every combination gets the same answer.
        return FingerprintSensor.status();
    }

    /** The owner activity's one biometric view model. */
    public Object get(Class<?> modelClass) {
        // Synchronised so two threads asking at once can't create two models for one owner.
        synchronized (models) {
            // Lookup uses the owner's equals, which for activities and contexts is identity.
            BiometricViewModel model = models.get(owner);
            if (model == null) {
                model = new BiometricViewModel();
                models.put(owner, model);
            }
            // modelClass is not checked: every class asked for gets this BiometricViewModel.
            return model;
        }
    }
}
