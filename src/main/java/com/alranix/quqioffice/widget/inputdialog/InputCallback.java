/*
 * Reports an input dialog being cancelled, or confirmed with its text.
 */
package com.alranix.quqioffice.widget.inputdialog;

public interface InputCallback {
    void onCancel();
    void onConfirm(InputDialog dialog, String text);
}
