/*
 * Wallet info screen that only supplies its layout and sets the toolbar title, with no data
 * loading or listeners.
 */
package com.alranix.quqioffice.pages.walletPage;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;

public class WalletInfoPage extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_info_page_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        toolbar.setTitle("背包");
    }

    @Override
    protected void setupListeners() {

    }
}
