/*
 * Hosts the upload and download transfer lists as two fragments switched by a tab bar, with a
 * batch-operation bar for multi-select actions. Back, select-all, open-folder and delete are
 * forwarded to whichever fragment the selected tab shows, and updateSelectionMode sets the bar's
 * text and which of its tabs are enabled. The target_page_router intent extra picks the starting
 * tab, both at creation and on each new intent. Each such pick also refreshes the transfer-size
 * limit from the server. A VIP tip is shown unless a preference hides it or the loaded VIP type is
 * 4.
 */
package com.alranix.quqioffice.pages.transferList;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.prirevio.library.widget.batchOperationView.BatchOperationListener;
import com.prirevio.library.widget.batchOperationView.BatchOperationView;
import com.google.android.material.tabs.TabLayout;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.TransferConfigRes;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.transferList.download.TransferListFragment;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.VipInfoLoader;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.praise.PraiseDialog.PraiseBuilder;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.utils.transfer.config.TransferConf;

import app.util2.StatusBarUtils;

@Route(path = "/app/transfer")
public class TransferListActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private FragmentManager fragmentManager;
    /**
     * Index 0 is the upload list from the adapter package and index 1 the download list; these
     * indices match the tab positions.
     */
    private Fragment[] fragments;
    private BatchOperationView batchOperationView;
    /**
     * Assigned at the end of initView and read in setupListeners, onClick and the VIP callbacks.
     */
    private ViewGroup vipTipLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.transfer_list_activity_layout;
    }

    /**
     * Routes close through finishIfAllowed so the current fragment can keep the screen open.
     */
    @Override
    protected void close() {
        finishIfAllowed();
    }

    /**
     * Asks the fragment on the selected tab whether to leave; if its handleBackPressed returns
     * false the activity stays open, and a fragment of any other type lets it finish. Two classes
     * share the name TransferListFragment, so the adapter-package one is written fully qualified.
     */
    public void finishIfAllowed() {
        boolean canFinish = true;
        Fragment fragment = fragments[tabLayout.getSelectedTabPosition()];
        if (fragment instanceof TransferListFragment) {
            canFinish = ((TransferListFragment) fragment).handleBackPressed();
        } else if (fragment instanceof com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) {
            canFinish = ((com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) fragment).handleBackPressed();
        }
        if (canFinish) {
            finish();
        }
    }

    /**
     * Sets the upload and download max transfer sizes to the same count from the server; a null
     * body, a failure or an exception leaves the current limits as they are.
     */
    public void requestTransferConfig(){
        RequestController.INSTANCE.getTransferConf(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean checkData) {
                TransferConfigRes res = (TransferConfigRes) response.data;
                if(res != null){
                    TransferConf.getUploadConfig().setMaxTransferSize(res.getCount());
                    TransferConf.getDownloadConfig().setMaxTransferSize(res.getCount());
                }
            }

            @Override
            public void onFailed(int error, String message) {
            }

            @Override
            public void onException(Throwable e, String message) {
            }
        });
    }

    /**
     * Shows the tip when loading fails and hides it only for a non-null VipInfo whose type is 4.
     * Example: a type of 1 or a null result keeps it visible.
     */
    public void loadVipInfo() {
        VipInfoLoader.requestVipInfo(new VipInfoLoader.VipCallback() {
            @Override
            public void onVipLoadFailed(String msg) {
                vipTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVipInfoLoaded(VipInfo vipInfo) {
                vipTipLayout.setVisibility((vipInfo != null && vipInfo.getType() == 4) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * A target_page_router extra of 0, or no extra at all, selects tab 0 (upload); any other value
     * selects tab 1. A null tabLayout returns early and skips the config request, while a null
     * intent still makes it.
     */
    public void selectTargetTab() {
        Intent intent = getIntent();
        if (intent != null) {
            if (tabLayout == null) {
                return;
            }
            boolean isTransferUpload = intent.getIntExtra("target_page_router", 0) == 0;
            TabLayout.Tab tab = tabLayout.getTabAt(isTransferUpload ? 0 : 1);
            if (tab != null) {
                tab.select();
            }
        }
        requestTransferConfig();
    }

    /**
     * Hides a fragment only if it was added; otherwise nothing is committed.
     */
    public void hideFragment(int targetPageIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragments[targetPageIndex].isAdded()) {
            transaction.hide(fragments[targetPageIndex]);
            transaction.commit();
        }
    }

    /**
     * A fragment is added to fl_content on its first show and only shown after that, so the same
     * instance is reused across tab switches.
     */
    public void showFragment(int targetPageIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragments[targetPageIndex].isAdded()) {
            transaction.add(R.id.fl_content, fragments[targetPageIndex]);
        }
        transaction.show(fragments[targetPageIndex]);
        transaction.commit();
    }

    @Override
    protected void setupListeners() {
        findViewById(R.id.iv_open_vip).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The stored preference hides the tip without a network call; otherwise the VIP load
        // decides.
        if (AppPreferences.getInstance().isVipTipHidden()) {
            vipTipLayout.setVisibility(View.GONE);
        } else {
            loadVipInfo();
        }
        // Upload success takes priority over download success, so at most one praise prompt is
        // requested, each with its own source value.
        if (AppPreferences.getInstance().isTransferUploadSuccess()) {
            PraiseBuilder praiseBuilder = PraiseBuilder.obtain(this);
            praiseBuilder.setSource(0);
            praiseBuilder.showIfDue();
        } else if (AppPreferences.getInstance().isTransferDownloadSuccess()) {
            PraiseBuilder praiseBuilder = PraiseBuilder.obtain(this);
            praiseBuilder.setSource(4);
            praiseBuilder.showIfDue();
        }
    }

    @Override
    protected void initData() {
        selectTargetTab();
    }

    @Override
    protected void initView() {
        ARouter.getInstance().inject(this);
        toolbar.setLeftIconVisible(View.VISIBLE);
        tabLayout = findViewById(R.id.top_tab_layout);
        batchOperationView = findViewById(R.id.batch_view);
        batchOperationView.setTargetView(findViewById(R.id.fl_content));
        // Order matters: onTabClick treats index 0 as open-folder and any other index as delete,
        // and updateSelectionMode enables the tabs by these same indices.
        BannerBuilder[] bottomTabs = new BannerBuilder[2];
        BannerBuilder openDirTab = BannerBuilder.create();
        openDirTab.setSubtitle("打开目录");
        openDirTab.setImageRes(R.drawable.selector_pic_open_dir_icon);
        bottomTabs[0] = openDirTab;
        BannerBuilder deleteTab = BannerBuilder.create();
        deleteTab.setSubtitle("删除");
        deleteTab.setImageRes(R.drawable.selector_pic_delete_icon);
        bottomTabs[1] = deleteTab;
        batchOperationView.setBottomTabs(bottomTabs);
        fragmentManager = getSupportFragmentManager();
        // Built before the tabs are added, because adding the first tab selects it and the
        // listener then indexes this array.
        fragments = new Fragment[2];
        fragments[0] = com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment.newInstance();
        fragments[1] = TransferListFragment.newInstance();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideFragment(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is registered before the tabs are added, so TabLayout's selection of the
        // first added tab fires onTabSelected and shows fragment 0.
        tabLayout.addTab(tabLayout.newTab().setText("上传列表"));
        tabLayout.addTab(tabLayout.newTab().setText("下载列表"));
        batchOperationView.setOnBatchOperationListener(new BatchOperationListener() {
            @Override
            public void onLeftClick() {
                finishIfAllowed();
            }

            @Override
            public void onRightClick() {
                Fragment fragment = fragments[tabLayout.getSelectedTabPosition()];
                if (fragment instanceof TransferListFragment) {
                    ((TransferListFragment) fragment).toggleSelectAll();
                } else if (fragment instanceof com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) {
                    ((com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) fragment).toggleSelectAll();
                }
            }

            @Override
            public void onTabClick(int i) {
                // Index 0 opens the checked folder and every other index deletes; both act on the
                // fragment of the selected tab.
                if (i == 0) {
                    Fragment fragment = fragments[tabLayout.getSelectedTabPosition()];
                    if (fragment instanceof TransferListFragment) {
                        ((TransferListFragment) fragment).openCheckedFolder();
                    } else if (fragment instanceof com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) {
                        ((com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) fragment).openCheckedFolder();
                    }
                } else {
                    Fragment fragment = fragments[tabLayout.getSelectedTabPosition()];
                    if (fragment instanceof TransferListFragment) {
                        ((TransferListFragment) fragment).deleteSelected();
                    } else if (fragment instanceof com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) {
                        ((com.alranix.quqioffice.pages.transferList.adapter.TransferListFragment) fragment).deleteSelected();
                    }
                }
            }

            @Override
            public void onCenterClick() {
            }
        });
        // Must be set here because setupListeners reads it.
        vipTipLayout = findViewById(R.id.ll_vip);
    }

    /**
     * Does not call super; leaving is decided only by finishIfAllowed.
     */
    @Override
    public void onBackPressed() {
        finishIfAllowed();
    }

    @Override
    public void onClick(View v) {
        // Close only hides the tip on this screen; no hidden preference is stored here.
        switch (v.getId()) {
            case R.id.iv_close:
                vipTipLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_open_vip:
                AnalyticsUtil.logEvent(context, "TransferList_buyNow_click");
                WebPageNavigator.openVipPageStopBack(context);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that selectTargetTab reads the new extras; otherwise
        // getIntent would still return the first intent.
        setIntent(intent);
        selectTargetTab();
    }

    /**
     * Clamps a negative count to 0. In selection mode the open-folder tab needs exactly one item
     * and delete needs at least one: with 2 selected, open-folder is disabled and delete is
     * enabled. Leaving selection mode hides the bar and re-enables both tabs, and the light status
     * bar follows selectionMode.
     */
    public void updateSelectionMode(boolean selectionMode, int selectedCount, boolean allSelected) {
        if (selectedCount < 0) {
            selectedCount = 0;
        }
        if (selectionMode) {
            batchOperationView.setBottomBarVisible(true);
            batchOperationView.setCenterText(getString(R.string.title_selectd_files, selectedCount));
            batchOperationView.setAllSelected(allSelected);
            batchOperationView.setTabEnabled(0, selectedCount == 1);
            batchOperationView.setTabEnabled(1, selectedCount > 0);
        } else {
            batchOperationView.setBottomBarVisible(false);
            batchOperationView.setTabEnabled(0, true);
            batchOperationView.setTabEnabled(1, true);
        }
        StatusBarUtils.setLightStatusBar(this, selectionMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TransferManager.launcherTransfer(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lock screen shows only when both flags are set, and both are cleared first, so it
        // shows once per outside entry.
        if (LaunchState.getInstance().enteredFromOutside && LaunchState.getInstance().lockScreenPending) {
            LaunchState.getInstance().enteredFromOutside = false;
            LaunchState.getInstance().lockScreenPending = false;
            MyAppAgent.getInstance().showLockScreen();
        }
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
    }
}
