/*
 * Listener for the end of billing setup. The mode stored at construction picks the action: mode 1
 * casts loader to PremiumLoader and gives it the ready billing object.
 */
package app.callbacks;

import app.data.PremiumLoader;

import device.PlayBilling;

/**
 * Billing connection listener; mode 1 hands the connected service to a PremiumLoader.
 */
public final class LoaderCallback implements PlayBilling.StateListener {
    public final int mode;
    public final Object loader;

    public LoaderCallback(int mode, Object loader) {
        this.mode = mode;
        this.loader = loader;
    }

    @Override
    public void onBillingSetupFinished(PlayBilling billing) {
        switch (mode) {
            case 1:
                ((PremiumLoader) loader).load(billing);
                break;
            // Any other mode ignores the finished setup.
            default:
                break;
        }
    }
}
