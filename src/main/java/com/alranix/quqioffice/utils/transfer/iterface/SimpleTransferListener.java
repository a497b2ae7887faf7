/*
 * Adapter that implements every TransferListener callback as an empty method, so subclasses
 * override only the events they need. It is abstract although it declares no abstract methods.
 */
package com.alranix.quqioffice.utils.transfer.iterface;

public abstract class SimpleTransferListener implements TransferListener {
    @Override
    public void onWaiteWifi() {
    }

    @Override
    public void onWaiteNetwork() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long hasTransfer, long totalLength) {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onWaited() {
    }

}
