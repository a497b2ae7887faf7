/*
 * Runs the home tab: a two-column team grid with swipe menus, tabs and search, a banner carousel,
 * a floating ad and a slide-in notice for the latest team application. The fragment is the view
 * target of a presenter (a HomeRouter held as TeamListView): clicks and events call presenter
 * methods, and the presenter answers through the HomeViewTarget callbacks (showTeams, showBanners,
 * showLastApplication and others), which pass team lists to the adapter together with the current
 * search flag. initView must run first because onPreCreate wires listeners onto the views it
 * finds. onPreCreate then creates the presenter and adapter and registers for EventBus, and
 * onPreInit uses that presenter to load banners. CodedResult events on the main thread trigger
 * reloads, refresh the transfer badge or step the list through pinned teams. switchMode,
 * searching, applicationId and topTeamPositions are shared between these paths.
 */
package com.alranix.quqioffice.pages.main.home;

import android.animation.ValueAnimator;
import com.alibaba.android.arouter.launcher.ARouter;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirevio.library.widget.NewLoadingView;
import com.prirevio.library.utils.skinUtil.model.SkinModel;
import com.prirevio.library.widget.actionSheet.ActionSheetPopup;
import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.prirevio.library.widget.bannerView.BannerItem;
import com.prirevio.library.widget.bannerView.BannerView;
import com.prirevio.library.widget.bannerView.OnPageClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.listeners.OnItemClickListener;
import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamApplicationRes;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.highlight.HighlightGuideFragment;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.UriRouter;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.utils.animTabBar.TabBarAnimator;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.widget.ESearchView.ESearchView;
import com.alranix.quqioffice.widget.ESearchView.SearchListener;
import com.alranix.quqioffice.widget.dialog.OnUpgradeListener;
import com.alranix.quqioffice.widget.dialog.TeamUpgradeDialog;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.invite.dialog.InviteDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share2.ShareWindow;
import app.callback.TextCallback;
import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;
import app.skin.SkinManager;
import app.skin.target.ImageSkinTarget;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the ARouter route /app/home; it handles its own view clicks and receives presenter
 * results through HomeViewTarget.
 */
@Route(path = "/app/home")
public class HomeFragment extends BaseFragment implements HomeViewTarget, View.OnClickListener {
    // 悬浮广告
    private ViewGroup adContainer;
    /**
     * Shows the floating ad image; clicking it opens homeBanner's link.
     */
    private ImageView adIcon;
    /**
     * Hides the ad container for this view only; homeBanner stays set, so onPreInit does not
     * request the ad again.
     */
    private ImageView adCloseIcon;

    private ImageView addIcon;
    private ImageView transferIcon;
    /**
     * Skin loaded on every onResume and reused by onHiddenChanged to restyle the status bar when
     * the fragment is shown again.
     */
    private SkinModel.Skin skin;

    private View emptyLayout;
    private View createEntry;

    /**
     * Horizontal list padding in pixels for non-zero switch modes; it is 0 until onPreCreate sets
     * it to 12dp.
     */
    private int padding = 0;
    /**
     * Display mode, read from preferences in onPreCreate. The switch icon toggles it between 0 and
     * 3, and the value is passed to the adapter, the presenter and the reload calls.
     */
    private int switchMode;
    private ImageView switchIcon;
    private BannerView bannerView;
    private ESearchView searchView;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private ImageView transferFailedIcon;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Rename dialog kept so that refreshTeams can dismiss it and showNameEditError can show a
     * server error inside it.
     */
    private InputDialog dialog;

    private TextView agreeButton;
    private TextView denyButton;
    private NewLoadingView loadingView;
    private TextView applicationDetail;
    private LinearLayout applicationLayout;

    /**
     * Lazily created and reused across calls; each use first removes the old update listeners.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    /**
     * True while the search key is non-empty. It is passed to every adapter.setTeams call and
     * stops showAllTeams from switching to the empty layout during a search.
     */
    private boolean searching = false;
    /**
     * Created in onPreCreate, so methods that use it without a null check depend on that having
     * run.
     */
    private TeamListView presenter;
    /**
     * Id of the application shown in the notice; -1 means none has been loaded, and
     * handleApplication then does nothing.
     */
    private int applicationId = -1;
    private TabBarAnimator tabBar;
    /**
     * Filled in tabIds order, so index 0, 1 and 2 here match the indices passed to moveIndicatorTo
     * and filterByType in onClick.
     */
    private TextView[] tabViews;
    private final int[] tabIds = new int[]{
            R.id.tv_tab_one,
            R.id.tv_tab_two,
            R.id.tv_tab_three

    };
    private SwipeRecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Floating ad from showBanner; non-null only after an ad with an image URL has arrived.
     */
    private HomeBanner homeBanner;
    private TeamListAdapter adapter;
    /**
     * Adapter positions of pinned teams, set in showUnreadSummary. Event 102 uses them to jump to
     * the next pinned team.
     */
    private List<Integer> topTeamPositions;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_layout;
    }

    @Override
    protected void initView() {
        // Light or dark status bar icons follow the windowLightStatusBar boolean resource.
        StatusBarUtils.setLightStatusBarMode(getActivity(), getResources().getBoolean(R.bool.windowLightStatusBar));

        transferFailedIcon = rootView.findViewById(R.id.iv_transfer_failed);
        bannerView = rootView.findViewById(R.id.banner_view);
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        // Banner height is the screen width minus 24dp, times 0.368. For example, a 1080px-wide
        // screen at density 3 gives (1080 − 72) × 0.368 = 370.94, truncated to 370px.
        params.height = (int) ((StatusBarUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 24)) * 0.368);
        bannerView.setLayoutParams(params);

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // 设置可以自动轮播
        bannerView.setAutoPlay(true);

        searchView = rootView.findViewById(R.id.sv_search_bar);
        switchIcon = rootView.findViewById(R.id.iv_switch);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // Two columns: full-width view types span both, and every other type takes one column, so
        // those items sit two per row.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter is assigned later in onPreCreate. This lookup is only queried during
                // layout, after setAdapter has run.
                int type = adapter.getItemViewType(position);
                // 这些类型占满整行
                if (type == 0 || type == 101 || type == 6660 ||
                        type == 10003 || type == 10004) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        applicationLayout = rootView.findViewById(R.id.ll_add_team_notification);
        applicationDetail = rootView.findViewById(R.id.tv_application_detail);
        denyButton = rootView.findViewById(R.id.tv_deny);
        agreeButton = rootView.findViewById(R.id.tv_agree);
        resultText = rootView.findViewById(R.id.tv_result);
        loadingView = rootView.findViewById(R.id.lv_loading);

        adContainer = rootView.findViewById(R.id.ll_float_ad);
        adIcon = rootView.findViewById(R.id.iv_ad_icon);
        adCloseIcon = rootView.findViewById(R.id.iv_ad_close);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        createEntry = rootView.findViewById(R.id.iv_create_entry);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        collapsingToolbar = rootView.findViewById(R.id.ctl);
        addIcon = rootView.findViewById(R.id.iv_right_icon_one);
        transferIcon = rootView.findViewById(R.id.iv_right_icon_two);

        tabViews = new TextView[tabIds.length];
        View tabLine = rootView.findViewById(R.id.tab_line);
        // Each tab gets this fragment as its click listener, and onClick tells them apart by view
        // id.
        for (int i = 0; i < tabIds.length; i++) {
            int tabId = tabIds[i];
            tabViews[i] = rootView.findViewById(tabId);
            tabViews[i].setOnClickListener(this);
        }
        // The indicator line is centered under the tabs and starts on the first tab.
        TabBarAnimator.Builder builder = new TabBarAnimator.Builder(context, tabViews, tabLine);
        builder.setCentered(true);
        builder.setSelectedIndex(0);
        tabBar = builder.build();
    }

    public void initShowAnimator() {
        // Slides the notice from 45dp above its slot down to a top margin of 0. It is not started
        // here; showAddTeamNotification starts it after attaching its update listener.
        showAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(context, -45), 0);
        showAnimator.setDuration(300);
        showAnimator.setTarget(applicationLayout);
    }

    public void initHideAnimator() {
        // The reverse of the show animator, moving the top margin from 0 to -45dp over 300ms.
        hideAnimator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(context, -45));
        hideAnimator.setDuration(300);
        hideAnimator.setTarget(applicationLayout);
        hideAnimator.start();
    }

    public void showGuide() {
        // The preference gate means the guide appears at most until markHomePageGuideVersion5 is
        // called below.
        if (AppPreferences.getInstance().isHomePageGuideNeeded()) {
            // Posting defers the work to a later pass on the UI thread, and the runnable checks
            // the activity again because the fragment may have been detached by then.
            transferIcon.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    FragmentManager fragmentManager =
                            ((MainActivity) getActivity()).getFragmentManagerForTab(0);
                    if (fragmentManager == null) {
                        return;
                    }
                    // The guide is marked as seen before it is committed, so later calls from
                    // onPreCreate or from visibility changes will not add it a second time.
                    AppPreferences.getInstance().markHomePageGuideVersion5();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    HighlightGuideFragment fragment = HighlightGuideFragment.newInstance(R.layout.guide_page_of_home_fragment);
                    // The guide highlights the add icon in the top bar.
                    fragment.setTargets(new View[]{addIcon});

                    transaction.replace(R.id.fl_guide_content, fragment);
                    // commitAllowingStateLoss lets the transaction go through even if the activity
                    // has already saved its state by the time the posted runnable runs.
                    transaction.commitAllowingStateLoss();
                }
            });
        }
    }

    public void refreshTransferIcon() {
        // Null before initView has run, for example when an event arrives early.
        if (transferFailedIcon == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the layout around the transfer
        // icon does not shift.
        transferFailedIcon.setVisibility(AppPreferences.getInstance().getTransferFailedTotal() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 展示申请添加团队的通知
     */
    public void showAddTeamNotification() {
        if (applicationLayout == null) {
            return;
        }
        // Stops any running view animation before the margin is read.
        applicationLayout.clearAnimation();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) applicationLayout.getLayoutParams();
        // A top margin of 0 means the notice is already fully shown, so nothing is animated.
        if (layoutParams.topMargin == 0) {
            return;
        }

        if (showAnimator == null) {
            initShowAnimator();
        } else {
            // Drops the listener from the previous call so only one listener writes the margin.
            showAnimator.removeAllUpdateListeners();
        }
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (applicationLayout == null) {
                    return;
                }
                // The animated value is an Integer from ofInt; it is applied as the top margin on
                // each frame.
                layoutParams.topMargin = Integer.parseInt(animator.getAnimatedValue().toString());
                applicationLayout.setLayoutParams(layoutParams);
            }
        });
        showAnimator.start();
    }

    public void hideAddTeamNotification() {
        // A notice that was never made visible has nothing to hide.
        if (applicationLayout == null || applicationLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        applicationLayout.clearAnimation();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) applicationLayout.getLayoutParams();
        // The notice is already at its hidden margin of -45dp.
        if (layoutParams.topMargin == DensityUtils.dpToPx(context, -45)) {
            return;
        }

        if (hideAnimator == null) {
            initHideAnimator();
        } else {
            hideAnimator.removeAllUpdateListeners();
        }
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (applicationLayout == null) {
                    return;
                }
                layoutParams.topMargin = Integer.parseInt(animator.getAnimatedValue().toString());
                applicationLayout.setLayoutParams(layoutParams);
            }
        });
        hideAnimator.start();
    }

    public void updateSwitchMode() {
        // Example: after switching from mode 0 to 3, the list gets 12dp on both sides and the
        // switch icon shows its selected state.
        if (switchMode != 0) {
            // Any non-zero mode adds horizontal padding, which is 12dp as set in onPreCreate. Mode 0
            // uses no padding.
            recyclerView.setPadding(padding, 0, padding, 0);
            switchIcon.setSelected(true);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
            switchIcon.setSelected(false);
        }
    }

    @Override
    public void showApplyResult(boolean refused) {
        // Replaces the spinner started by handleApplication with the result text.
        loadingView.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(refused ? "已拒绝" : "已同意");
    }

    /**
     * Shows the result after agreeing to or refusing an application; assigned in initView.
     */
    private TextView resultText;

    public void handleApplication(boolean refused) {
        if (applicationId == -1) {
            return;
        }
        // Hides both buttons and shows the spinner until the presenter answers through
        // showApplyResult or showApplyError, which prevents a second tap while the request is
        // pending.
        denyButton.setVisibility(View.GONE);
        agreeButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        presenter.operateApply(applicationId, refused);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab logs its click, then moves the indicator and filters by the same index;
            // tv_tab_three maps to 2 and tv_tab_two to 1.
            case R.id.tv_tab_one:
                MobclickAgent.onEvent(context, "homepg_allTab_click");
                tabBar.moveIndicatorTo(0);
                presenter.filterByType(0);
                break;
            case R.id.tv_tab_three:
                MobclickAgent.onEvent(context, "homepg__joinedTab_click");
                tabBar.moveIndicatorTo(2);
                presenter.filterByType(2);
                break;
            case R.id.tv_tab_two:
                MobclickAgent.onEvent(context, "homepg__managedTab_click");
                tabBar.moveIndicatorTo(1);
                presenter.filterByType(1);
                break;

            case R.id.tv_deny:
                handleApplication(true);
                break;
            case R.id.tv_agree:
                handleApplication(false);
                break;
            case R.id.iv_switch:
                MobclickAgent.onEvent(context, "homepg_group_switchViews_click");
                // Toggles only between 0 and 3: any non-zero saved mode goes to 0, and 0 goes to
                // 3.
                if (switchMode != 0) {
                    switchMode = 0;
                } else {
                    switchMode = 3;
                }
                // The new mode is saved, sent to the presenter, and then reflected in padding and
                // icon state.
                AppPreferences.getInstance().setTeamListDisplayType(switchMode);
                presenter.setItemType(switchMode);
                updateSwitchMode();
                break;
            case R.id.iv_right_icon_one:
                MobclickAgent.onEvent(context, "homepg_moreBtn_click");
                ((MainActivity) getActivity()).showAddPopup(view);
                break;
            case R.id.iv_right_icon_two:
                ((MainActivity) getActivity()).openTransferPage();
                break;
            case R.id.iv_create_entry:
                ((MainActivity) getActivity()).openCreateTeamDialog();
                break;
            case R.id.iv_ad_icon:
                // With no ad loaded the click is ignored; it returns instead of reaching the
                // break.
                if (homeBanner == null) {
                    return;
                }
                MobclickAgent.onEvent(context, "floatingWindow_click", homeBanner.getId());
                if (!TextUtils.isEmpty(homeBanner.getUrl())) {
                    UriRouter.openLink(context, homeBanner.getUrl());
                }
                break;
            case R.id.iv_ad_close:
                adContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onPreCreate so no events reach a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the status bar styling from the skin loaded in the last onResume.
            SkinManager.getInstance(context).applyStatusBar(getActivity(), skin);
        } else {
            if (bannerView != null) {
                // The carousel stops while hidden; onResume and onVisibleChanged start it again.
                bannerView.stopAutoPlay();
            }
        }
    }

    /**
     * Delivered on the main thread, so each branch updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) {
            return;
        }
        switch (result.code) {
            case 601:
                // Code 601 reloads only the latest team application.
                presenter.loadLastApplication();
                break;
            case 105:
                // Code 105 reloads teams with false in the current mode and also reloads the
                // latest application.
                presenter.reloadTeams(false, switchMode);
                presenter.loadLastApplication();
                break;
            case 106:
                // Code 106 reloads with true and ends the pull-to-refresh spinner; it is the only
                // place in this fragment that stops it.
                presenter.reloadTeams(true, switchMode);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 220001:
                // Code 220001 updates the transfer-failed badge from preferences.
                refreshTransferIcon();
                break;
            case 102:
                // 依次滚动到下一个置顶位置
                if (!isVisible() || layoutManager == null || recyclerView == null) {
                    return;
                }
                // Stops any fling first so the scroll below is not overridden by momentum.
                recyclerView.stopScroll();
                if (topTeamPositions == null || topTeamPositions.size() < 1) {
                    // With no pinned teams the list just returns to the top.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                    return;
                }
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (switchMode == 3) {
                    // In mode 3 the first visible item is treated as one position later, clamped
                    // to the last item. For example, with firstPosition 4 and 10 items it becomes
                    // 5, but with firstPosition 9 it stays 9.
                    firstPosition = firstPosition + 1 > adapter.getItemCount() - 1 ? firstPosition : firstPosition + 1;
                }
                // When the last item is fully visible the list is at its end, so it wraps to the
                // first pinned team unless the first item is also visible, in which case the whole
                // list fits and nothing moves.
                if (lastPosition == adapter.getItemCount() - 1) {
                    if (firstPosition == 0) {
                        return;
                    }
                    layoutManager.scrollToPositionWithOffset(topTeamPositions.get(0), 0);
                    return;
                }
                int position = -1;
                // Takes the first pinned position, in list order, that is past the first visible
                // item. For example, with [2, 5, 9] and firstPosition 5 it picks 9; with
                // firstPosition 9 none match and the check below wraps to 2.
                for (int temp : topTeamPositions) {
                    if (temp > firstPosition) {
                        position = temp;
                        break;
                    }
                }
                if (position == -1) {
                    position = topTeamPositions.get(0);
                }
                layoutManager.scrollToPositionWithOffset(position, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while the fragment is not in the foreground; onResume restarts it.
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The skin is reloaded on each resume, so changes made elsewhere while the fragment was
        // paused take effect.
        skin = SkinManager.getInstance(context).loadSkin("main_top_bar");

        // The add icon has only a dark variant, while the transfer icon has both dark and light
        // variants for the skin to choose from.
        ImageSkinTarget addTarget = ImageSkinTarget.of(addIcon);
        addTarget.setDarkResId(R.drawable.ic_home_page_bar_add);
        ImageSkinTarget transferTarget = ImageSkinTarget.of(transferIcon);
        transferTarget.setDarkResId(R.drawable.ic_transfer);
        transferTarget.setLightResId(R.drawable.ic_transfer_white);
        SkinManager.getInstance(context).applySkin(getActivity(), skin, appBarLayout, null,
                new ImageSkinTarget[]{addTarget, transferTarget});

        // The toolbar color resource is the default scrim; a skin background color replaces it and
        // is parsed with Color.parseColor, so it must be a color string such as #RRGGBB.
        collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.toolbarColor));
        if (skin != null && skin.getBgColor() != null) {
            collapsingToolbar.setContentScrimColor(Color.parseColor(skin.getBgColor()));
        }

        if (tabViews != null) {
            // Each tab label takes the skin's text color, with toolbarTextColor as the fallback
            // resource.
            for (TextView textView : tabViews) {
                SkinManager.getInstance(context).applyTextColor(skin, textView, R.color.toolbarTextColor);
            }
        }
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }

        // Re-reads the failed-transfer count, which may have changed while the fragment was
        // paused.
        refreshTransferIcon();
    }

    @Override
    public void showApplyError(String msg) {
        // Brings back the agree and deny buttons so the user can retry after the error.
        loadingView.setVisibility(View.GONE);
        denyButton.setVisibility(View.VISIBLE);
        agreeButton.setVisibility(View.VISIBLE);
        showToast(msg);
    }

    @Override
    public void refreshTeamUnread(List<Team> teams) {
        // A null list is ignored and the adapter keeps its current data.
        if (teams != null) {
            adapter.setTeams(teams, searching);
        }
    }

    @Override
    public void showSetReadError(String msg) {
        showToast(msg);
    }

    @Override
    public void showBanners(List<HomeBanner> homeBanners) {
        List<BannerItem> bannerItems = new ArrayList<>();
        // Null or empty input still reaches setData as an empty list, which clears the carousel.
        if (homeBanners != null && homeBanners.size() > 0) {
            LogUtils.log("getBannerSuccess: homeBanners.size = " + homeBanners.size());
            for (HomeBanner homeBanner : homeBanners) {
                // Maps address, link and title into the BannerItem; the click listener reads the
                // link through getLinkUrl and the title for analytics.
                bannerItems.add(new BannerItem(homeBanner.address, homeBanner.link, homeBanner.title));
            }
        } else {
            LogUtils.log("getBannerSuccess: homeBanners null");
        }
        bannerView.setData(bannerItems);
    }

    @Override
    public void onSwitchStickSuccess() {
        // After pinning or unpinning, MainActivity reloads the team list with the same false flag
        // used by pull-to-refresh.
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            if (!activity.isFinishing()) {
                ((MainActivity) activity).refreshTeamList(false);
            }
        }
    }

    @Override
    public void updateMemberCounts(List<Team> teams) {
        if (teams == null) {
            return;
        }
        adapter.setTeams(teams, searching);
    }

    @Override
    protected void onPreInit() {
        // Loads the carousel on every call, but requests the floating ad only until one has been
        // received.
        presenter.loadBanners();
        if (homeBanner == null) {
            // 获取广告
            presenter.loadBanner();
        }
        // Applies padding for the mode read in onPreCreate, which therefore has to run before this
        // method.
        updateSwitchMode();
    }

    @Override
    public void showAllTeams(List<Team> teams) {
        // The empty layout and create entry appear only when not searching; a search with no
        // matches keeps the search bar so the user can change the key.
        if (!searching && (teams == null || teams.size() <= 0)) {
            searchView.setVisibility(View.GONE);
            switchIcon.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            createEntry.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.VISIBLE);
            switchIcon.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            createEntry.setVisibility(View.GONE);
        }
        // Runs in both branches, so an empty result still clears the adapter.
        adapter.setTeams(teams, searching);
    }

    @Override
    protected void onPreCreate() {
        // Each swipe menu button is 80dp wide.
        int menuWidth = DensityUtils.dpToPx(context, 80);
        padding = DensityUtils.dpToPx(context, 12);
        switchMode = AppPreferences.getInstance().getTeamListDisplayType();
        // Balanced by the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        // Created before the listeners below because they call it.
        presenter = new HomeRouter(this);

        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int adapterPosition) {
                // Menus are built per row; only teams with itemType 0 get the two buttons, and
                // other rows swipe to nothing.
                Team team = adapter.getTeam(adapterPosition);
                if (team.itemType != 0) {
                    return;
                }

                SwipeMenuItem setTop = new SwipeMenuItem(context);
                setTop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                setTop.setWidth(menuWidth);
                setTop.setTextSize(12);
                // The label follows the current pin state, and the click handler sends the
                // opposite state.
                setTop.setText(team.isStick == 1 ? "取消置顶" : "置顶");
                setTop.setTextColorResource(R.color.white);
                setTop.setBackgroundColorResource(R.color.item_swipe_menu_origin);
                rightMenu.addMenuItem(setTop);

                SwipeMenuItem setReadAll = new SwipeMenuItem(context);
                setReadAll.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                setReadAll.setWidth(menuWidth);
                setReadAll.setTextSize(12);
                setReadAll.setText("全部已读");
                setReadAll.setTextColorResource(R.color.white);
                setReadAll.setBackgroundColorResource(R.color.item_swipe_menu_yellow);
                rightMenu.addMenuItem(setReadAll);
            }
        });
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // Closes the menu before acting so it does not stay open when the list data
                // changes.
                menuBridge.closeMenu();
                Team team = adapter.getTeam(adapterPosition);
                if (team == null) {
                    return;
                }
                // Menu position 0 is the pin button, because it is added to rightMenu first; any
                // other position is mark-all-read.
                if (menuBridge.getPosition() == 0) {
                    // 置顶/取消置顶
                    presenter.switchStick(team.isStick != 1, team.quqiId);
                } else {
                    // 全部已读
                    presenter.markRead(adapterPosition);
                }
            }
        });
        recyclerView.setOnItemClickListener(new com.yanzhenjie.recyclerview.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps that end a swipe gesture.
                if (adapter.isSwiping()) {
                    return;
                }
                Team team = adapter.getTeam(position);
                // Only item types 0 and 3 open a team; other rows, such as headers, ignore taps.
                if (team == null || (team.itemType != 0 && team.itemType != 3)) {
                    return;
                }
                // Teams of type 21 log a different analytics event, but both kinds open the same
                // file list.
                MobclickAgent.onEvent(context, team.type == 21 ? "homepg_enterSuperGroup_click" : "homepg_enterOtherGroup_click");
                // The file list screen receives the team id and name as QUQI_ID and DIR_NAME.
                ARouter.getInstance().build("/app/superFileListActivity")
                        .withLong("QUQI_ID", team.quqiId)
                        .withString("DIR_NAME", team.name)
                        .navigation();
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // On each touch down the adapter resets its swipe flag; when the touch lands on a
                // row, menus open on other rows are closed. Returning super's result leaves the
                // touch to the list.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    adapter.resetSwipe();
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        adapter.updateSwipeState();
                        int position = recyclerView.getChildLayoutPosition(child);
                        adapter.closeSwipeIfOther(position);
                    }
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });
        // Starts empty with the saved mode; data arrives later through the setTeams callbacks. The
        // span lookup from initView needs this adapter before layout.
        adapter = new TeamListAdapter(context, new ArrayList<>(), switchMode);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int btnType) {
                Team team = adapter.getTeam(position);
                if (team == null) {
                    return;
                }
                if (searchView != null) {
                    searchView.hideKeyboard();
                }

                // btnType 0 opens the team menu. For non-admins the presenter first checks whether
                // adding members is allowed, while admins go straight to the action sheet with
                // inviting enabled.
                switch (btnType) {
                    case 0:
                        if (team.isAdmin != 1) {
                            presenter.loadAddMemberOnOff(team.quqiId, position);
                        } else {
                            showTeamActionSheet(team.quqiId, true, position);
                        }
                        break;
                    case 1:
                        // 置顶/取消置顶
                        presenter.switchStick(team.isStick != 1, team.quqiId);
                        break;
                    case 2:
                        // Passes the adapter position, not the team id, to the presenter.
                        presenter.markRead(position);
                        break;
                    default:
                        break;
                }
            }
        });
        searchView.setOnSearchViewListener(new SearchListener() {
            @Override
            public void onFocusChange(boolean focused) {

            }

            @Override
            public void onSearch(String key, boolean close) {
                MobclickAgent.onEvent(context, "homepg_searchForGroup_click");
                // The mask shows only while the search is open with an empty key.
                searchView.setMaskVisible(!close && TextUtils.isEmpty(key));
                searching = !TextUtils.isEmpty(key);
                presenter.filterTeams(key);
                if (refreshLayout != null) {
                    // Pull-to-refresh is disabled while the search is open and enabled again when
                    // it closes.
                    refreshLayout.setEnabled(close);
                }
            }
        });
        searchView.setMaskLayer(rootView.findViewById(R.id.mask_layer));
        // Hides the mask one second after setup, in case it was shown during initialization.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.setMaskVisible(false);
            }
        }, 1000);
        denyButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        bannerView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onItemClick(BannerItem bannerItem) {
                if (bannerItem == null) {
                    return;
                }
                if (bannerItem.getTitle() != null) {
                    // The banner title is sent as the analytics event value.
                    MobclickAgent.onEvent(context, "homepg_banner_click", bannerItem.getTitle());
                }
                if (bannerItem != null && !TextUtils.isEmpty(bannerItem.getLinkUrl())) {
                    // 此处进入 Banner Item 路由
                    UriRouter.openLink(context, bannerItem.getLinkUrl());
                }
            }
        });
        addIcon.setOnClickListener(this);
        // Looks up the same view as transferIcon by its id.
        rootView.findViewById(R.id.iv_right_icon_two).setOnClickListener(this);
        createEntry.setOnClickListener(this);
        adIcon.setOnClickListener(this);
        adCloseIcon.setOnClickListener(this);

        // Tries to show the guide once views and listeners are ready; onVisibleChanged tries again
        // later.
        showGuide();

        // Pull-to-refresh asks MainActivity to reload the teams; the spinner is stopped by the 106
        // event handler.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsUtil.logEvent(context, "homePage_dropdownRefresh");
                Activity activity = getActivity();
                if (activity instanceof MainActivity) {
                    if (!activity.isFinishing()) {
                        ((MainActivity) activity).refreshTeamList(false);
                    }
                }
            }
        });
    }

    @Override
    public void showTeamCount(int count, int adminCount) {
        // Counts of all teams and of managed teams, passed to the adapter.
        adapter.setCounts(count, adminCount);
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void refreshTeams(List<Team> teams) {
        // Closes an open rename dialog and drops the reference before updating the list.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        adapter.setTeams(teams, searching);
    }

    @Override
    public void showTeams(List<Team> teams) {
        // Only switches to the list layout when teams arrive; it never shows the empty state,
        // which is left to showAllTeams.
        if (teams != null) {
            adapter.setTeams(teams, searching);
            if (teams.size() > 0) {
                searchView.setVisibility(View.VISIBLE);
                switchIcon.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                createEntry.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // The guide and the carousel are triggered on every visibility change, both when shown and
        // when hidden.
        showGuide();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }

        if (isVisibleToUser) {
            // Guarded because this callback may fire before onPreCreate has created the presenter.
            if (presenter != null)
                presenter.loadBanners();
        } else {
            // When the fragment is hidden, team state and member info are reloaded with false.
            presenter.loadTeamsState(false);
            presenter.loadMemberInfo(false);
        }
    }

    @Override
    public void updateTeamItemType(List<Team> data) {
        adapter.setTeams(data, searching);
    }

    public void showTeamDialog(long quqiId) {
        // Opens the share window for the team over the whole activity window.
        ShareInfo info = new ShareInfo(quqiId);
        ShareWindow.ShareWindowBuilder builder = new ShareWindow.ShareWindowBuilder(getActivity());
        builder.setData(info);
        builder.showAtView(getActivity().getWindow().getDecorView());
    }

    public void showRenameDialog(String name, int position) {
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle("修改群名称");
        builder.setText(name);
        builder.setHint(R.string.team_nam_hint);
        // Names are limited to 10 characters.
        builder.setMaxLength(10);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(final InputDialog baseDialog, String key) {
                // An empty name keeps the dialog open with an error, and nothing is sent.
                if (TextUtils.isEmpty(key)) {
                    baseDialog.showError("群组名不能为空!");
                    return;
                }
                // The result comes back through refreshTeams, which dismisses the dialog, or
                // showNameEditError, which shows the message in it.
                presenter.modifyTeamName(position, key);
            }

            @Override
            public void onCancel() {

            }
        });
        // Kept so later callbacks can close the dialog or show errors in it.
        dialog = builder.show();
    }

    @Override
    public void showLastApplication(TeamApplicationRes res) {
        if (applicationLayout == null) {
            return;
        }
        // Any missing piece (response, application, applicant name or group name) hides the notice
        // instead of showing partial text.
        if (res == null || res.application == null ||
                TextUtils.isEmpty(res.application.applicantName) ||
                TextUtils.isEmpty(res.application.groupName)
        ) {
            hideAddTeamNotification();
        } else {
            // Resets the notice to its buttons state, clearing a spinner or result left by an
            // earlier application.
            applicationLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            resultText.setVisibility(View.GONE);
            denyButton.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.VISIBLE);
            applicationDetail.setText(getString(R.string.team_application_popup, res.application.applicantName, res.application.groupName));
            // Stored so the agree and deny buttons act on this application.
            applicationId = res.application.applicationId;
            showAddTeamNotification();
        }
    }

    @Override
    public void showBanner(HomeBanner banner) {
        // A null banner or one without an image leaves the current ad unchanged.
        if (banner != null && !TextUtils.isEmpty(banner.getImgUrl())) {
            homeBanner = banner;
            adContainer.setVisibility(View.VISIBLE);
            GlideHelper.getGlideRequests(context).load(banner.getImgUrl()).into(adIcon);
        }
    }

    // 重命名失败，弹窗提示
    @Override
    public void showNameEditError(int code, String msg) {
        // The message appears only inside a rename dialog that is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.showError(msg);
        }
        // This error code also logs a separate analytics event.
        if (code == 700003) {
            AnalyticsUtil.logEvent(context, "groupName_change_illegal");
        }
    }

    @Override
    public void showTeamInfo(long quqiId, TeamInfo info) {
        // A team that has reached or passed its member limit gets the invite dialog in
        // invite-by-link mode. Otherwise the loading indicator is hidden and the share window
        // opens.
        if (info != null && info.userCount >= info.maxUserCount) {
            InviteDialog builder = new InviteDialog(context);
            builder.setTeamId(quqiId);
            builder.setInviteByLink(true);
            builder.show();
        } else {
            hideLoading();
            showTeamDialog(quqiId);
        }
    }

    @Override
    public void showUnreadSummary(int unreadCount, List<Integer> topTeams, List<Team> teams) {
        if (teams == null) {
            return;
        }
        adapter.setTeams(teams, searching);
        // Stored for the pinned-team jumps in the 102 event handler.
        topTeamPositions = topTeams;

        Activity activity = getActivity();
        // The tab badge is updated only while the fragment's user-visible hint is set.
        if (getUserVisibleHint() && activity instanceof MainActivity) {
            if (!activity.isFinishing()) {
                ((MainActivity) activity).updateTabMsgCount(0, unreadCount);
            }
        }
    }

    @Override
    public void showTeamActionSheet(final long quqiId, boolean allowAddMember, final int position) {
        if (getActivity() == null) {
            return;
        }

        // The team is looked up by id from the session rather than from the adapter, and a missing
        // team means no sheet appears.
        final Team team = SessionManager.getInstance().getTeamById(quqiId);
        if (team == null) {
            return;
        }

        ActionSheetPopup.Builder builder = new ActionSheetPopup.Builder(context);
        // Admins get rename, and upgrade unless the disabled option is on or the team is already
        // type 21.
        if (team.isAdmin == 1) {
            BannerBuilder builderItem;

            builderItem = BannerBuilder.create();
            builderItem.setTitle("reName");
            builderItem.setSubtitle("重命名");
            builder.addItem(builderItem);

            if (!AppPreferences.getInstance().isDisabledOptionOn() && team.type != 21) {
                builderItem = BannerBuilder.create();
                builderItem.setTitle("upgradeTeam");
                builderItem.setSubtitle("升级群组");
                builder.addItem(builderItem);
            }
        }
        if (allowAddMember) {
            BannerBuilder builderItem;
            builderItem = BannerBuilder.create();
            builderItem.setTitle("inviteMember");
            builderItem.setSubtitle("邀请成员");
            builder.addItem(builderItem);
        }
        // Pin or unpin and settings are added for every team, so the sheet always ends with these
        // two items.
        BannerBuilder builderItem;
        builderItem = BannerBuilder.create();
        builderItem.setTitle("switchStick");
        builderItem.setSubtitle(team.isStick == 1 ? "取消置顶" : "置顶群组");
        builder.addItem(builderItem);

        builderItem = BannerBuilder.create();
        builderItem.setTitle("teamSetting");
        builderItem.setSubtitle("群组设置");
        builder.addItem(builderItem);

        // The callback receives the item title as its key, which is mapped to a type index; an
        // unknown key gives -1 and does nothing.
        builder.setCallback(new TextCallback() {
            @Override
            public void onText(String key) {
                int type = -1;
                switch (key) {
                    case "reName":
                        type = 0;
                        break;
                    case "upgradeTeam":
                        type = 1;
                        break;
                    case "inviteMember":
                        type = 2;
                        break;
                    case "switchStick":
                        type = 3;
                        break;
                    case "teamSetting":
                        type = 4;
                        break;
                    default:
                        break;
                }

                switch (type) {
                    case 0:
                        // Checks admin status again before renaming; non-admins get a toast.
                        if (team.isAdmin != 1) {
                            showToast("非管理员不可编辑");
                        } else {
                            showRenameDialog(team.name, position);
                        }
                        break;
                    case 1:
                        AnalyticsUtil.logEvent(context, "homepg_ordinaryGroup_upGradeBtn_click");
                        TeamUpgradeDialog.Builder builder = new TeamUpgradeDialog.Builder(context);
                        builder.setTeamId(team.quqiId);
                        // The dialog itself does not refresh; on success the presenter marks the
                        // row at this position as invalid.
                        builder.setNeedRefresh(false);
                        builder.setUpgradeListener(new OnUpgradeListener() {
                            @Override
                            public void onUpgradeSuccess() {
                                presenter.markTeamInvalid(position);
                            }
                        });
                        builder.show();
                        break;
                    case 2:
                        ChannelTracker.trackEvent(context, "teamInvitePopup");
                        MobclickAgent.onEvent(context, "homepg_group_actionSheet_invite_click");
                        // Loads the team info; the result returns through showTeamInfo, which
                        // picks either the invite dialog or the share window.
                        presenter.loadTeamInfo(team.quqiId);
                        break;
                    case 3:
                        // 置顶 / 取消置顶
                        presenter.switchStick(team.isStick != 1, team.quqiId);
                        break;
                    case 4:
                        // 群组设置
                        ARouter.getInstance().build("/app/superTeamSettings")
                                .withLong("QUQI_ID", team.quqiId)
                                .navigation();
                        break;
                    default:
                        break;
                }
            }
        });
        ActionSheetPopup banner = builder.build();
        // The sheet is anchored to the bottom of the activity's decor view.
        banner.showAtBottom(getActivity().getWindow().getDecorView());
    }
}
