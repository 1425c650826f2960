/*
 * Callback with two events: an install result carrying an int code and serializable data, and a
 * notice that a profile was compressed.
 */
package app.profile;

import java.io.Serializable;

public interface DiagnosticsListener {
    void onInstallResult(int code, Serializable data);

    void onProfileCompressed();
}
