/*
 * Single-method callback that hands one String result to its caller.
 */
package app.data;

public interface StringCallback {
    void onResult(String str);
}
