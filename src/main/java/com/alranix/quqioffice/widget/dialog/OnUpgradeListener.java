package com.alranix.quqioffice.widget.dialog;

/**
 * Called after the team upgrade request succeeds, once the dialog has been dismissed.
 */
public interface OnUpgradeListener {
    void onUpgradeSuccess();
}
