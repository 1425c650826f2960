/*
 * Contract that receives the ConnectionStatus of a failed connection attempt.
 */
package app.client;

import app.result.ConnectionStatus;

public interface FailureHandler {
    void onFailure(ConnectionStatus status);
}
