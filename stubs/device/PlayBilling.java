// Stand-in for the Google Play billing service (BillingClient): there is no Play store here. It answers "not
// purchased"; only a test's own call to setPremiumPurchased(true) marks the premium purchase owned.
package device;

public final class PlayBilling {
    private static boolean premiumPurchased;

    /** Test call: marks the premium purchase owned (true) or not (false). */
    public static synchronized void setPremiumPurchased(boolean owned) { premiumPurchased = owned; }

    /** BillingClientStateListener: told once the connection to the service is set up. */
    public interface StateListener {
        void onBillingSetupFinished(PlayBilling billing);
    }

    /**
     * Calls the listener at once and setup never fails, unlike BillingClient, which connects
     * asynchronously and may report an error.
     */
    public void startConnection(StateListener listener) { listener.onBillingSetupFinished(this); }

    /** queryPurchases: whether the premium purchase is owned. */
    public synchronized boolean isPremiumOwned() { return premiumPurchased; }

    /** launchBillingFlow for premium: no payment can be made here, so the purchase stays as it is. */
    public boolean buyPremium() { return isPremiumOwned(); }
}
