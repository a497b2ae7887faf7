/*
 * Single-method callback that receives a wallet goods order once it has been created.
 */
package com.alranix.quqioffice.widget.payment;

import com.alranix.quqioffice.model.WalletGoodsOrder;

public interface OrderCallback {

    void onOrderCreated(WalletGoodsOrder orderInfo);

}
