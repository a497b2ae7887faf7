/*
 * Load operations that WalletDataPresenter implements and WalletPageBridge forwards to.
 */
package com.alranix.quqioffice.pages.walletPage;

interface WalletPresenterApi {

    void loadWallet();

    void loadCoupons();

}
