/*
 * Immutable holder of one int result code, set once in the constructor.
 */
package app.result;

public class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}
