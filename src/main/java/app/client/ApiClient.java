/*
 * Service client holding a state number and a service object, with hooks for remote errors,
 * connection status and log events.
 */
package app.client;

import app.result.ConnectionStatus;
import app.service.ServiceLog;

public class ApiClient {
    public int state;
    public Object service;

    public void onRemoteException(String message) {
    }

    public void deliver(ConnectionStatus status) {
    }

    public void report(ServiceLog event) {
    }
}
