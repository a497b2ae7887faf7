/*
 * Callback pair reporting whether a purchase was confirmed or cancelled.
 */
package com.alranix.quqioffice.pages.vipPage;

public interface PurchaseCallback {

    void onConfirm();

    void onCancel();
}
