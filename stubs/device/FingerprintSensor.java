// Stand-in for the device's fingerprint sensor (there is no biometric hardware under Robolectric). It answers
// "no biometric hardware" (12) until a test's own call enrols a finger (enrol(): 0); only scan(match) decides a
// scan, made before or while a prompt waits.
package device;

import java.util.function.Consumer;

public final class FingerprintSensor {
    private static int status = 12;
    private static Boolean nextScan;
    private static Consumer<Boolean> listener;

    /** Test call: the sensor is there and a finger is enrolled. */
    public static synchronized void enrol() { status = 0; }

    /** Test call: back to "no biometric hardware", no scan pending. */
    public static synchronized void reset() {
        status = 12;
        nextScan = null;
        listener = null;
    }

    /** Test call: a finger touches the sensor; match decides the result. A waiting prompt gets it, otherwise the next one does. */
    public static void scan(boolean match) {
        final Consumer<Boolean> l;
        synchronized (FingerprintSensor.class) {
            l = listener;
            if (l == null) {
                nextScan = match;
                return;
            }
            // A failed scan leaves the prompt waiting for another finger, as a device does.
            if (match) listener = null;
        }
        // The result reaches the prompt at once on the thread that called scan, unlike
        // BiometricPrompt, which hands results to the executor given to authenticate.
        l.accept(match);
    }

    /** 0 ready, 11 nothing enrolled, 12 no biometric hardware. */
    public static synchronized int status() { return status; }

    /** The prompt waits for scans; a scan decided before it is delivered at once. */
    public static void listen(Consumer<Boolean> l) {
        final Boolean pending;
        synchronized (FingerprintSensor.class) {
            listener = l;
            pending = nextScan;
            nextScan = null;
        }
        if (pending != null) scan(pending);
    }
}
