/*
 * Reports whether a biscuit payment went through; PurchaseDialog calls it only with true, after a
 * successful payment.
 */
package com.alranix.quqioffice.widget.purchase;

public interface OnPayResultListener {
    void onResult(boolean isSuccess);
}
