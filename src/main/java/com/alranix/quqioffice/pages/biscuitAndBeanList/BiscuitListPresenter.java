/*
 * Same two load requests as BiscuitListLoader, as its own type.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

public interface BiscuitListPresenter {
    void loadDetails(boolean isBiscuit, int operation, String searchDate);
    void loadWalletInfo();
}
