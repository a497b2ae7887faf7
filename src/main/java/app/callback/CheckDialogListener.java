/*
 * Receives cancel and confirm outcomes, each passing the checked flag.
 */
package app.callback;

public interface CheckDialogListener {
    void onCancel(boolean checked);
    void onConfirm(boolean checked);
}
