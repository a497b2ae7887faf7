/*
 * Shows a swipeable full-screen pager of pictures and videos taken from MediaPreviewManager, with
 * share, download or transfer-out, and delete tabs below. loadContent builds one PictureDetail per
 * selected item, including three server URLs each, hands the list to MediaPreviewAdapter, and
 * wires up the page, tab and adapter callbacks. openPicIndex is the shared cursor: almost every
 * handler reads pictureList at that index, and only onPageSelected and removeMedia move it after
 * start-up. File actions go through DocPreviewPresenter. EventBus messages remove items or update
 * tokens, and lifecycle and rotation changes reach the current PictureView as numeric states.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.ETabView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.MessageEvent;
import com.alranix.quqioffice.event.NodeEvent;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.PictureDetail;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.UpdateAccessToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.common.DocPreviewModel;
import com.alranix.quqioffice.pages.docPreview.common.DocPreviewPresenter;
import com.alranix.quqioffice.pages.docPreview.common.DocPreviewView;
import com.alranix.quqioffice.user.UserManager;
import com.alranix.quqioffice.utils.CommonUtils;
import com.alranix.quqioffice.utils.page.PageRegistry;
import com.alranix.quqioffice.widget.FixedViewPager;
import com.alranix.quqioffice.widget.speed.OnSpeedRateSelectListener;
import com.alranix.quqioffice.widget.speed.SpeedRatePopup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lib.base.common.listener.OnItemClickListener;
import lib.base.common.log.LogUtils;
import lib.base.core.utils.ScreenUtils;

@Route(path = "/app/docMediaPreview")
public class MediaPreviewActivity extends BaseActivity implements DocPreviewView {
    /**
     * Index of the page on screen. It starts from the launch extra, is reset to 0 in loadContent
     * when out of range, and later follows onPageSelected and removeMedia.
     */
    @Autowired(name = "open_pic_index")
    public int openPicIndex;
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;
    /**
     * In private-space mode the share tab is hidden, tab positions are shifted in onTabAction, and
     * download becomes transfer out.
     */
    @Autowired(name = "isPrivateSpaceMode")
    public boolean isPrivateSpaceMode;

    private FixedViewPager viewPager;
    private TabLayout tabLayout;

    private ETabView downloadTab;
    private ETabView shareTab;
    private ETabView deleteTab;
    private MediaPreviewAdapter adapter;

    /**
     * Items read from MediaPreviewManager. pictureList is built from them in the same order, so
     * their indices line up.
     */
    List<SelectMedia> selectMediaList;
    private List<PictureDetail> pictureList;
    private int screenWidth, screenHeight;
    /**
     * Playback rate shared by all pages. The last rate picked in the popup becomes the popup's
     * starting value next time and is copied into the current item.
     */
    public float speedRate = 1f;
    private SpeedRatePopup speedRatePopup;
    private DocPreviewPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.media_preview_page_layout;
    }

    @Override
    protected void updatePresenterDetail() {
        super.updatePresenterDetail();

        // Acts only when the index lies inside the list, so an empty selection leaves the
        // presenter without a detail.
        if (pictureList != null && pictureList.size() > openPicIndex) {
            final PictureDetail detail = pictureList.get(openPicIndex);
            if (presenter != null) {
                presenter.applyDocDetail(new DocDetail(detail.quqiId,
                        detail.nodeId,
                        detail.parentId,
                        detail.title,
                        detail.suffix,
                        detail.fileType,
                        detail.version,
                        detail.size,
                        detail.updateTime,
                        detail.isCollect));
            }
        }
    }

    public void toggleToolbar() {
        // The title bar and the bottom tabs always switch together, so each tap on the media hides
        // both or shows both.
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCollect(boolean isCollect) {
        if (pictureList == null) {
            return;
        }
        // Stores 1 or 0 on the current item so the collect state is still there when the user
        // pages back to it. Calls made while pictureList is still null are ignored.
        if (pictureList.size() > openPicIndex) {
            PictureDetail detail = pictureList.get(openPicIndex);
            if (detail == null) {
                return;
            }
            detail.isCollect = isCollect ? 1 : 0;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void initData() {
        presenter = DocPreviewPresenter.create(this,
                new DocPreviewModel(this),
                requestToken);
    }

    @Override
    protected void initViews() {
        // Injection has to run before setupToolbar, which reads isPrivateSpaceMode from the launch
        // extras.
        ARouter.getInstance().inject(this);

        setupToolbar(isPrivateSpaceMode);
        titleBar.setRightIcon(R.drawable.ic_more_white);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.bottom_tab_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, and only while a current item exists. The result Intent
        // itself is passed on to the presenter.
        if (requestCode == 2) {
            if (pictureList == null) {
                return;
            }
            if (pictureList.size() > openPicIndex) {
                PictureDetail detail = pictureList.get(openPicIndex);
                if (presenter == null || detail == null) {
                    return;
                }
                presenter.handleActivityResult(data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Window window = getWindow();
        // Refreshes the stored screen size. The adapter received the earlier values in loadContent
        // and is not given these.
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Landscape sets fullscreen and locks paging, so swipes stay on the current media. Any
        // other orientation clears both. The current page is sent state 20 or 21 to match.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.log("onConfigurationChanged: 现在是横屏.........");
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (viewPager != null) {
                viewPager.setScrollEnable(false);
            }

            if (adapter != null && pictureList != null && pictureList.size() > openPicIndex) {
                View v = adapter.getCurrentView();
                if (v instanceof PictureView) {
                    PictureView videoView = (PictureView) v;
                    videoView.onStateChange(20);
                }
            }

        } else {
            LogUtils.log("onConfigurationChanged: 现在是竖屏..........");
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (viewPager != null) {
                viewPager.setScrollEnable(true);
            }

            if (adapter != null && pictureList != null && pictureList.size() > openPicIndex) {
                View v = adapter.getCurrentView();
                if (v instanceof PictureView) {
                    PictureView videoView = (PictureView) v;
                    videoView.onStateChange(21);
                }
            }
        }

        // A popup that is open is told whether the new layout is portrait.
        if (speedRatePopup != null && speedRatePopup.isShowing()) {
            speedRatePopup.updateOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        //解除注册
        PageRegistry.unregister(10001);
        // Releases the registry id that loadContent registers, and then drops the list and adapter
        // so later callbacks stop at their null checks. The shared selection in
        // MediaPreviewManager is also cleared.
        EventBus.getDefault().unregister(this);
        pictureList = null;
        adapter = null;
        MediaPreviewManager.clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Codes 207 and 230 remove the item named in a NodeEvent, 110 stores a refreshed chat
        // token on the matching item, and 11001 forwards state 100 to the current page. Any other
        // code is ignored.
        switch (event.code) {
            case 207:
            case 230:
                NodeEvent taskInfo = (NodeEvent) event.data;
                if (taskInfo == null) {
                    return;
                }
                // The node id arrives as a string. A value that is not a decimal long makes
                // parseLong throw NumberFormatException.
                removeMedia(taskInfo.getQuqiId(), Long.parseLong(taskInfo.getNodeId()));
                break;

            case 110:
                if (pictureList == null) {
                    return;
                }
                UpdateAccessToken token = (UpdateAccessToken) event.data;
                if (token == null) return;
                for (PictureDetail video : pictureList) {
                    // Only items with a positive quqiId and a non-negative nodeId can match. The
                    // first match is updated and the handler returns at once.
                    if (video.quqiId > 0 && video.nodeId >= 0
                            && video.quqiId == token.quqiId
                            && video.nodeId == token.nodeId) {
                        video.chatGroupId = token.groupId;
                        video.chatToken = token.token;
                        return;
                    }
                }
                break;

            case 11001:
                if (pictureList == null || pictureList.size() <= openPicIndex
                        || adapter == null) return;
                View v = adapter.getCurrentView();
                if (v instanceof PictureView) {
                    PictureView videoView = (PictureView) v;
                    videoView.onStateChange(100);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing sends state 3 to the current page. The call is skipped while no adapter or
        // current item exists.
        if (adapter == null || pictureList == null || pictureList.size() <= openPicIndex) {
            return;
        }
        View v = adapter.getCurrentView();
        if (v instanceof PictureView) {
            PictureView videoView = (PictureView) v;
            videoView.onStateChange(3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resuming sends state 2 to the current page, guarded the same way as onPause.
        if (adapter == null || pictureList == null || pictureList.size() <= openPicIndex) {
            return;
        }
        View v = adapter.getCurrentView();
        if (v instanceof PictureView) {
            PictureView videoView = (PictureView) v;
            videoView.onStateChange(2);
        }
    }

    /**
     * Sends the item to the presenter, then enables the actions from its isExist flag. Share also
     * needs private-space mode to be off.
     */
    public void updateDetailUi(PictureDetail detail) {
        if (detail == null) return;
        if (presenter != null) {
            presenter.updateDocDetail(new DocDetail(detail.quqiId,
                    detail.nodeId,
                    detail.parentId,
                    detail.title,
                    detail.suffix,
                    detail.fileType,
                    detail.version,
                    detail.size,
                    detail.updateTime,
                    detail.isCollect));
        }
        LogUtils.log("updateCurrentData: exist = " + detail.isExist);
        titleBar.getRightIcon().setVisibility(View.VISIBLE);
        titleBar.getRightIcon().setEnabled(detail.isExist);
        titleBar.getRightIcon().setEnabled(true);
        downloadTab.setTabEnabled(detail.isExist);
        shareTab.setTabEnabled(!isPrivateSpaceMode && detail.isExist);
        deleteTab.setTabEnabled(detail.isExist);
    }

    @Override
    protected void loadContent() {
        // Read once and handed to the adapter. Later rotations are handled through
        // onConfigurationChanged.
        boolean isHorizontal = CommonUtils.isHorizontalScreen();

        // Registered here and unregistered in onDestroy. onMessageEvent is delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        pictureList = new ArrayList<>();
        selectMediaList = MediaPreviewManager.getSelectMediaList();
        // With no selected media, the pager gets an empty adapter and a fixed title, and the
        // method returns early. No tabs, listeners, page registration or page-change handling are
        // set up in that case.
        if (selectMediaList.size() < 1) {
            adapter = new MediaPreviewAdapter(this, pictureList,
                    screenHeight,
                    screenWidth,
                    isHorizontal,
                    openPicIndex,
                    isPrivateSpaceMode,
                    requestToken);
            viewPager.setAdapter(adapter);
            titleBar.setTitle("图片查阅");
            return;
        }
        PictureDetail p;
        for (SelectMedia pic : selectMediaList) {
            p = new PictureDetail(pic.getQuqiId(),
                    pic.getNodeId(),
                    pic.getTitle(),
                    pic.isImg());
            // Each item gets three URLs that differ only in the endpoint path: a thumbnail, the
            // full preview and a middle-sized picture. All three share the parameters built from
            // the ids and requestToken.
            p.thumbUrl = ApiUrl.getHost() + "/api/doc/getDownloadThumbnail" + CommonUtils.buildDocParams(pic.getQuqiId(),
                    pic.getTreeId(),
                    pic.getNodeId(),
                    requestToken);
            p.orgUrl = ApiUrl.getHost() + "/api/doc/getPreview" + CommonUtils.buildDocParams(pic.getQuqiId(),
                    pic.getTreeId(),
                    pic.getNodeId(),
                    requestToken);
            p.compUrl = ApiUrl.getHost() + "/api/doc/getDownloadMiddlePic" + CommonUtils.buildDocParams(pic.getQuqiId(),
                    pic.getTreeId(),
                    pic.getNodeId(),
                    requestToken);
            pictureList.add(p);
        }
        // A launch index that is out of range falls back to the first item. For example, index 7
        // with 5 items opens item 0.
        if (openPicIndex >= pictureList.size()) {
            openPicIndex = 0;
        }
        titleBar.setTitle(pictureList.get(openPicIndex).title);

        PageRegistry.register(10001);

        adapter = new MediaPreviewAdapter(this, pictureList,
                screenHeight,
                screenWidth,
                isHorizontal,
                openPicIndex,
                isPrivateSpaceMode,
                requestToken);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages loaded on each side of the current one.
        viewPager.setOffscreenPageLimit(3);//设置预加载页面的个数
        viewPager.setCurrentItem(openPicIndex);
        // The listener is added after setCurrentItem, so the opening page does not fire
        // onPageSelected. Its title is set directly above instead.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pictureList == null || pictureList.size() <= openPicIndex) {
                    return;
                }

                // openPicIndex still holds the page being left at this point. So the first event
                // carries the old item, and the second event, sent after the index moves, carries
                // the new one.
                PictureDetail pictureDetail = pictureList.get(openPicIndex);
                if (pictureDetail != null) {
                    EventBus.getDefault().post(new MessageEvent<>(-100002,
                            pictureDetail));
                }

                openPicIndex = position;
                PictureDetail detail = pictureList.get(openPicIndex);
                if (detail == null) return;
                EventBus.getDefault().post(new MessageEvent<>(-100001,
                        detail));
                titleBar.setTitle(detail.title);
                updateDetailUi(detail);
                // Images show any stored load error and send a ViewImage analytics event with the
                // user, time, ids and suffix. Videos skip both.
                if (!detail.isVideo()) {
                    showErrorIfAny(detail);
                    // 友盟统计 ViewImage
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("passport_id", "" + UserManager.getInstance().getPassportId());
                    eventMap.put("time", System.currentTimeMillis() + "");
                    eventMap.put("quqi_id", detail.quqiId + "");
                    eventMap.put("node_id", detail.nodeId + "");
                    eventMap.put("suffix", detail.suffix);
                    MobclickAgent.onEvent(context, "ViewImage", eventMap);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabAction(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting runs the same action because TabLayout keeps the last tapped tab
            // selected. Without this, a second tap on that tab would do nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabAction(tab);
            }
        };
        // All three tabs start disabled. updateDetailUi enables them once the current item's
        // detail is known.
        shareTab = new ETabView(context);
        shareTab.setTitle(R.string.share);
        shareTab.setIcon(R.drawable.selector_pic_share_icon);
        shareTab.setTabEnabled(false);

        downloadTab = new ETabView(context);
        downloadTab.setTitle(isPrivateSpaceMode ? R.string.transfer_out : R.string.download);
        downloadTab.setIcon(isPrivateSpaceMode ? R.drawable.file_operation_transfer_out_white : R.drawable.selector_pic_download_icon);
        downloadTab.setTabEnabled(false);
        deleteTab = new ETabView(context);
        deleteTab.setTitle(R.string.delete);
        deleteTab.setIcon(R.drawable.selector_pic_delete_icon);
        deleteTab.setTabEnabled(false);

        // Without the share tab in private-space mode, download and delete sit at positions 0 and
        // 1.
        if (!isPrivateSpaceMode) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(shareTab));
        }
        tabLayout.addTab(tabLayout.newTab().setCustomView(downloadTab));
        tabLayout.addTab(tabLayout.newTab().setCustomView(deleteTab));
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toggleToolbar();
            }
        });

        adapter.setCallback(new MediaPreviewCallback() {
            @Override
            public void onLoaded(int position) {
                // Callbacks from pages other than the current one are ignored, since preloaded
                // neighbours load as well.
                if (position != openPicIndex) return;
                if (pictureList != null && pictureList.size() > openPicIndex) {
                    PictureDetail media = pictureList.get(openPicIndex);
                    showErrorIfAny(media);
                }
            }

            @Override
            public void onDetailChanged(int position) {
                if (position != openPicIndex) return;
                if (pictureList != null && pictureList.size() > openPicIndex) {
                    PictureDetail detail = pictureList.get(openPicIndex);
                    updateDetailUi(detail);
                }
            }

            @Override
            public void showToast(String msg) {
                MediaPreviewActivity.this.showToast(msg);
            }

            @Override
            public void onSpeedRateClick() {
                // The popup opens at the last chosen rate. A selection updates the shared rate and
                // the current item, then posts event -100003 with that item.
                SpeedRatePopup.Builder chooseSpeedRate = new SpeedRatePopup.Builder(context);
                chooseSpeedRate.setSpeedRate(speedRate);
                chooseSpeedRate.setOnSpeedRateSelectListener(new OnSpeedRateSelectListener() {
                    @Override
                    public void onSpeedRateSelected(float speed) {
                        speedRate = speed;
                        if (pictureList == null) {
                            return;
                        }
                        if (pictureList.size() > openPicIndex) {
                            PictureDetail detail = pictureList.get(openPicIndex);
                            if (detail == null) return;
                            detail.speedRate = speedRate;
                            EventBus.getDefault().post(new MessageEvent<>(-100003,
                                    detail));
                        }
                    }
                });
                // Kept so that a rotation can re-orient the popup while it is showing.
                speedRatePopup = chooseSpeedRate.show(getWindow().getDecorView());
            }
        });
    }

    public void onTabAction(TabLayout.Tab tab) {
        // Disabled tabs, and items whose file no longer exists, do nothing.
        if (tab == null || tab.getCustomView() == null
                || !tab.getCustomView().isEnabled()) {
            return;
        }
        PictureDetail detail = pictureList.get(openPicIndex);
        if (detail == null || !detail.isExist) {
            return;
        }
        int position = tab.getPosition();
        //私有空间时没有分享的按钮
        if (isPrivateSpaceMode) {
            // Maps private-space positions onto the normal layout. Download tab 0 becomes 1 and
            // delete tab 1 becomes 2; the normal layout keeps share 0, download 1 and delete 2.
            position ++;
        }
        switch (position) {
            case 0://分享
                if (presenter != null) {
                    presenter.share();
                }
                break;
            case 1:
                // In private space, position 1 is the transfer-out tab, which matches the title
                // given to downloadTab in loadContent.
                if (isPrivateSpaceMode) {
                    //转出
                    if (presenter != null) {
                        presenter.transferOut();
                    }
                    break;
                }
                //下载
                if (presenter != null) {
                    presenter.download();
                }
                break;
            case 2://删除
                if (presenter != null) {
                    presenter.delete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void removeMedia(long quqiId, long nodeId) {
        // With one item or none left, the page closes instead of showing an empty pager.
        if (pictureList != null && pictureList.size() > 1) {
            Iterator<PictureDetail> iterator = pictureList.iterator();
            PictureDetail media;
            while (iterator.hasNext()) {
                media = iterator.next();
                if (media.quqiId == quqiId && media.nodeId == nodeId) {
                    // Only the first item whose two ids both match is removed.
                    iterator.remove();
                    break;
                }
            }
            // The adapter is refreshed before getCurrentItem is read, so openPicIndex follows
            // whatever page the pager now shows. The title and the presenter are then updated from
            // that item.
            adapter.updateData(pictureList, -1);
            openPicIndex = viewPager.getCurrentItem();
            if (presenter != null) {
                PictureDetail detail = pictureList.get(openPicIndex);
                titleBar.setTitle(detail.title);
                presenter.updateDocDetail(new DocDetail(detail.quqiId,
                        detail.nodeId,
                        detail.parentId,
                        detail.title,
                        detail.suffix,
                        detail.fileType,
                        detail.version,
                        detail.size,
                        detail.updateTime,
                        detail.isCollect));
            }
        } else {
            finish();
        }
    }

    public void showErrorIfAny(PictureDetail detail) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(detail.errorMsg)) {
            showToast(detail.errorMsg);
        }
    }

    @Override
    public void renameMedia(long quqiId, long nodeId, String newName) {
        // Empty names and empty lists are ignored. Only the first item with both ids matching is
        // renamed, and the title bar changes only when that item is the one on screen.
        if (TextUtils.isEmpty(newName) || pictureList == null
                || pictureList.size() <= 0) return;
        int index = 0;
        for (PictureDetail video : pictureList) {
            if (video.quqiId == quqiId
                    && video.nodeId == nodeId) {
                video.title = newName;
                if (index == openPicIndex) {
                    titleBar.setTitle(newName);
                }
                return;
            }
            index ++;
        }
    }
}
