/*
 * Runs a full-screen pager that previews a list of cloud pictures and videos, with a bottom action
 * bar, title-bar menus and a loading overlay. initViews injects the routed extras and finds views.
 * loadPictures then reads the JSON list stored in preferences under picDataKey, builds
 * PictureDetail items with their URLs, and wires the pager, the tabs and the adapter callbacks.
 * picIndex is the shared cursor: actions, callbacks and event handlers read
 * pictures.get(picIndex), and onPageSelected moves it. The activity registers on EventBus in
 * loadPictures and unregisters in onDestroy, which also clears the list, the adapter and the
 * stored JSON.
 */
package com.alranix.quqioffice.pages.docPreview.picPreview;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.ETabView;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.account.AccountManager;
import com.alranix.quqioffice.db.GreenDaoHelper;
import com.alranix.quqioffice.event.MessageEvent;
import com.alranix.quqioffice.helper.CommonUtils;
import com.alranix.quqioffice.helper.PreferenceHelper;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PictureDetail;
import com.alranix.quqioffice.model.SelectPic;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.UpdateAccessToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPicker;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.widget.FixedViewPager;
import com.alranix.quqioffice.widget.share.ShareDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.common.core.listener.OnTapListener;
import lib.common.core.log.LogUtil;
import lib.common.widget.listener.OnItemClickListener;
import lib.common.widget.listener.OnMenuItemClickListener;
import lib.common.widget.menu.MenuItemView;
import lib.common.widget.popup.MenuPopup;
import lib.common.widget.sheet.BottomSheet;
import lib.common.widget.sheet.SheetItem;
import lib.common.widget.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/docMediaPreview")
public class PicPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Start page. The injector keeps the default 0 when the extra is missing, and loadPictures
     * resets it to 0 when it is past the end of the list.
     */
    @Autowired(name = "open_pic_index")
    public int picIndex;
    /**
     * Preference key whose value is the JSON list of SelectPic entries; onDestroy removes that
     * entry.
     */
    @Autowired(name = "open_pic_data_KEY")
    public String picDataKey;
    /**
     * Passed into every built URL query, into the adapter and into the cloud directory picker
     * config.
     */
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;
    /**
     * When true, the download tab becomes a transfer-out action and share, collect and commit stay
     * disabled. Videos then show the transfer-out overlay instead of the video menu.
     */
    @Autowired(name = "isPrivateSpaceMode")
    public boolean isPrivateSpaceMode;
    private FixedViewPager viewPager;
    private TabLayout bottomTabLayout;
    private ETabView collectTab;
    private ETabView downloadTab;
    private ETabView shareTab;
    private ETabView commitTab;
    private RelativeLayout transferOutLayout;
    private ETabView transferOutTab;
    private PicPagerAdapter pagerAdapter;
    /**
     * Null before loadPictures and again after onDestroy; the null checks in the callbacks rely on
     * this.
     */
    private List<PictureDetail> pictures;
    /**
     * Quqi id of the current team, left at 0 when there is no team. The commit tab is enabled only
     * for pictures whose quqiId differs from it.
     */
    private long teamQuqiId;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private ImageView loadingBack;
    /**
     * Whether the user wants the title and bottom bars shown. updateBottomBar reads it on page
     * changes, so a swipe does not bring back bars the user hid.
     */
    private boolean barsVisible = true;
    private ImageView loadingIcon;
    /**
     * Created on the first showLoading. Five minutes after an overtime loading starts, it swaps in
     * a fixed waiting message.
     */
    private Runnable hideLoadingRunnable;
    private Animation loadingAnim;
    /**
     * While true, showLoading writes the given message. An overtime showLoading sets it to false,
     * so the next call keeps the current text; hideLoading sets it back to true.
     */
    private boolean keepLoadingMsg = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_pictures_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // Must run before any field is used, because it fills picIndex, picDataKey, requestToken
        // and isPrivateSpaceMode from the launch extras.
        ARouter.getInstance().inject(this);
        titleBar.setRightIcon(R.drawable.ic_more_white);
        viewPager = findViewById(R.id.viewpager);
        bottomTabLayout = findViewById(R.id.bottom_tab_layout);
        loadingLayout = findViewById(R.id.rl_video_loading);
        loadingText = findViewById(R.id.tv_video_loading_msg);
        loadingBack = findViewById(R.id.iv_video_loading_back);
        loadingIcon = findViewById(R.id.iv_video_loading_icon);
        transferOutLayout = findViewById(R.id.rl_video_transfer_out);
        transferOutTab = findViewById(R.id.et_transfer_out);
        // Loaded once here; the loading icon restarts it each time the overlay goes from gone to
        // visible.
        loadingAnim = AnimationUtils.loadAnimation(context, R.anim.ct_loading);
    }

    @Override
    protected void loadPictures() {
        // Read once here and passed to the adapter.
        boolean passwordMode = CommonUtils.isPasswordMode();
        // This registration is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        pictures = new ArrayList<>();
        String selectPicJson = PreferenceHelper.getInstance().getString(picDataKey);
        // Gson parses a missing or empty preference value to null, and the next check turns that
        // into an empty list.
        List<SelectPic> selectPictures = MyAppAgent.getInstance().getGson().fromJson(selectPicJson, new TypeToken<List<SelectPic>>() {
        }.getType());
        if (selectPictures == null) {
            selectPictures = new ArrayList<>();
        }
        // With no entries, only an empty adapter and a generic title are set. No tabs, tap or
        // preview listeners, or click handlers are wired in that case.
        if (selectPictures.size() < 1) {
            pagerAdapter = new PicPagerAdapter(this, pictures, screenHeight, screenWidth, passwordMode, picIndex, isPrivateSpaceMode, requestToken);
            viewPager.setAdapter(pagerAdapter);
            titleBar.setTitle("图片查阅");
        } else {
            for (SelectPic selectPicture : selectPictures) {
                PictureDetail picture = new PictureDetail(selectPicture.quqiId, selectPicture.nodeId, selectPicture.treeId, selectPicture.title, selectPicture.isImg);
                // All three URLs share one query built from quqiId, treeId, nodeId and
                // requestToken; they differ only in the endpoint path.
                picture.thumbUrl = ApiUrl.getHost() + "/api/doc/getDownloadThumbnail" + CommonUtils.buildQueryParams(selectPicture.quqiId, selectPicture.treeId, selectPicture.nodeId, requestToken);
                picture.orgUrl = ApiUrl.getHost() + "/api/doc/getPreview" + CommonUtils.buildQueryParams(selectPicture.quqiId, selectPicture.treeId, selectPicture.nodeId, requestToken);
                picture.compUrl = ApiUrl.getHost() + "/api/doc/getDownloadMiddlePic" + CommonUtils.buildQueryParams(selectPicture.quqiId, selectPicture.treeId, selectPicture.nodeId, requestToken);
                pictures.add(picture);
            }
            // Clamps an out-of-range start index. For example, picIndex 5 with 3 pictures becomes
            // 0.
            if (picIndex >= pictures.size()) {
                picIndex = 0;
            }
            titleBar.setTitle(pictures.get(picIndex).title);
            // A video start page hides the bottom bar. On later page changes, updateBottomBar
            // decides instead.
            if (pictures.get(picIndex).isVideo()) {
                bottomTabLayout.setVisibility(View.GONE);
            }
            pagerAdapter = new PicPagerAdapter(this, pictures, screenHeight, screenWidth, passwordMode, picIndex, isPrivateSpaceMode, requestToken);
            viewPager.setAdapter(pagerAdapter);
            // Keeps three pages on each side of the current one alive, so nearby items are not
            // recreated on each swipe.
            viewPager.setOffscreenPageLimit(3);
            // The page listener is added after this call, so no onPageSelected fires for the start
            // page. That is why the title was set above by hand.
            viewPager.setCurrentItem(picIndex);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // picIndex still holds the previous page here. The old item is posted under
                    // event type -100002 before picIndex moves to position, and then the new item
                    // is posted under -100001.
                    if (pictures != null && pictures.size() > picIndex) {
                        PictureDetail oldPic = pictures.get(picIndex);
                        // 发出页面切换消息
                        if (oldPic != null) {
                            EventBus.getDefault().post(new MessageEvent<>(-100002, oldPic));
                        }
                    } else {
                        return;
                    }
                    picIndex = position;
                    PictureDetail newPic = pictures.get(picIndex);
                    if (newPic == null) return;
                    EventBus.getDefault().post(new MessageEvent<>(-100001, newPic));
                    titleBar.setTitle(newPic.title);
                    // 更新按钮状态
                    updateActionStates(newPic);
                    // 更新底部栏
                    updateBottomBar(newPic);
                    // Only for images: shows any stored load error and reports a ViewImage
                    // analytics event with the passport id, time, quqiId, nodeId and suffix.
                    if (!newPic.isVideo()) {
                        showErrorToast(newPic);
                        // 友盟分析
                        HashMap<String, String> map = new HashMap<>();
                        map.put("passport_id", AccountManager.getInstance().getPassportId() + "");
                        map.put("time", System.currentTimeMillis() + "");
                        map.put("quqi_id", newPic.quqiId + "");
                        map.put("node_id", newPic.nodeId + "");
                        map.put("suffix", newPic.suffix);
                        MobclickAgent.onEvent(context, "ViewImage", map);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            Team team = AccountManager.getInstance().getCurrentTeam();
            if (team != null) {
                teamQuqiId = team.quqiId;
            }
            // edit
            ETabView eTabView_edit = new ETabView(context);
            eTabView_edit.setText(R.string.edit);
            eTabView_edit.setIcon(R.drawable.ic_preview_edit_pressed);
            // All tabs start disabled. updateActionStates enables them once the current picture is
            // known to exist.
            eTabView_edit.setTabEnabled(false);
            // commit
            ETabView eTabView_commit = new ETabView(context);
            eTabView_commit.setText(R.string.commit);
            eTabView_commit.setIcon(R.drawable.selector_preview_commit);
            eTabView_commit.setTabEnabled(false);
            commitTab = eTabView_commit;
            // download
            ETabView eTabView_download = new ETabView(context);
            // In private space mode the position 2 tab gets the transfer-out label and icon, and
            // onTabAction opens the directory picker instead of downloading.
            eTabView_download.setText(isPrivateSpaceMode ? R.string.transfer_out : R.string.download);
            eTabView_download.setIcon(isPrivateSpaceMode ? R.drawable.ic_transfer_out : R.drawable.selector_pic_download_icon);
            eTabView_download.setTabEnabled(false);
            downloadTab = eTabView_download;
            // collect
            ETabView eTabView_collect = new ETabView(context);
            eTabView_collect.setText(R.string.collect);
            eTabView_collect.setIcon(R.drawable.selector_pic_collect_icon);
            eTabView_collect.setTabEnabled(false);
            collectTab = eTabView_collect;
            // share
            ETabView eTabView_share = new ETabView(context);
            eTabView_share.setText(R.string.share);
            eTabView_share.setIcon(R.drawable.selector_pic_share_icon);
            eTabView_share.setTabEnabled(false);
            shareTab = eTabView_share;
            // add
            bottomTabLayout.addTab(bottomTabLayout.newTab().setCustomView(eTabView_edit));
            bottomTabLayout.addTab(bottomTabLayout.newTab().setCustomView(commitTab));
            bottomTabLayout.addTab(bottomTabLayout.newTab().setCustomView(downloadTab));
            bottomTabLayout.addTab(bottomTabLayout.newTab().setCustomView(collectTab));
            bottomTabLayout.addTab(bottomTabLayout.newTab().setCustomView(shareTab));
            // update event
            bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    onTabAction(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    onTabAction(tab);
                }
            });
            // 点击切换顶部和底部栏
            pagerAdapter.setOnTapListener(new OnTapListener() {
                @Override
                public void onTap(int position) {
                    // Guards against taps that arrive after onDestroy has cleared the list.
                    if (pictures == null || pictures.size() <= picIndex) {
                        return;
                    }
                    PictureDetail currPic = pictures.get(picIndex);
                    toggleBars(currPic);
                }
            });
            pagerAdapter.setPreviewListener(new PicPreviewListener() {
                @Override
                public void onPictureLoaded(int position) {
                    // Load results from neighbouring offscreen pages are ignored. Only the page at
                    // picIndex updates the action states or shows its error.
                    if (position != picIndex) {
                        return;
                    }
                    if (pictures == null || pictures.size() <= picIndex) {
                        return;
                    }
                    updateActionStates(pictures.get(picIndex));
                }

                @Override
                public void onPictureLoadFailed(int position) {
                    if (position != picIndex) {
                        return;
                    }
                    if (pictures == null || pictures.size() <= picIndex) {
                        return;
                    }
                    showErrorToast(pictures.get(picIndex));
                }

                @Override
                public void showToast(String message) {
                    PicPreviewActivity.this.showToast(message);
                }

                // overtime becomes showLoading's keepLoadingMsg argument, which arms the
                // five-minute message timer.
                @Override
                public void onLoadingChanged(boolean visible, String loadingText, boolean overtime) {
                    if (visible) {
                        PicPreviewActivity.this.showLoading(loadingText, overtime);
                    } else {
                        PicPreviewActivity.this.hideLoading();
                    }
                }

                @Override
                public void onLoadingMessageChanged(String loadingText) {
                    PicPreviewActivity.this.updateLoadingMessage(loadingText);
                }

                @Override
                public void onBarsVisibilityChanged(boolean visiable) {
                    // Showing restores only the title bar; the bottom bar returns on the next
                    // updateBottomBar or toggleBars. Hiding removes both bars and records that in
                    // barsVisible.
                    if (visiable) {
                        barsVisible = true;
                        titleBar.setVisibility(View.VISIBLE);
                    } else {
                        barsVisible = false;
                        titleBar.setVisibility(View.GONE);
                        bottomTabLayout.setVisibility(View.GONE);
                    }
                }
            });

            loadingBack.setOnClickListener(this);
            transferOutLayout.setOnClickListener(this);
            transferOutTab.setOnClickListener(this);
        }
    }

    /**
     * 切换底部栏的显示
     */
    public void updateBottomBar(PictureDetail currentPic) {
        LogUtil.d("switchBottomBar: isVideo: " + currentPic.isVideo());
        // Videos never show the bottom bar. Images follow barsVisible, so swiping from a video to
        // an image restores the bar only if the user has not hidden it.
        if (currentPic.isVideo()) {
            bottomTabLayout.setVisibility(View.GONE);
        } else {
            bottomTabLayout.setVisibility(barsVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 切换顶部和底部栏
     */
    public void toggleBars(PictureDetail newPic) {
        // The title bar's visibility decides the direction. The bottom bar is brought back only
        // for non-video items.
        if (titleBar.getVisibility() == View.VISIBLE) {
            barsVisible = false;
            titleBar.setVisibility(View.GONE);
            bottomTabLayout.setVisibility(View.GONE);
        } else {
            barsVisible = true;
            titleBar.setVisibility(View.VISIBLE);
            if (!newPic.isVideo()) {
                bottomTabLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新当前图片的信息
     */
    public void updateActionStates(PictureDetail currentPic) {
        LogUtil.d("updateCurrentData: exist = " + currentPic.isExist);
        // For videos only the right icon is updated, enabled when the file exists. The bottom tabs
        // keep their state, since the bar is hidden for videos.
        if (currentPic.isVideo()) {
            titleBar.getRightIcon().setVisibility(View.VISIBLE);
            titleBar.getRightIcon().setEnabled(currentPic.isExist);
        } else {
            if (isPrivateSpaceMode)
                titleBar.getRightIcon().setVisibility(View.GONE);
            titleBar.getRightIcon().setEnabled(true);
            downloadTab.setTabEnabled(currentPic.isExist);
            shareTab.setTabEnabled(!isPrivateSpaceMode && currentPic.isExist);
            collectTab.setTabEnabled(!isPrivateSpaceMode && currentPic.isExist);
            // Example: with teamQuqiId 7, a picture with quqiId 7 keeps commit disabled. A picture
            // with quqiId 9 gets it enabled if its file exists and the mode is not private.
            commitTab.setTabEnabled(!isPrivateSpaceMode && teamQuqiId != currentPic.quqiId && currentPic.isExist);
            updateCollectState(currentPic.isCollect);
        }
    }

    /**
     * 添加收藏
     */
    public void addCollect() {
        // The picture is captured before the request, so the success callback updates that object
        // even if the user has swiped away.
        final PictureDetail currentPicture = pictures.get(picIndex);
        RequestController.INSTANCE.addCollect(currentPicture.quqiId, currentPicture.nodeId, currentPicture.treeId, currentPicture.title, currentPicture.fileType, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response) {
                currentPicture.isCollect = 1;
                // The tab is refreshed only if the same picture is still current, because
                // updateCollectState writes isCollect into whatever item picIndex points at.
                // Failures are ignored and leave the state unchanged.
                if (pictures != null && pictures.size() > picIndex && pictures.get(picIndex) == currentPicture) {
                    updateCollectState(1);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onException(Throwable error, String msg) {
            }
        });
    }

    /**
     * 取消收藏
     */
    public void cancelCollect() {
        final PictureDetail currentPicture = pictures.get(picIndex);
        RequestController.INSTANCE.cancelCollect(currentPicture.quqiId, currentPicture.nodeId, currentPicture.treeId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response) {
                currentPicture.isCollect = 0;
                // Same current-item check as in addCollect, for the same reason.
                if (pictures != null && pictures.size() > picIndex && pictures.get(picIndex) == currentPicture) {
                    updateCollectState(0);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onException(Throwable error, String msg) {
            }
        });
    }

    /**
     * 更新底部栏收藏按钮的状态
     */
    public void updateCollectState(int isCollect) {
        LogUtil.d("updateCollectState: -------isCollect = " + isCollect);
        // Also writes the value into the current item, which keeps the item and the tab in step. A
        // value of 1 shows the collected state; any other value shows the uncollected state.
        pictures.get(picIndex).isCollect = isCollect;
        if (pictures.get(picIndex).isCollect == 1) {
            collectTab.setText(R.string.cancel_collect);
            collectTab.setChecked(true);
        } else {
            collectTab.setText(R.string.collect);
            collectTab.setChecked(false);
        }
    }

    /**
     * 切换底部栏 点击事件
     */
    public void onTabAction(TabLayout.Tab tab) {
        // Disabled tabs, and items whose file does not exist, do nothing.
        if (tab == null || tab.getCustomView() == null || !tab.getCustomView().isEnabled()) {
            return;
        }
        PictureDetail currentPicture = pictures.get(picIndex);
        if (currentPicture == null) {
            return;
        }
        if (!currentPicture.isExist) {
            return;
        }
        switch (tab.getPosition()) {
            // At position 2, private space mode opens the transfer-out picker. Otherwise the
            // current pager item handles event 6.
            case 2:
                if (isPrivateSpaceMode) {
                    CloudDirectoryPicker picker = CloudDirectoryPicker.create();
                    CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(4);
                    config.setRequestToken(requestToken);
                    config.setNodeId(currentPicture.nodeId + "");
                    config.setQuqiId(currentPicture.quqiId);
                    picker.setConfig(config);
                    picker.start();
                    break;
                }
                if (pagerAdapter == null) {
                    return;
                }
                View view = pagerAdapter.getCurrentView();
                if (!(view instanceof PicItemView)) break;
                ((PicItemView) view).handleEvent(6);
                break;
            // Position 1 opens the chat detail page for the item. It sends empty strings for a
            // chat token or group id that has not yet arrived through event 110.
            case 1:
                Postcard postcard = ARouter.getInstance().build("/app/chatDetailPage");
                postcard.withLong("QUQI_ID", currentPicture.quqiId)
                        .withLong("NODE_ID", currentPicture.nodeId)
                        .withString("chat_token", currentPicture.chatToken == null ? "" : currentPicture.chatToken)
                        .withString("chat_group_id", currentPicture.chatGroupId == null ? "" : currentPicture.chatGroupId)
                        .withString("DIR_NAME", currentPicture.title)
                        .navigation();
                break;
            // Position 3 toggles collection from the current isCollect, where 0 means not
            // collected.
            case 3:
                if (currentPicture.isCollect == 0) {
                    addCollect();
                } else {
                    cancelCollect();
                }
                break;
            case 4:
                showShareDialog();
                break;
        }
    }

    /**
     * 分享
     */
    public void showShareDialog() {
        final PictureDetail currentPicture = pictures.get(picIndex);
        final ShareInfo shareInfo = new ShareInfo(currentPicture.quqiId, currentPicture.nodeId, currentPicture.treeId,
                currentPicture.fileType, currentPicture.title);
        ShareDialog.Builder sharePicDialog = new ShareDialog.Builder(context);
        // The first dialog is in link mode. Choosing item type 3 in it opens a second dialog in QR
        // code mode with the same share info.
        sharePicDialog.setQrCodeMode(false);
        sharePicDialog.setShareInfo(shareInfo);
        sharePicDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // 3: 分享二维码
                if (type == 3) {
                    ShareDialog.Builder shareQrDialog = new ShareDialog.Builder(context);
                    shareQrDialog.setTitle("分享二维码");
                    shareQrDialog.setQrCodeMode(true);
                    shareQrDialog.setShareInfo(shareInfo);
                    shareQrDialog.show(getWindow().getDecorView());
                }
            }
        });
        sharePicDialog.show(getWindow().getDecorView());
    }

    @Override
    protected void loadCurrentPicture() {
        super.loadCurrentPicture();
        // After the base behaviour, shows one of three things for the current item. A video in
        // private space mode gets the transfer-out overlay, other videos get the video bottom
        // sheet, and images get the copy-link popup.
        if (pictures == null) return;
        if (pictures.size() > picIndex) {
            PictureDetail currPicture = pictures.get(picIndex);
            if (currPicture.isVideo()) {
                if (isPrivateSpaceMode) {
                    transferOutLayout.setVisibility(View.VISIBLE);
                } else {
                    showVideoMenu(currPicture, picIndex);
                }
            } else {
                showCopyLinkMenu(currPicture);
            }
        }
    }

    /**
     * 图片复制链接
     */
    public void showCopyLinkMenu(final PictureDetail currPicture) {
        MenuPopup.Builder folderMenuPopupWin = new MenuPopup.Builder(context);
        MenuItemView item = new MenuItemView(context);
        item.setText("安全链接");
        folderMenuPopupWin.addItem(item);
        folderMenuPopupWin.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // The popup has a single item, so any click copies host/quqiId/nodeId to the
                // clipboard and toasts whether the copy worked.
                boolean result = CommonUtils.copyToClipboard(context, ApiUrl.getHost() + "/" + currPicture.quqiId + "/" + currPicture.nodeId);
                showToast(result ? "复制成功" : "复制失败");
            }
        });
        folderMenuPopupWin.build().showAsDropDown(titleBar.getRightIcon());
    }

    /**
     * 视频菜单：下载与收藏
     */
    public void showVideoMenu(final PictureDetail currPic, final int index) {
        BottomSheet.Builder folderMenuPopupWin = new BottomSheet.Builder(context);
        // The first and last items are empty SheetItems. Only index 1 (download) and index 2
        // (collect toggle) have cases.
        folderMenuPopupWin.addItem(new SheetItem());
        folderMenuPopupWin.addItem(new SheetItem(R.drawable.ic_video_download, "下载"));
        // The label and icon are fixed when the sheet opens, from isCollect at that moment.
        folderMenuPopupWin.addItem(new SheetItem(currPic.isCollect == 0 ? R.drawable.ic_video_uncollect : R.drawable.ic_video_collect, currPic.isCollect == 0 ? "收藏" : "取消收藏"));
        folderMenuPopupWin.addItem(new SheetItem());
        folderMenuPopupWin.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    case 1:
                        LogUtil.d("onClick: download = " + currPic.path);
                        // If the file is already saved locally, it is recorded directly and no
                        // network download is queued.
                        if (addLocalDownload(currPic)) {
                            break;
                        }
                        DownloadInfo download = new DownloadInfoBuilder().
                                setQuqiId(currPic.quqiId).setNodeId(currPic.nodeId).
                                setTreeId(currPic.treeId).setParentId(currPic.parentId).
                                setName(currPic.title).setSize(currPic.size).setFileType(currPic.fileType).
                                setVersion(currPic.version + "").build();
                        // Queues a download. On success it toasts the transfer-list message with a
                        // count of 1; on cancel it shows the error message only when that message
                        // is non-empty.
                        DownloadBuilder.download(PicPreviewActivity.this, download, new AddQueueListener() {
                            @Override
                            public void onComplete() {
                                showToast(context.getString(R.string.has_add_transfer_list, 1));
                            }

                            @Override
                            public void onCancel(String errorMsg) {
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }
                        });
                        break;
                    case 2:
                        if (currPic.isCollect == 0) {
                            addCollect();
                        } else {
                            cancelCollect();
                        }
                        break;
                }
            }
        });
        folderMenuPopupWin.show(getWindow().getDecorView());
    }

    /**
     * 添加本地下载列表
     */
    public boolean addLocalDownload(final PictureDetail currPic) {
        if (currPic == null) return false;
        // The local path is looked up under a key joined from quqiId, treeId, nodeId and version.
        // For example, quqiId 12, treeId 3, nodeId 45 and version 2 give "12_3_45_2".
        String activityDownloadPath = PreferenceHelper.getInstance().getString(currPic.quqiId + "_" + currPic.treeId + "_" + currPic.nodeId + "_" + currPic.version);
        File target = new File(activityDownloadPath);
        // Returns false when nothing exists at the stored path, so showVideoMenu falls back to a
        // network download.
        if (!target.exists() && !target.isFile()) {
            return false;
        }
        // Unlike the queued download, the recorded name appends the suffix to the title. The entry
        // is stored with the local path and transfer state 8.
        DownloadInfo download = new DownloadInfoBuilder().
                setQuqiId(currPic.quqiId).setNodeId(currPic.nodeId).
                setTreeId(currPic.treeId).setParentId(currPic.parentId).
                setFileType(currPic.fileType).
                setName(currPic.title + "." + currPic.suffix).setSize(currPic.size).build();
        download.setPath(activityDownloadPath);
        download.setTransferState(8);
        // The record goes straight into the download table, and then a media scan broadcast for
        // the file is sent.
        GreenDaoHelper.getInstance().getDownloadInfoDao().insert(download);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(target);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        showToast(context.getString(R.string.has_add_transfer_list, 1));
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon on the loading overlay leaves the screen.
            case R.id.iv_video_loading_back:
                onBackPressed();
                break;
            // Tapping the overlay outside the transfer-out tab only closes it.
            case R.id.rl_video_transfer_out:
                transferOutLayout.setVisibility(View.GONE);
                break;
            // Closes the overlay, then opens the same picker config that tab position 2 uses in
            // private space mode.
            case R.id.et_transfer_out:
                transferOutLayout.setVisibility(View.GONE);
                // 转存
                PictureDetail currentDetail = pictures.get(picIndex);
                if (currentDetail == null) {
                    return;
                }
                CloudDirectoryPicker picker = CloudDirectoryPicker.create();
                CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(4);
                config.setRequestToken(requestToken);
                config.setNodeId(currentDetail.nodeId + "");
                config.setQuqiId(currentDetail.quqiId);
                picker.setConfig(config);
                picker.start();
                break;
        }
    }

    /**
     * 显示提示
     */
    public void showErrorToast(PictureDetail currentPic) {
        // Shows nothing when errorMsg is null or empty.
        if (!TextUtils.isEmpty(currentPic.errorMsg)) {
            showToast(currentPic.errorMsg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Window window = getWindow();
        // The screen size fields are refreshed for both orientations.
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Landscape sets full screen, stops pager swiping and sends event 20 to the current item.
        // Portrait undoes the first two and sends event 21.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.d("onConfigurationChanged: 现在是横屏.........");
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (viewPager != null) {
                viewPager.setScrollEnable(false);
            }
            if (pagerAdapter != null) {
                if (pictures != null && pictures.size() > picIndex) {
                    View view = pagerAdapter.getCurrentView();
                    if (!(view instanceof PicItemView)) return;
                    ((PicItemView) view).handleEvent(20);
                }
            }
        } else {
            LogUtil.d("onConfigurationChanged: 现在是竖屏..........");
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (viewPager != null) {
                viewPager.setScrollEnable(true);
            }
            if (pagerAdapter != null) {
                if (pictures != null && pictures.size() > picIndex) {
                    View view = pagerAdapter.getCurrentView();
                    if (!(view instanceof PicItemView)) return;
                    ((PicItemView) view).handleEvent(21);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume send events 3 and 2 to the current pager item when it is a PicItemView.
        if (pagerAdapter != null) {
            if (pictures != null && pictures.size() > picIndex) {
                View view = pagerAdapter.getCurrentView();
                if (!(view instanceof PicItemView)) return;
                ((PicItemView) view).handleEvent(3);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            if (pictures != null && pictures.size() > picIndex) {
                View view = pagerAdapter.getCurrentView();
                if (!(view instanceof PicItemView)) return;
                ((PicItemView) view).handleEvent(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Event -100000 is posted while the activity is still registered, and then it unregisters.
        // Nulling pictures and pagerAdapter makes the null checks in late callbacks return, and
        // the stored list is removed from preferences.
        EventBus.getDefault().post(new MessageEvent<>(-100000));
        EventBus.getDefault().unregister(this);
        pictures = null;
        pagerAdapter = null;
        PreferenceHelper.getInstance().remove(picDataKey);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Type 110 carries an UpdateAccessToken. Only the first item with a positive quqiId, a
        // non-negative nodeId and matching ids gets the chat group id and token.
        if (event.type == 110) {
            if (pictures == null) return;
            UpdateAccessToken tokenEntity = (UpdateAccessToken) event.data;
            if (tokenEntity == null) return;
            for (PictureDetail item : pictures) {
                if (item.quqiId > 0 && item.nodeId >= 0 && item.quqiId == tokenEntity.quqiId &&
                        item.nodeId == tokenEntity.nodeId) {
                    item.chatGroupId = tokenEntity.groupId;
                    item.chatToken = tokenEntity.token;
                    break;
                }
            }
        } else if (event.type == 11001) {
            if (pictures == null || pictures.size() <= picIndex || pagerAdapter == null) {
                return;
            }
            View view = pagerAdapter.getCurrentView();
            if (!(view instanceof PicItemView)) return;
            ((PicItemView) view).handleEvent(100);
        }
    }

    public void showLoading(String msg, boolean keepLoadingMsg) {
        // Does nothing once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadingAnim != null)
                loadingIcon.startAnimation(loadingAnim);
        }
        // This reads the field, not the parameter. After an overtime call the field is false, so
        // the next call leaves the text as it is.
        if (this.keepLoadingMsg) {
            loadingText.setText(msg == null ? "" : msg);
        }
        if (hideLoadingRunnable == null) {
            hideLoadingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) return;
                    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingText.setText("感谢耐心等待，已为您优先转码");
                    }
                }
            };
        }
        // Each call cancels the pending timer and resets the field. An overtime call then clears
        // the field and restarts the 5 × 60 × 1000 = 300000 ms timer, so the message appears five
        // minutes after the latest overtime call.
        if (viewPager != null) {
            viewPager.removeCallbacks(hideLoadingRunnable);
            this.keepLoadingMsg = true;
            if (keepLoadingMsg) {
                this.keepLoadingMsg = false;
                viewPager.postDelayed(hideLoadingRunnable, 5 * 60 * 1000);
            }
        }
        if (!isFinishing() && !isDestroyed() && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadingAnim != null)
                loadingIcon.startAnimation(loadingAnim);
        }
    }

    public void hideLoading() {
        // Resetting the field here lets the next showLoading set its message again.
        if (viewPager != null && hideLoadingRunnable != null) {
            keepLoadingMsg = true;
            viewPager.removeCallbacks(hideLoadingRunnable);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingIcon.clearAnimation();
            // After the overlay is hidden, the current pager item is sent event 101.
            View view = pagerAdapter.getCurrentView();
            if (!(view instanceof PicItemView)) return;
            ((PicItemView) view).handleEvent(101);
        }
    }

    public void updateLoadingMessage(String msg) {
        // Updates the text only while the overlay is visible, so messages that arrive after
        // hideLoading are dropped.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingText.setText(msg == null ? "" : msg);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closes with a fade-out and no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
