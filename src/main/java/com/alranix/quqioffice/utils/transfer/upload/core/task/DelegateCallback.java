/*
 * Lets the delegate restart its owning task after a retry delay.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task;

public interface DelegateCallback {
    void onStart();
}
