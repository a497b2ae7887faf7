/*
 * Callbacks for a transfer's lifecycle: waiting states, start, byte progress, pause, removal,
 * success and failure.
 */
package com.alranix.quqioffice.utils.transfer.iterface;

public interface TransferListener {
    void onWaiteWifi();

    void onWaiteNetwork();

    void onWaited();

    void onStart();

    void onLoading(long hasTransfer, long totalLength);

    void onPaused();

    void onRemoved();

    void onSuccess();

    void onFailed();
}
