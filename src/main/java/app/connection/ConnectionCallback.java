/*
 * Contract that receives the ConnectionStatus once a connection attempt resolves.
 */
package app.connection;

import app.result.ConnectionStatus;

public interface ConnectionCallback {
    void onConnectionResult(ConnectionStatus status);
}
