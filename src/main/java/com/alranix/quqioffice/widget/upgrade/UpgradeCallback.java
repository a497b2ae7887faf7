/*
 * UpgradeDialog calls this with true after a successful upgrade.
 */
package com.alranix.quqioffice.widget.upgrade;

public interface UpgradeCallback {

    void onResult(boolean success);
}
