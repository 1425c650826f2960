/*
 * Takes a connected billing object, stores whether premium is owned through AppHelper.setPremium,
 * then reports success and AppHelper's premium flag to its handler.
 */
package app.data;

import app.biometric.BiometricCallback;

import device.PlayBilling;

/**
 * Settles premium from the billing service's answer and reports it to the handler.
 */
public final class PremiumLoader {
    public final BiometricCallback handler;

    public PremiumLoader(BiometricCallback handler) {
        this.handler = handler;
    }

    public void load(PlayBilling billing) {
        AppHelper.setPremium(billing.isPremiumOwned());
        handler.onResult(true, AppHelper.premium);
    }
}
