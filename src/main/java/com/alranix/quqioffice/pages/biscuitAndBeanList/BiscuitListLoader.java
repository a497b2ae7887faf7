/*
 * Load requests the list page makes: detail rows and wallet info.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

public interface BiscuitListLoader {
    void loadDetails(boolean isBiscuit, int operation, String searchDate);
    void loadWalletInfo();
}
