/*
 * onPriceSet receives the saved price; onCancel fires on every dismiss.
 */
package com.alranix.quqioffice.widget.encryptedspace;

public interface EncryptedSpacePriceListener {
    void onPriceSet(int price);
    void onCancel();
}
