/*
 * Main screen that hosts four bottom tabs whose fragments are built from ARouter routes, plus two
 * presenters that report back through the HomeDataView and TeamListPageView callbacks.
 * initView(Bundle) injects extras and builds the tabs, setupListeners creates the presenters and
 * registers for EventBus, and initData starts the loads, so the presenters must exist before
 * initData runs. A typical chain is showUserInfo, then loadTeamList, then showTeamList, then
 * handleActionIntent, which runs any action passed in the intent once teams are known.
 * Cross-screen flags live in the LaunchState and SessionManager singletons, and results from other
 * screens arrive as PickResult or CodedResult events in onMessageEvent.
 */
package com.alranix.quqioffice.pages.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.ctdialog.menuPopup.MenuPopupItem;
import com.prirevio.ctdialog.menuPopup.view.MenuPopupBuilder;
import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.library.widget.ETabView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.WebSocketHelper;
import com.alranix.quqioffice.http.socket.res.FileConvertData;
import com.alranix.quqioffice.model.AdConfig;
import com.alranix.quqioffice.model.Bulletin;
import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TransferConfigRes;
import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.highlight.HighlightGuideFragment;
import com.alranix.quqioffice.pages.teamlist.TeamListPageView;
import com.alranix.quqioffice.pages.teamlist.TeamListPresenter;
import com.alranix.quqioffice.pages.teamlist.TeamListPresenterImpl;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.DeviceUtils;
import com.alranix.quqioffice.util.NotificationHelper;
import com.alranix.quqioffice.util.UriRouter;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.log.LogUploader;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.utils.transfer.config.TransferConf;
import com.alranix.quqioffice.widget.BulletinDialog;
import com.alranix.quqioffice.widget.BulletinPicDialog;
import com.alranix.quqioffice.widget.ExplainDialog;
import com.alranix.quqioffice.widget.coupon.dialog.CouponDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.callback.DialogCallback;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import app.filepicker.result.PickResult;
import app.util2.LogUtils;
import app.skin.SkinManager;
import com.dianping.logan.Logan;
import io.reactivex.functions.Consumer;

/**
 * Implements both presenter view interfaces, so each presenter calls its results straight back
 * into this activity.
 */
@Route(path = "/app/main")
public class MainActivity extends BaseActivity implements TeamListPageView, HomeDataView {
    /**
     * Indexed in step with tabRoutes and with the bottom tab positions; a null slot makes
     * showFragment and hideFragment do nothing for that tab.
     */
    private BaseFragment[] tabFragments;
    private FragmentManager fragmentManager;
    private TabLayout bottomTabLayout;
    /**
     * Stays -1 unless a tab index was restored from saved state, and showTeamList only jumps to
     * the personal disk tab while it is -1.
     */
    private int savedTabIndex = -1;
    private HomeController mainPresenter;
    private TeamListPresenter teamListPresenter;
    private ETabView homeTab;
    private ETabView chatTab;
    private ETabView personalDiskTab;
    private ETabView meTab;
    private CreateTeamHelper createTeamHelper;

    /**
     * Filled by ARouter.inject from the intent extra of the same name; handleActionIntent's case 2
     * passes it to the directory picker.
     */
    @Autowired(name = "FILE_PATHS_STR")
    public ArrayList<String> filePaths;

    @Autowired(name = "main_action_type")
    public int mainActionType;

    /**
     * Position i is both the route of tab i's fragment and the bundle key under which
     * onSaveInstanceState stores that fragment, so reordering it also changes the restore keys.
     */
    private final String[] tabRoutes = new String[]{
            "/app/home",
            "/app/chatList",
            "/app/personalDisk",
            "/app/me"};

    /**
     * Indexed by tab position; showFragment logs the matching event on every show, including the
     * automatic first selection.
     */
    private final String[] tabClickEvents = new String[]{
            "homepg_groupTab_click",
            "homepg_messageTab_click",
            "homepg_myCloudTab_click",
            "homepg_mineTab_click"
    };


    /**
     * While the storage tip flag is set it asks for storage and phone state, otherwise only phone
     * state. RxPermissions emits one combined Boolean that is true only when every requested
     * permission is granted.
     */
    @SuppressLint("CheckResult")
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        if (AppPreferences.getInstance().isStoragePermissionTipShown()) {
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            handlePermissionResult(granted);
                        }
                    });
        } else {
            rxPermissions
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            handlePermissionResult(granted);
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_layout;
    }

    @Override
    protected void initView() {

    }

    /**
     * Only detaches the topmost fragment when it is the highlight guide, so calling it with any
     * other fragment on top is harmless.
     */
    public void removeCurrentFragment() {
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList.size() <= 0) {
            return;
        }
        // The last entry in getFragments is treated as the one on top.
        Fragment curFragment = fragmentList.get(fragmentList.size() - 1);
        LogUtils.log("getTeamListSuccess: curFragment = " + curFragment);
        if (curFragment instanceof HighlightGuideFragment) {
            // The guide is marked as seen before it is detached, so it is not shown again even if
            // the commit is lost.
            AppPreferences.getInstance().markHomePageGuideVersion4();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.detach(curFragment);
            transaction.commit();
        }
    }

    /**
     * Handler for the first add-popup item. It is a no-op until setupListeners has created
     * createTeamHelper.
     */
    public void openCreateTeamDialog() {
        if (createTeamHelper != null) {
            createTeamHelper.openCreateDialog();
        }
    }

    /**
     * Opens the personal team's root (node 0) in the picker: loadTeam later leads to a PickResult
     * 1002 through showTeamInfo, and the 1004 event is posted right away. Without a personal team
     * nothing is posted.
     */
    public void openTeamFileChooser() {
        Team team = SessionManager.getInstance().getPersonalTeam();
        if (team == null) {
            return;
        }
        mainPresenter.loadTeam(team.quqiId);
        EventBus.getDefault().post(new PickResult(1004, new FileQuery(team.quqiId, 0L, team.name)));
    }

    public void openBindPhonePage() {
        // The bind page URL is the API host plus a fixed path, opened in the outer web page.
        ARouter.getInstance().build("/app/outerWebPage").withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/mobile/bindPhone.html").navigation();
    }

    /**
     * The scanner opens only after the camera grant; a denial just shows a toast, and the next
     * call asks again.
     */
    public void openQrScanner() {
        AnalyticsUtil.logEvent(context, "scanQRCode_click");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            ARouter.getInstance().build("/app/qrCodeDecoder").navigation();
                        } else {
                            showToast("\u9700\u8981\u76f8\u673a\u6743\u9650");
                        }
                    }
                });
    }

    public void openTransferPage() {
        ARouter.getInstance().build("/app/transfer").navigation();
    }

    /**
     * Runs the one-shot action requested through the main_action_type extra. It is called from
     * showTeamList and onNewIntent, so an action sent with a new intent still runs once teams
     * arrive.
     */
    public void handleActionIntent() {
        if (getIntent() == null) {
            return;
        }

        // Reads the extra straight from the current intent, overriding the injected value; the -1
        // default means a missing extra ends the method here.
        mainActionType = getIntent().getIntExtra("main_action_type", -1);
        if (mainActionType < 0){
            return;
        }
        // An action arriving before teams are loaded stays in the intent until showTeamList runs
        // it. The extra is removed before the action runs, so each action is consumed once.
        if (SessionManager.getInstance().getTeams() == null || !(SessionManager.getInstance().getTeams().size() > 0)) {
            return;
        }
        // Removing the extra before the switch means an unknown code, or case 2 with null
        // filePaths, is still consumed and does nothing.
        getIntent().removeExtra("main_action_type");

        switch (mainActionType) {
            case 2:
                if (this.filePaths != null) {
                    // Case 2 opens the cloud directory picker in mode 0 with the launch file paths
                    // preselected.
                    CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
                    CloudDirectoryPickerConfig pickerConfig = CloudDirectoryPickerConfig.create(0);
                    pickerConfig.setSelectedFiles(this.filePaths);
                    navigator.withConfig(pickerConfig);
                    navigator.navigate();
                }
                break;
            case 3:
                // Case 3 forwards every extra of this intent to the transfer page, so that page
                // receives whatever the sender attached.
                ARouter.getInstance()
                        .build("/app/transfer")
                        .with(getIntent().getExtras())
                        .navigation();
                break;
            case 5:
                if (bottomTabLayout != null) {
                    TabLayout.Tab tab = bottomTabLayout.getTabAt(0);
                    if (tab != null) {
                        // Selecting a tab fires the tab listener, which shows its fragment; cases
                        // 5 and 1 map to tab positions 0 and 1.
                        tab.select();
                    }
                }
                break;
            case 1:
                if (bottomTabLayout != null) {
                    TabLayout.Tab tab = bottomTabLayout.getTabAt(1);
                    if (tab != null) {
                        tab.select();
                    }
                }
                break;
            case 6:
                ARouter.getInstance().build("/app/walletPage").navigation();
                break;
            default:
                break;
        }
    }

    @Override
    public void showTeamList(boolean success) {
        if (success) {
            EventBus.getDefault().post(new CodedResult(106));
        } else {
            EventBus.getDefault().post(new CodedResult(105));
            mainPresenter.loadTransferConfig();
        }

        // Switch to the personal disk tab once, if requested and teams are loaded
        if (savedTabIndex == -1) {
            // Every condition must hold. The pending flag is cleared only inside this block, so a
            // call that arrives before teams load leaves the jump for a later call.
            if (LaunchState.getInstance().openPersonalTabPending
                    && AppPreferences.getInstance().isPersonalPageOpen()
                    && bottomTabLayout != null
                    && SessionManager.getInstance().getTeams() != null
                    && SessionManager.getInstance().getTeams().size() > 0) {
                LaunchState.getInstance().openPersonalTabPending = false;
                // Position 2 is the personal disk tab, matching the third entry of tabRoutes.
                TabLayout.Tab myCloudTab = bottomTabLayout.getTabAt(2);
                if (myCloudTab != null) {
                    // The highlight guide is detached first so it does not stay over the newly
                    // selected tab.
                    removeCurrentFragment();
                    myCloudTab.select();
                }
            }
        }

        handleActionIntent();
    }

    /**
     * NEW_TASK plus CLEAR_TASK removes this activity and its back stack, so back from login cannot
     * return here.
     */
    public void redirectToLogin(String msg) {
        showToast(msg);
        ARouter.getInstance()
                .build("/app/loginPage")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    /**
     * Hides a tab's fragment when it is unselected; a fragment that was never added is skipped.
     */
    public void hideFragment(int selectedTabPosition) {
        BaseFragment fg = tabFragments[selectedTabPosition];
        if (fg == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fg.isAdded()) {
            return;
        }
        fragmentTransaction.hide(fg);
        fragmentTransaction.commit();
    }

    /**
     * Creates both presenters and registers for EventBus here. The registration is undone in
     * onDestroy. Callbacks below assume mainPresenter and teamListPresenter are non-null.
     */
    @Override
    protected void setupListeners() {
        // The helper exists before any popup or VIP callback can call it; openCreateTeamDialog and
        // showVipInfo check it for null.
        createTeamHelper = new CreateTeamHelper(this);
        mainPresenter = new MainPageController(this);
        EventBus.getDefault().register(this);
        // Opens the shared socket connection; file conversion results later arrive as CodedResult
        // 500 in onMessageEvent.
        WebSocketHelper.getInstance().connect();
        teamListPresenter = new TeamListPresenterImpl(this);

        getResources();
        // Asking for permissions here leads to handlePermissionResult, which uses mainPresenter,
        // so the presenter must already exist.
        requestPermissions();

        // A negative time means none is stored, so the first launch time is recorded once and
        // later launches keep it.
        if (AppPreferences.getInstance().getRatingDialogShowTime() < 0) {
            AppPreferences.getInstance().recordRatingDialogShowTime();
        }
    }

    @Override
    protected void initData() {
        mainPresenter.loadUserInfo();
        mainPresenter.loadData();
        mainPresenter.bindPushClientId();
        mainPresenter.loadLogUploadDates();
        mainPresenter.loadHomeConfigs();
        mainPresenter.receiveCoupons();

        // The pending ad flag is cleared before use, so the ad link opens at most once per request
        // even if parsing fails.
        if (LaunchState.getInstance().openAdLinkPending) {
            LaunchState.getInstance().openAdLinkPending = false;
            // This cache is written only by showAdConfig, after the ad picture finished
            // downloading, so only an ad whose picture was preloaded can open here.
            String adConfigCache = DataCache.getInstance().getData("AD_CONFIG_JSON_CACHE");
            if (!TextUtils.isEmpty(adConfigCache)) {
                AdConfig cachedAdConfig = MyAppAgent.getInstance().getGson().fromJson(adConfigCache, new TypeToken<AdConfig>() {
                }.getType());
                if (cachedAdConfig != null && cachedAdConfig.ads != null && cachedAdConfig.ads.size() > 0) {
                    // Only the first ad's link is used, matching showAdConfig, which caches only
                    // when the first ad has a picture.
                    String jumpUrl = cachedAdConfig.ads.get(0).link;
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        ARouter.getInstance().build("/app/outerWebPage").withString("WEB_PAGE_URL", jumpUrl).navigation();
                    }
                }
            }
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Injection must come first so filePaths and mainActionType hold the launch extras before
        // any callback reads them.
        ARouter.getInstance().inject(this);
        SkinManager.getInstance(context);
        // Set while this screen exists and reset in onDestroy.
        LaunchState.getInstance().rememberLogin = true;
        bottomTabLayout = findViewById(R.id.bottom_tab_layout);
        fragmentManager = getSupportFragmentManager();
        // Restore tab fragments from the saved state, or create them by route
        tabFragments = new BaseFragment[tabRoutes.length];
        int idx = 0;
        for (String tabRoute : tabRoutes) {
            // A null route still advances idx so indices stay aligned with the tab positions.
            if (tabRoute == null) {
                tabFragments[idx++] = null;
                continue;
            }

            if (savedInstanceState != null) {
                Fragment fragment = fragmentManager.getFragment(savedInstanceState, tabRoute);
                if (fragment != null) {
                    tabFragments[idx++] = (BaseFragment) fragment;
                } else {
                    tabFragments[idx++] = (BaseFragment) ARouter.getInstance().build(tabRoute).navigation();
                }
            } else {
                tabFragments[idx++] = (BaseFragment) ARouter.getInstance().build(tabRoute).navigation();
            }
        }

        // The listener is registered before any tab is added, because TabLayout selects the first
        // added tab, which fires onTabSelected and shows the home fragment at position 0.
        bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The touch listener is enabled only on the selected tab and cleared on unselect,
                // so the tab's gesture detector applies only to the current tab.
                showFragment(tab.getPosition());
                if (tab.getCustomView() != null) {
                    ((ETabView) tab.getCustomView()).setTouchListener();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideFragment(tab.getPosition());
                if (tab.getCustomView() != null) {
                    ((ETabView) tab.getCustomView()).clearTouchListener();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        homeTab = new ETabView(context);
        homeTab.setTitleRes(R.string.main_tab_text_home);
        homeTab.setIconResource(R.drawable.main_bottom_bar_item_home);
        homeTab.setTitleColorRes(R.drawable.main_bottom_bar_text_selector);
        // A double tap on the home tab posts CodedResult 102 for whoever listens; the base
        // listener's return value is passed through.
        GestureDetector gestureDetectorHome = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        EventBus.getDefault().post(new CodedResult(102));
                        return super.onDoubleTap(e);
                    }
                });
        homeTab.setGestureDetector(gestureDetectorHome);
        TabLayout.Tab tab = bottomTabLayout.newTab();
        tab.setCustomView(homeTab);
        bottomTabLayout.addTab(tab);
        chatTab = new ETabView(context);
        chatTab.setTitleRes(R.string.main_tab_text_chat);
        chatTab.setIconResource(R.drawable.main_bottom_bar_item_chat);
        chatTab.setTitleColorRes(R.drawable.main_bottom_bar_text_selector);
        // The chat tab posts CodedResult 103 on double tap; the personal disk and me tabs get no
        // gesture detector.
        GestureDetector gestureDetectorChat = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        EventBus.getDefault().post(new CodedResult(103));
                        return super.onDoubleTap(e);
                    }
                });
        chatTab.setGestureDetector(gestureDetectorChat);
        tab = bottomTabLayout.newTab();
        tab.setCustomView(chatTab);
        bottomTabLayout.addTab(tab);
        personalDiskTab = new ETabView(context);
        personalDiskTab.setTitleRes(R.string.main_tab_text_personal_disk);
        personalDiskTab.setIconResource(R.drawable.main_bottom_bar_item_personal_disk);
        personalDiskTab.setTitleColorRes(R.drawable.main_bottom_bar_text_selector);
        tab = bottomTabLayout.newTab();
        tab.setCustomView(personalDiskTab);
        bottomTabLayout.addTab(tab);
        meTab = new ETabView(context);
        meTab.setTitleRes(R.string.main_tab_text_me);
        meTab.setIconResource(R.drawable.main_bottom_bar_item_me);
        meTab.setTitleColorRes(R.drawable.main_bottom_bar_text_selector);
        tab = bottomTabLayout.newTab();
        tab.setCustomView(meTab);
        bottomTabLayout.addTab(tab);

        // Selecting the saved tab hides tab 0 and shows the saved one through the listener. A
        // restored index also stops showTeamList's personal disk jump, because savedTabIndex is no
        // longer -1.
        if (savedInstanceState != null) {
            savedTabIndex = savedInstanceState.getInt("HOME_PAGE_TAB_INDEX", -1);
            if (savedTabIndex != -1) {
                TabLayout.Tab savedTab = bottomTabLayout.getTabAt(savedTabIndex);
                if (savedTab != null) {
                    savedTab.select();
                }
            }
        }
        SkinManager.getInstance(context).isDarkMode();
    }

    /**
     * tabIndex must be within 0..3 because tabFragments and tabClickEvents both have four entries.
     */
    public void showFragment(int tabIndex) {
        BaseFragment fragment = tabFragments[tabIndex];
        if (fragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            // A fragment is added to the content container on its first show and only shown on
            // later selections, so its state is kept between tab switches.
            fragmentTransaction.add(R.id.fl_content, fragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();

        AnalyticsUtil.logEvent(context, tabClickEvents[tabIndex]);
    }

    @Override
    public void showCoupons(List<Coupon> couponList) {
        // The coupon dialog cannot be dismissed with back.
        CouponDialog dialog = new CouponDialog(context);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void refreshTeamList(boolean showLoading) {
        // Reloading the list leads to showTeamList, which runs the personal tab jump and pending
        // intent action again.
        teamListPresenter.loadTeamList(showLoading);
    }

    public void setBottomBarVisible(boolean visible) {
        if (bottomTabLayout != null) {
            bottomTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private int unreadMsgCount = 0;
    /**
     * VIP users see the stored unread count, plus one when the message is not a normal one; others
     * see only 0 or 1. Example: unreadMsgCount 3 and isNormalMessage false gives 4 for VIP and 1
     * otherwise.
     */
    public void updateMeTabBadge(boolean isNormalMessage) {
        if (SessionManager.getInstance().isVip()) {
            if (meTab != null) {
                meTab.setMsgCount(isNormalMessage ? unreadMsgCount : (unreadMsgCount + 1));
            }
        } else {
            if (meTab != null) {
                meTab.setMsgCount(isNormalMessage ? 0 : 1);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // Refreshes the on/off config and the team list (with loading shown) instead of displaying
        // msg.
        mainPresenter.loadOnOffConfig();
        teamListPresenter.loadTeamList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (bottomTabLayout != null) {
            int currentFragmentIndex = bottomTabLayout.getSelectedTabPosition();
            if (currentFragmentIndex < tabFragments.length && !tabFragments[currentFragmentIndex].handleBackPressed()) {
                return;
            }
        }
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the register call in setupListeners; the create-team polling is
        // stopped before the activity is torn down.
        EventBus.getDefault().unregister(this);
        LaunchState.getInstance().rememberLogin = false;
        if (createTeamHelper != null) {
            createTeamHelper.cancelPolling();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof PickResult) {
            PickResult result = (PickResult) object;
            if (result.type == 1001) {
                // PickResult 1001 opens a team directory through openTeamDirectory; 1003 opens the
                // picker in mode 3 rooted at the payload's id and parentId.
                openTeamDirectory(result.payload);
            } else if (result.type == 1003) {
                if (result.payload == null) {
                    return;
                }
                CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
                CloudDirectoryPickerConfig pickerConfig = CloudDirectoryPickerConfig.create(3);
                pickerConfig.setQuqiId(result.payload.id);
                pickerConfig.setRootId(result.payload.parentId);
                navigator.withConfig(pickerConfig);
                navigator.navigateForResult(this, 1);
            }
        } else if (object instanceof CodedResult) {
            CodedResult result = (CodedResult) object;
            switch (result.code) {
                case 104:
                    // Code 104 refreshes the team list without a loading indicator; 113 re-posts
                    // 106, the same code showTeamList posts on success.
                    refreshTeamList(false);
                    break;
                case 113:
                    EventBus.getDefault().post(new CodedResult(106));
                    break;
                case 500:
                    FileConvertData data = (FileConvertData) result.data;
                    if (data == null) {
                        return;
                    }
                    // Code 500 passes the conversion outcome to the download manager; a null
                    // payload is ignored.
                    TransferManager.getDownloadManager(context).convertComplete(data.isSuccess, data.quqiId, data.nodeId);
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must precede inject and handleActionIntent so both read the new intent's
        // extras rather than the launch ones.
        setIntent(intent);
        ARouter.getInstance().inject(this);
        // Without loaded teams a fresh load is started, and its showTeamList callback later runs
        // the action from this intent.
        if (SessionManager.getInstance().getTeams() == null || !(SessionManager.getInstance().getTeams().size() > 0)) {
            teamListPresenter.loadTeamList(true);
        }

        // Open the pending team directory, if one was requested
        if (LaunchState.getInstance().pendingShareQuqiId > 0
                && LaunchState.getInstance().pendingShareNodeId >= 0) {
            Team team = SessionManager.getInstance().getTeamById(LaunchState.getInstance().pendingShareQuqiId);
            long nodeId = LaunchState.getInstance().pendingShareNodeId;
            LaunchState.getInstance().pendingShareQuqiId = 0;
            LaunchState.getInstance().pendingShareNodeId = 0;
            if (team != null) {
                ARouter.getInstance().build("/app/superFileListActivity")
                        .withLong("QUQI_ID", team.quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withString("DIR_NAME", team.name)
                        .navigation();
            }
            return;
        }

        handleActionIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On one manufacturer's devices, resuming clears all notifications and resets the badge
        // flag.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            NotificationHelper.cancelAll(this);
            LaunchState.getInstance().badgeApplied = false;
        }
        // The refresh request is honoured only while the home tab is selected; on another tab the
        // flag stays set until a later resume on tab 0.
        if (LaunchState.getInstance().refreshOnResume && bottomTabLayout != null
                && bottomTabLayout.getSelectedTabPosition() == 0) {
            LaunchState.getInstance().refreshOnResume = false;
            refreshTeamList(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments the manager currently holds are saved under their route key. Tabs never
        // shown are rebuilt by route in initView, and the selected position is stored for restore.
        if (fragmentManager != null && tabFragments != null && tabRoutes != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            int idx = 0;
            for (BaseFragment fragment : tabFragments) {
                if (fragment != null && fragmentList.contains(fragment)) {
                    fragmentManager.putFragment(outState, tabRoutes[idx], fragment);
                }
                idx++;
            }

            if (bottomTabLayout != null) {
                outState.putInt("HOME_PAGE_TAB_INDEX", bottomTabLayout.getSelectedTabPosition());
            }
        }
    }

    @Override
    public void onPreviousNodeFailed(String msg) {
        showToast(msg);
        openTeamFileChooser();
    }

    public void showAddPopup(View anchor) {
        if (anchor == null) {
            return;
        }
        // The home-tab check is captured when the popup is built, so the join-group event reflects
        // the tab at open time.
        boolean isHomeTab = bottomTabLayout != null && bottomTabLayout.getSelectedTabPosition() == 0;

        MenuPopupBuilder menuPopupBuilder = new MenuPopupBuilder(context);

        MenuPopupItem item = MenuPopupItem.create("\u521b\u5efa\u7fa4\u7ec4");
        item.setIconRes(R.drawable.ic_create_team);
        menuPopupBuilder.addItem(item);

        item = MenuPopupItem.create("\u52a0\u5165\u7fa4\u7ec4");
        item.setIconRes(R.drawable.ic_add_group);
        menuPopupBuilder.addItem(item);

        item = MenuPopupItem.create("\u626b\u4e00\u626b");
        item.setIconRes(R.drawable.ic_menu_qrcode_scan);
        menuPopupBuilder.addItem(item);
        // Positions follow the addItem order above (create, join, scan), so adding or reordering
        // items needs matching cases here.
        menuPopupBuilder.setItemListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        openCreateTeamDialog();
                        break;
                    case 1:
                        if (isHomeTab) {
                            AnalyticsUtil.logEvent(context, "homepg__joinGroup_click");
                        }
                        ARouter.getInstance().build("/app/innerWebPage")
                                .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.searchTeamPage))
                                .navigation();
                        break;
                    case 2:
                        openQrScanner();
                        break;
                }
            }
        });
        menuPopupBuilder.show(anchor);
    }

    @Override
    public void showBanner(HomeBanner banner) {
        if (banner == null || TextUtils.isEmpty(banner.getImgUrl())) {
            return;
        }
        if (AppPreferences.getInstance().getNewActivityId().equals(banner.getId())) {
            return;
        }
        AppPreferences.getInstance().setNewActivityId(banner.getId());
        BulletinPicDialog.Builder builder = new BulletinPicDialog.Builder(context);
        builder.setPicUrl(banner.getImgUrl());
        builder.setClickUrl(banner.getUrl());
        builder.setEventTag(banner.getId());
        builder.setCancelable(true);
        builder.build();
    }

    @Override
    public void showTeamListError(boolean isCached, String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Positions 0 and 1 set their tab badges directly; position 3 stores the count and applies the
     * VIP rules in updateMeTabBadge. Other positions only log.
     */
    public void updateTabMsgCount(int tabIndex, int msgCount) {
        LogUtils.log("updateMsgCount: index=" + tabIndex + " -- count=" + msgCount);
        switch (tabIndex) {
            case 0:
                if (homeTab == null) {
                    return;
                }
                homeTab.setMsgCount(msgCount);
                break;
            case 1:
                if (chatTab == null) {
                    return;
                }
                chatTab.setMsgCount(msgCount);
                break;
            case 3:
                unreadMsgCount = msgCount;
                updateMeTabBadge(true);
                break;
        }
    }

    // Returns the FragmentManager only for the currently selected tab
    public FragmentManager getFragmentManagerForTab(int tabIndex) {
        // Callers for any unselected tab get null and must handle it.
        if (bottomTabLayout != null && tabIndex == bottomTabLayout.getSelectedTabPosition()) {
            return getSupportFragmentManager();
        } else {
            return null;
        }
    }

    public void showBulletin(Bulletin bulletin) {
        // Shows a single bulletin. Type 4 is a picture dialog, types 1 to 3 a text dialog, and any
        // other type shows nothing.
        if (bulletin == null || isFinishing() || isDestroyed()) {
            return;
        }
        // Compares the bulletin id with the stored bulletin index and returns when they are equal.
        if (bulletin.getId() == AppPreferences.getInstance().getBulletinIndex()) {
            return;
        }
        // Picture bulletin
        if (bulletin.getType() == 4) {
            if (TextUtils.isEmpty(bulletin.getPic())) {
                return;
            }
            BulletinPicDialog.Builder picBuilder = new BulletinPicDialog.Builder(context);
            picBuilder.setPicUrl(bulletin.getPic());
            picBuilder.setClickUrl(bulletin.getLink());
            picBuilder.setEventTag(String.valueOf(bulletin.getId()));
            picBuilder.setCancelable(true);
            picBuilder.build();
            return;
        }
        if (TextUtils.isEmpty(bulletin.getTitle())) {
            return;
        }
        String buttonText;
        switch (bulletin.getType()) {
            case 1:
                // Type 1 stops transfers as soon as it is shown, is not cancelable, and both
                // confirm and dismiss finish this activity.
                TransferManager.stopTransfer(context);
                buttonText = "\u7a0d\u540e\u8bbf\u95ee";
                break;
            case 2:
                buttonText = "\u77e5\u9053\u4e86";
                break;
            case 3:
                buttonText = "\u7acb\u5373\u53c2\u4e0e";
                break;
            default:
                return;
        }
        BulletinDialog.Builder builder = new BulletinDialog.Builder(context);
        builder.setTitle(bulletin.getTitle());
        builder.setContent(bulletin.getContent());
        builder.setButtonText(buttonText);
        // Only type 3 shows a close button; its confirm logs the click with the bulletin id and
        // opens the link when one is set. Type 2's confirm only closes the dialog.
        builder.setCloseVisible(bulletin.getType() == 3);
        builder.setCancelable(bulletin.getType() == 1 ? false : true);
        builder.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
                switch (bulletin.getType()) {
                    case 1:
                        finish();
                        break;
                    case 3:
                        AnalyticsUtil.logEventWithLabel(MainActivity.this.context, "floatingWindow_click", "" + bulletin.getId());
                        if (!TextUtils.isEmpty(bulletin.getLink())) {
                            UriRouter.openLink(MainActivity.this, bulletin.getLink());
                        }
                        break;
                }
            }

            @Override
            public void onCancel(boolean isDismiss) {
                // Only a dismissal of a type 1 bulletin finishes the activity; other cancels just
                // close it.
                if (isDismiss && bulletin.getType() == 1) {
                    finish();
                }
            }
        });
        builder.build();
    }

    /**
     * A positive id loads that team, which leads to showTeamInfo. Otherwise the last visited node
     * of the current team is loaded, which leads to showPreviousNode or onPreviousNodeFailed.
     */
    public void openTeamDirectory(FileQuery fileQuery) {
        if (fileQuery == null) {
            return;
        }
        if (fileQuery.id > 0) {
            mainPresenter.loadTeam(fileQuery.id);
        } else {
            mainPresenter.loadPreviousNode(SessionManager.getInstance().getCurrentTeamId(), fileQuery.recursive);
        }
    }

    @Override
    public void showUserInfo(UserInfoData userInfoData) {
        // Null user info is treated as a failed login, and the app returns to the login page.
        if (userInfoData == null) {
            redirectToLogin("\u767b\u5f55\u5931\u8d25");
            return;
        }
        mainPresenter.loadOnOffConfig();

        AppPreferences.getInstance().setUserPhone(userInfoData.phone);
        SessionManager.getInstance().saveUserName(userInfoData.name);
        SessionManager.getInstance().saveAvatarUrl(userInfoData.avatarUrl);

        // Without a bound phone (bindPhone 0 or empty phone) the bind page opens and the bulletin
        // and team list loads are skipped; otherwise bulletin channel 86 and the team list load.
        if (userInfoData.bindPhone == 0 || TextUtils.isEmpty(userInfoData.phone)) {
            openBindPhonePage();
        } else {
            mainPresenter.loadBulletin(86);
            teamListPresenter.loadTeamList(true);
        }
    }

    @Override
    public void showVipInfo(VipInfo vipInfo) {
        // The member level is reloaded after the VIP info is stored in the session.
        SessionManager.getInstance().setVipInfo(vipInfo);
        if (createTeamHelper != null) {
            createTeamHelper.loadMemberLevel();
        }
    }

    @Override
    public void showTransferConfig(TransferConfigRes transferConfigRes) {
        if (transferConfigRes != null) {
            // The same count caps both upload and download transfers.
            TransferConf.getUploadConfig().setMaxTransferSize(transferConfigRes.getCount());
            TransferConf.getDownloadConfig().setMaxTransferSize(transferConfigRes.getCount());
        }
    }

    @Override
    public void showTeamInfo(long teamId, TeamInfo teamInfo) {
        if (teamInfo == null) {
            return;
        }
        // Repackages the team's storage figures into a FileQuery (maxStorage in minSize,
        // storageSize in maxSize) and posts it as PickResult 1002.
        FileQuery fileQuery = new FileQuery();
        fileQuery.id = teamId;
        fileQuery.minSize = teamInfo.maxStorage;
        fileQuery.maxSize = teamInfo.storageSize;
        EventBus.getDefault().post(new PickResult(1002, fileQuery));
    }

    @Override
    public void showPreviousNode(PreviousNode node) {
        if (node != null) {
            // Loads the team and opens its previous node in the picker via PickResult 1004, with
            // hidden entries included.
            mainPresenter.loadTeam(node.quqi_id);
            FileQuery fileQuery = new FileQuery(node.quqi_id, node.node_id, node.node_name);
            fileQuery.includeHidden = true;
            EventBus.getDefault().post(new PickResult(1004, fileQuery));
        }
    }

    @Override
    public void showBulletin(BulletinRes bulletinRes) {
        if (bulletinRes == null || isFinishing() || isDestroyed()) {
            return;
        }

        Bulletin bulletin = null;
        if (bulletinRes.getBlockBulletins() != null && bulletinRes.getBlockBulletins().size() > 0) {
            bulletin = bulletinRes.getBlockBulletins().get(0);
        } else if (bulletinRes.getNormalBulletins() != null && bulletinRes.getNormalBulletins().size() > 0) {
            int index = 0;
            // Same bulletin list as before: move on to the next one
            if (AppPreferences.getInstance().getBulletinUpdateTime() == bulletinRes.getUpdateTime()) {
                index = AppPreferences.getInstance().getBulletinIndex() + 1;
            }
            AppPreferences.getInstance().setBulletinUpdateTime(bulletinRes.getUpdateTime());
            if (index < bulletinRes.getNormalBulletins().size()) {
                bulletin = bulletinRes.getNormalBulletins().get(index);
                AppPreferences.getInstance().setBulletinIndex(index);
            }
        }

        if (bulletin != null) {
            showBulletin(bulletin);
        }
    }

    @Override
    public void uploadLogs(String[] logDates) {
        if (logDates == null) {
            return;
        }
        // The log dates are handed to Logan together with LogUploader; a null array skips the
        // upload.
        Logan.s(logDates, new LogUploader());
    }

    @Override
    public void showAdConfig(AdConfig adConfig) {
        // With no ads, the cache is cleared so initData's pending ad link cannot open a stale ad.
        if (adConfig == null || adConfig.ads == null || !(adConfig.ads.size() > 0)) {
            DataCache.getInstance().removeData("AD_CONFIG_JSON_CACHE");
            return;
        }
        AdConfig.AD ad = adConfig.ads.get(0);
        // When the first ad has no picture, the cache is left unchanged.
        if (!TextUtils.isEmpty(ad.picUrl)) {
            // Cache the ad config only after its picture has been downloaded
            GlideHelper.with(this)
                    .downloadOnly()
                    .load(ad.picUrl)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            DataCache.getInstance().saveData("AD_CONFIG_JSON_CACHE", MyAppAgent.getInstance().getGson().toJson(adConfig));
                            return false;
                        }
                    })
                    .preload();
        }
    }

    /**
     * Both branches report the device. A grant starts the transfer service and includes the IMEI;
     * a denial hides the storage tip, shows a non-dismissible explanation dialog and reports an
     * empty IMEI.
     */
    private void handlePermissionResult(Boolean granted) {
        if (granted) {
            TransferManager.launcherTransfer(this);
            mainPresenter.reportDevice(
                    DeviceUtils.getMacAddress(context),
                    DeviceUtils.getImei(context),
                    DeviceUtils.getLocalIp(context));
        } else {
            AppPreferences.getInstance().hideStoragePermissionTip();
            ExplainDialog.Builder builder = new ExplainDialog.Builder(context);
            builder.setTitle("");
            builder.setContent("\u6743\u9650\u7533\u8bf7\u5931\u8d25\uff0c\u90e8\u5206\u529f\u80fd\u53ef\u80fd\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\n\u5982\u60a8\u5e0c\u671b\u5b8c\u6574\u4f7f\u7528\u5e94\u7528\u529f\u80fd\uff0c\u8bf7\u524d\u5f80\u624b\u673a-\u7cfb\u7edf\u8bbe\u7f6e\u6253\u5f00\u5bf9\u5e94\u6743\u9650\u540e\u518d\u8bd5");
            builder.setIcon(R.drawable.ic_active_dialog_failed);
            builder.setButtonText("\u6211\u77e5\u9053\u4e86");
            builder.setCloseVisible(false);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.build();
            mainPresenter.reportDevice(
                    DeviceUtils.getMacAddress(context),
                    "",
                    DeviceUtils.getLocalIp(context));
        }
    }

}
