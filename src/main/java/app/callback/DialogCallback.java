/*
 * Callback with two outcomes: onConfirm, or onCancel with a boolean byButton flag.
 */
package app.callback;

public interface DialogCallback {
    void onCancel(boolean byButton);
    void onConfirm();
}
