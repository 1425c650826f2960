/*
 * Holds an ApiClient reference alongside a parameterless process step.
 */
package app.compat;

import app.client.ApiClient;

public class AppSettings {
    public ApiClient client;

    public void process() {
    }
}
