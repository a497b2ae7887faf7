/*
 * Load calls the wallet screen makes; WalletPageBridge implements them by delegation.
 */
package com.alranix.quqioffice.pages.walletPage;

interface WalletLoader {

    void loadWallet();

    void loadCoupons();
}
