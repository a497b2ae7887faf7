/*
 * Shows the cached picture list in a swipeable pager and keeps the current index, toolbar title
 * and bottom buttons in step with the visible page. Share, download, transfer, copy, file-action
 * and feedback requests go to a DocPreviewPresenter. The list comes from MediaPreviewLauncher's
 * picture cache, which onDestroy clears, and the start index, mode and token are injected route
 * extras. Injection happens in initView. initData hands requestToken to the presenter, and
 * setupListeners builds the pages, adapter and listeners. EventBus events update chat tokens or
 * drop deleted pictures, and pause and resume reach the visible page view through
 * PreviewPageCallback.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.EImageTextButton;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.FileEntry;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.PictureDetail;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.UpdateAccessToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.actions.CollectStateListener;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter2;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.PreviewUrlBuilder;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.FixedViewPager;
import com.alranix.quqioffice.widget.praise.PraiseDialog.PraiseBuilder;

import app.callback.IndexCallback;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/docMediaPreview")
public class PicturePreviewActivity extends BaseActivity implements CollectStateListener, View.OnClickListener {

    /**
     * Index of the visible picture, kept in step by onPageSelected and onDeleted. The title,
     * buttons and lifecycle callbacks read it.
     */
    @Autowired(name = "open_pic_index")
    public int picIndex;

    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;

    /**
     * Mode 2 relabels download as transfer-out, only mode 1 shows and enables share, and mode 3
     * can make the page read-only.
     */
    @Autowired(name = "fileMode")
    public int fileMode;

    private FixedViewPager viewPager;
    private ViewGroup bottomBar;
    private EImageTextButton copyButton, downloadButton, shareButton;
    private View vipBanner;

    private MediaPreviewAdapter adapter;
    /**
     * Built from selectedMedia in the same order, so a pager position is also a list position.
     */
    private List<PictureDetail> pictures;
    private List<SelectMedia> selectedMedia;

    private int screenWidth, screenHeight;

    private DocPreviewPresenter presenter;
    /**
     * Set only in mode 3, when the start picture's team exists and its isAdmin is not 1. It hides
     * the bottom bar and stops toggleToolbar from showing it again.
     */
    private boolean readOnly = false;

    @Override
    protected int getLayoutId() {
        return R.layout.media_preview_page_layout;
    }

    @Override
    protected void initView() {
        // Must come before setFileMode and the download-button labelling, which read the injected
        // fileMode.
        ARouter.getInstance().inject(this);

        setFileMode(fileMode);

        toolbar.setRightIcon(R.drawable.ic_more_white);

        viewPager = findViewById(R.id.viewpager);
        bottomBar = findViewById(R.id.bottom_tab_layout);
        vipBanner = findViewById(R.id.ctv_vip);
        copyButton = findViewById(R.id.itb_copy);
        downloadButton = findViewById(R.id.itb_download);
        shareButton = findViewById(R.id.itb_share);

        // Buttons start disabled; updateActions enables them once the visible page's detail
        // arrives.
        shareButton.setButtonEnabled(false);

        // The transfer-out label matches onActionClick, which calls transferOut instead of
        // download in mode 2.
        downloadButton.setTitleRes(fileMode == 2 ? R.string.transfer_out : R.string.download);
        downloadButton.setIconResource(fileMode == 2 ?
                R.drawable.file_operation_transfer_out_white : R.drawable.file_operation_download_white);
        downloadButton.setButtonEnabled(false);

        copyButton.setButtonEnabled(false);
    }

    @Override
    protected void initData() {
        // The presenter receives the token as injected. The refresh in onResume changes only this
        // activity's field.
        presenter = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
    }

    @Override
    protected void setupListeners() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        screenWidth = StatusBarUtils.getScreenWidth(context);
        screenHeight = StatusBarUtils.getScreenHeight(context);

        pictures = new ArrayList<>();
        // This call also copies the list into the video cache.
        selectedMedia = MediaPreviewLauncher.getCachedPictures();
        // An empty cache gives an empty adapter and the title "0/0". No page listeners are
        // attached and every button stays disabled.
        if (selectedMedia.size() < 1) {
            adapter = new MediaPreviewAdapter(this, pictures, screenWidth, screenHeight, fileMode, requestToken);
            viewPager.setAdapter(adapter);
            toolbar.setTitle("0/0");
            return;
        }

        for (SelectMedia select : selectedMedia) {
            PictureDetail picture = new PictureDetail(select.getQuqiId(), select.getNodeId(), select.getTitle());
            // Both URLs embed the token held at this moment.
            picture.thumbUrl = PreviewUrlBuilder.getDownloadThumbnailUrl(select.getQuqiId(), select.getNodeId(), requestToken);
            picture.orgUrl = PreviewUrlBuilder.getPreviewUrl(select.getQuqiId(), select.getNodeId(), requestToken);
            pictures.add(picture);
        }

        // An out-of-range start index falls back to the first picture: index 5 with 3 pictures
        // opens picture 0.
        if (picIndex >= pictures.size()) {
            picIndex = 0;
        }
        if (fileMode == 3) {
            // Only the start picture's team decides readOnly, for the whole session.
            Team team = SessionManager.getInstance().getTeamById(pictures.get(picIndex).quqiId);
            readOnly = team != null && team.isAdmin != 1;
        }

        if (readOnly){
            bottomBar.setVisibility(View.GONE);
        }

        updateTitle();

        adapter = new MediaPreviewAdapter(this, pictures, screenWidth, screenHeight,
                fileMode, requestToken);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // Jumps to the start picture without a scroll animation.
        viewPager.setCurrentItem(picIndex, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                if (pictures == null) {
                    return;
                }
                if (pictures.size() <= picIndex) {
                    return;
                }
                // Updated before the title, buttons and error toast, so all three refer to the new
                // page.
                picIndex = index;

                PictureDetail fileData = pictures.get(picIndex);
                if (fileData == null) {
                    return;
                }

                // Broadcasts the newly visible picture to EventBus subscribers under code -100001.
                EventBus.getDefault().post(new CodedResult<>(-100001, fileData));

                updateTitle();
                updateActions(fileData);
                showErrorMsg(fileData);

                // Logs a ViewImage event with user id, time, ids and suffix.
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("passport_id", SessionManager.getInstance().getUserId() + "");
                eventValue.put("time", System.currentTimeMillis() + "");
                eventValue.put("quqi_id", fileData.quqiId + "");
                eventValue.put("node_id", fileData.nodeId + "");
                eventValue.put("suffix", fileData.suffix);
                AnalyticsUtil.logEventWithParams(context, "ViewImage", eventValue);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A tap on a page shows or hides both bars.
        adapter.setClickListener(new IndexCallback() {
            @Override
            public void onIndex(int index) {
                toggleToolbar();
            }
        });

        adapter.setPageListener(new PreviewActionListener() {
            @Override
            public void showToast(String msg) {
                PicturePreviewActivity.this.showToast(msg);
            }

            // Results for pages other than picIndex are ignored, since the buttons reflect only
            // the visible picture.
            @Override
            public void onDetailLoaded(int index) {
                if (index != picIndex) {
                    return;
                }
                if (pictures == null) {
                    return;
                }
                if (pictures.size() <= picIndex) {
                    return;
                }
                PictureDetail data = pictures.get(picIndex);
                PicturePreviewActivity.this.updateActions(data);
            }

            @Override
            public void onDetailFailed(int index) {
                if (index != picIndex) {
                    return;
                }
                if (pictures == null) {
                    return;
                }
                if (pictures.size() <= picIndex) {
                    return;
                }
                PictureDetail data = pictures.get(picIndex);
                PicturePreviewActivity.this.showErrorMsg(data);
            }
        });

        // The VIP banner shows unless a preference hides it or the VIP type is 4.
        if (!AppPreferences.getInstance().isVipEntryHidden() && SessionManager.getInstance().getVipType() != 4) {
            vipBanner.setVisibility(View.VISIBLE);
        }


        // Share is visible only in mode 1, and updateActions also enables it only in mode 1.
        if (fileMode == 1) {
            shareButton.setVisibility(View.VISIBLE);
        }

        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        vipBanner.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 passes the result to the presenter's folder handling before the prompt.
        // Code 1 only offers the rating prompt, with source 2, when it is due.
        switch (requestCode) {
            case 2:
                if (pictures == null) {
                    break;
                }
                if (pictures.size() <= picIndex) {
                    break;
                }
                PictureDetail picture = pictures.get(picIndex);
                if (presenter != null && picture != null) {
                    presenter.onFolderPicked(data);
                }
                // falls through to the rating prompt
            case 1:
                PraiseBuilder builder = PraiseBuilder.obtain(PicturePreviewActivity.this);
                builder.setSource(2);
                builder.showIfDue();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps buttons to onActionClick types: 0 share, 1 download or transfer, 2 copy.
        switch (v.getId()) {
            case R.id.itb_share:
                onActionClick(0);
                break;
            case R.id.itb_download:
                onActionClick(1);
                break;
            case R.id.itb_copy:
                onActionClick(2);
                break;
            case R.id.ctv_vip:
                AnalyticsUtil.logEventWithLabel(context, "imgPreview_starSpeedUp_click", SessionManager.getInstance().getVipType() + "");
                WebPageNavigator.openVipPageStopBack(context);
                break;

        }
    }

    /**
     * Opens the presenter's file-action menu for the visible picture, built from a fresh DocDetail
     * snapshot.
     */
    @Override
    protected void onActionThree() {
        super.onActionThree();
        if (pictures == null) {
            return;
        }
        if (pictures.size() <= picIndex) {
            return;
        }
        PictureDetail picture = pictures.get(picIndex);
        if (presenter != null) {
            // The snapshot includes isCollect, which setCollected keeps current.
            presenter.showFileActions(new DocDetail(picture.quqiId, picture.nodeId, picture.parentId,
                    picture.title, picture.suffix, picture.fileType, picture.version, picture.size,
                    picture.updateTime, picture.isCollect), fileMode);
        }
    }

    /**
     * Logs the feedback click, then opens the feedback page for the visible picture.
     */
    @Override
    protected void onActionFour() {
        super.onActionFour();
        AnalyticsUtil.logEventWithLabel(MyAppAgent.getInstance(), "previewPage_problem_click", "图片预览");
        if (pictures == null) {
            return;
        }
        if (pictures.size() <= picIndex) {
            return;
        }
        PictureDetail fileData = pictures.get(picIndex);
        if (fileData == null) {
            return;
        }
        WebPageNavigator.openFeedbackPage(fileData.quqiId, fileData.nodeId, fileData.title, fileData.fileType);
    }

    /**
     * Hiding always hides both bars; showing restores the bottom bar only when not read-only.
     */
    public void toggleToolbar() {
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            if (!readOnly){
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a one-based position: picIndex 0 of 3 pictures reads "1/3".
     */
    public void updateTitle() {
        if (toolbar == null || pictures == null) {
            return;
        }
        toolbar.setTitle((picIndex + 1) + "/" + pictures.size());
    }

    /**
     * Stores the flag as 1 or 0 on the visible picture, so later DocDetail snapshots carry it.
     */
    @Override
    public void setCollected(boolean isCollect) {
        if (pictures == null) {
            return;
        }
        if (pictures.size() <= picIndex) {
            return;
        }
        PictureDetail picture = pictures.get(picIndex);
        if (picture == null) {
            return;
        }
        picture.isCollect = isCollect ? 1 : 0;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Does nothing when the picture is null or its isExist flag is false.
     */
    public void onActionClick(int type) {
        PictureDetail data = pictures.get(picIndex);
        if (data == null || !data.isExist) {
            return;
        }
        switch (type) {
            case 0:
                if (presenter != null) {
                    presenter.showSharePopup();
                }
                break;
            case 1:
                if (fileMode == 2) {
                    if (presenter != null) {
                        presenter.transferOut();
                    }
                } else if (presenter != null) {
                    presenter.download();
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.copyFile(fileMode);
                }
                break;
            default:
                break;
        }
    }

    public void showErrorMsg(PictureDetail data) {
        if (!TextUtils.isEmpty(data.errorMsg)) {
            showToast(data.errorMsg);
        }
    }

    /**
     * Gives the presenter a DocDetail for this picture so that later actions target it, then
     * enables the buttons from isExist.
     */
    public void updateActions(PictureDetail data) {
        if (data == null) {
            return;
        }
        if (presenter != null) {
            presenter.setDocDetail(new DocDetail(data.quqiId, data.nodeId, data.parentId,
                    data.title, data.suffix, data.fileType, data.version, data.size,
                    data.updateTime, data.isCollect));
        }
        LogUtils.log("updateCurrentData: exist = " + data.isExist);
        toolbar.getRightIcon().setVisibility(View.VISIBLE);
        toolbar.getRightIcon().setEnabled(data.isExist);
        toolbar.getRightIcon().setEnabled(true);
        downloadButton.setButtonEnabled(data.isExist);
        shareButton.setButtonEnabled(fileMode == 1 && data.isExist);
        copyButton.setButtonEnabled(data.isExist);
    }

    /**
     * With two or more pictures, the first one matching both ids is removed, the adapter is
     * refreshed and picIndex follows the pager's current item. For example, 3 pictures become 2
     * and the title becomes "n/2". With one picture or none, the page finishes instead of showing
     * an empty pager.
     */
    @Override
    public void onDeleted(long quqiId, long nodeId) {
        if (pictures != null && pictures.size() > 1) {
            Iterator<PictureDetail> it = pictures.iterator();
            while (it.hasNext()) {
                PictureDetail file = it.next();
                if (quqiId == file.quqiId && nodeId == file.nodeId) {
                    it.remove();
                    break;
                }
            }

            adapter.setPictures(pictures, -1);
            int index = viewPager.getCurrentItem();
            picIndex = index;

            if (presenter != null) {
                PictureDetail data = pictures.get(index);
                updateTitle();
                presenter.setDocDetail(new DocDetail(data.quqiId, data.nodeId, data.parentId,
                        data.title, data.suffix, data.fileType, data.version, data.size,
                        data.updateTime, data.isCollect));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRenamed(long quqiId, long nodeId, String fileName) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Only the picture key is cleared; the copy written to the video cache stays.
        pictures = null;
        adapter = null;
        MediaPreviewLauncher.clearPictureCache();
        // The try/finally makes super.onDestroy run even if removing views throws.
        try {
            viewPager.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        switch (result.code) {
            // Code 110 carries an UpdateAccessToken. Its group id and token go to the first
            // picture matching both ids, and pictures with quqiId <= 0 or nodeId < 0 are skipped.
            case 110:
                if (pictures == null) {
                    break;
                }
                UpdateAccessToken accessToken = (UpdateAccessToken) result.data;
                if (accessToken == null) {
                    break;
                }
                for (PictureDetail info : pictures) {
                    if (info.quqiId <= 0 || info.nodeId < 0) {
                        continue;
                    }
                    if (info.quqiId == accessToken.quqiId && info.nodeId == accessToken.nodeId) {
                        info.chatGroupId = accessToken.groupId;
                        info.chatToken = accessToken.token;
                        break;
                    }
                }
                break;
            // Codes 207 and 230 carry a FileEntry and remove the matching picture through
            // onDeleted.
            case 207:
            case 230:
                FileEntry entry = (FileEntry) result.data;
                if (entry == null) {
                    break;
                }
                onDeleted(entry.getFileId(), Long.parseLong(entry.getFileName()));
                break;
        }
    }

    /**
     * Passes state 3 to the visible page view when that view implements PreviewPageCallback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adapter == null) {
            return;
        }
        if (pictures == null) {
            return;
        }
        if (pictures.size() <= picIndex) {
            return;
        }
        View view = adapter.getCurrentView();
        if (view instanceof PreviewPageCallback) {
            PreviewPageCallback callback = (PreviewPageCallback) view;
            callback.onPageStateChanged(3);
        }
    }

    /**
     * Makes the visible picture's team current. In mode 3 it replaces requestToken with a
     * non-empty private-space token, then passes state 2 to the visible page view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter == null) {
            return;
        }
        if (pictures == null) {
            return;
        }
        if (pictures.size() <= picIndex) {
            return;
        }
        SessionManager.getInstance().setCurrentTeamId(pictures.get(picIndex).quqiId);

        //NOTE 更新requestToken
        if (fileMode == 3) {
            PrivateSpaceToken token = SessionManager.getInstance().getPrivateSpaceToken(pictures.get(picIndex).quqiId);
            if (token != null && token.getToken() != null && token.getToken().length() > 0) {
                requestToken = token.getToken();
            }
        }

        View view = adapter.getCurrentView();
        if (view instanceof PreviewPageCallback) {
            PreviewPageCallback callback = (PreviewPageCallback) view;
            callback.onPageStateChanged(2);
        }
    }

}
