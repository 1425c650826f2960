/*
 * Holds an ApiClient in a public field; notifyDisconnected has an empty body.
 */
package app.service;

import app.client.ApiClient;

public class ServiceConnectionTask {
    public ApiClient client;

    public void notifyDisconnected() {
    }
}
