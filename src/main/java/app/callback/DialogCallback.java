package app.callback;

public interface DialogCallback {
    void onCancel(boolean type);
    void onConfirm();
}
