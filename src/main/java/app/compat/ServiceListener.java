/*
 * Carries a single ApiClient reference in its handler field.
 */
package app.compat;

import app.client.ApiClient;

public class ServiceListener {
    public ApiClient handler;
}
