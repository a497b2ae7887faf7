/*
 * Single-method callback that passes one int index to its implementer.
 */
package app.callback;

public interface IndexCallback {
    void onIndex(int index);
}
