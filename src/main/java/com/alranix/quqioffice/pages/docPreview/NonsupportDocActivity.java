/*
 * Shows a document that cannot be previewed, with its name, size, date, last editor and a layout
 * for downloading and opening the file locally. initView injects the intent extras, binds the
 * views and decides whether the file is an APK. setupListeners and initData depend on the fields
 * and views initView sets. initData fetches the document detail and fills in the text; the menu,
 * folder-picker results and events then act on that detail. In private-space mode, onResume swaps
 * in a newer token and reloads, and EventBus events update chat credentials or close the screen
 * when this node is deleted.
 */
package com.alranix.quqioffice.pages.docPreview;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.event.FileEntry;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.UpdateAccessToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.actions.CollectStateListener;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter2;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.widget.UnablePreviewLayout;
import com.alranix.quqioffice.widget.praise.PraiseDialog;

import app.util2.ActivityUtils;
import app.util2.DateUtils;
import app.util2.LogUtils;
import file.type.FileTypePredicates;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/docPreviewUnsupported")
public class NonsupportDocActivity extends BaseActivity implements CollectStateListener {

    private TextView topNameView, topMsgView, nameView, msgView;
    private ImageView iconView, arrowView;
    private RelativeLayout topLayout;
    private UnablePreviewLayout unablePreviewLayout;

    /**
     * ARouter.inject in initView fills these from the intent extras named in each annotation.
     */
    @Autowired(name = "QUQI_ID") public long quqiId;
    @Autowired(name = "NODE_ID") public long nodeId;
    @Autowired(name = "TREE_ID") public long treeId;
    @Autowired(name = "DIR_NAME") public String dirName;
    @Autowired(name = "FILE_TYPE") public String fileType;
    @Autowired(name = "REQUEST_TOKEN") public String requestToken;
    /**
     * At 2 the toolbar's left icon is not made visible, and at 3 onResume checks for a newer
     * private-space token.
     */
    @Autowired(name = "fileMode") public int fileMode3;

    private DocPreviewPresenter presenter;

    /**
     * Stays null until getDoc succeeds, so onMessageEvent and setCollected do nothing before that.
     */
    private DocDetail docDetail;
    /**
     * Set from fileType in initView and read in initData, where it chooses between the two text
     * layouts.
     */
    private boolean isApk = false;

    @Override
    protected void onActionThree() {
        super.onActionThree();
        // The presenter receives whatever docDetail is at that moment, which is still null if the
        // fetch has not finished.
        if (presenter != null)
            presenter.showFileActions(docDetail, fileMode3);
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the slide animation replaces the default close
        // transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void setupListeners() {
        // Paired with unregister in onDestroy. This activity also posts to the bus in initData.
        EventBus.getDefault().register(this);

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the top detail line between shown and hidden and swaps the arrow
                // icon to match.
                if (topMsgView.getVisibility() == View.VISIBLE) {
                    arrowView.setImageResource(R.drawable.ic_doc_msg_close);
                    topMsgView.setVisibility(View.GONE);
                } else {
                    arrowView.setImageResource(R.drawable.ic_doc_msg_open);
                    topMsgView.setVisibility(View.VISIBLE);
                }
            }
        });

        unablePreviewLayout.setNormalLayout(findViewById(R.id.rl_normal_layout));
        unablePreviewLayout.setOnUnablePreviewListener(new UnablePreviewLayout.OnUnablePreviewListener() {
            @Override
            public void onOpenLocalFile(String localFilePath) {
                unablePreviewLayout.openLocalFile();
            }

            @Override
            public void onDownloadSuccess() {
                unablePreviewLayout.setState(4);
            }
        });

        // Takes requestToken as it stands now. A later refresh in onResume creates a new presenter
        // with the new token.
        presenter = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
    }

    @Override
    protected void initData() {
        // An APK hides the top bar and shows its name in the centre view with the APK icon. Other
        // files put the name in the top bar.
        if (isApk) {
            topLayout.setVisibility(View.GONE);
            iconView.setImageResource(R.drawable.ic_preview_apk);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(dirName);
        } else {
            topNameView.setText(dirName);
        }

        // Called again from onResume whenever the token changes, so the callbacks below can run
        // more than once.
        RequestController.INSTANCE.getDoc(quqiId, nodeId, requestToken, true, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String errorMsg) {
                // Falls back to a fixed message only when errorMsg is null, whereas onFailed shows
                // errorMsg as given.
                showToast(errorMsg == null ? "获取信息失败" : errorMsg);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(ESResponse esResponse, boolean fromCache) {
                docDetail = (DocDetail) esResponse.data;
                // Also returns early when the views are not bound, leaving docDetail set but
                // nothing shown.
                if (docDetail == null || null == msgView)
                    return;

                // Tells other subscribers where the node sits. This activity receives the event
                // too, but code 509 reaches only the default branch of onMessageEvent.
                EventBus.getDefault().post(new CodedResult<>(509,
                        new DocNodeArgs(quqiId, docDetail.parentId, nodeId)));

                docDetail.companyName = SessionManager.getInstance().getTeamName(quqiId);
                if (isApk) {
                    // For an APK the parts are joined with " | " in msgView, and for other files
                    // with single spaces in topMsgView. The size comes from FileUtils.formatSize
                    // and the date from DateUtils.friendlyDate.
                    msgView.setText(FileUtils.formatSize(docDetail.size) + " | " + DateUtils.friendlyDate(docDetail.updateTime) + " | " + docDetail.lastEditorName);
                } else {
                    topMsgView.setText(FileUtils.formatSize(docDetail.size) + " " + DateUtils.friendlyDate(docDetail.updateTime) + " " + docDetail.lastEditorName);
                }
                unablePreviewLayout.showDetailWithState(docDetail, 3);
            }
        });
    }

    @Override
    protected void initView() {
        // Must come first, because every field read below comes from the intent extras.
        ARouter.getInstance().inject(this);

        if (fileMode3 != 2) {
            toolbar.setLeftIconVisible(View.VISIBLE);
        }
        setFileMode(fileMode3);

        toolbar.setTitle(dirName);
        toolbar.setRightIcon(R.drawable.ic_more);

        topNameView = findViewById(R.id.tv_top_name);
        topMsgView = findViewById(R.id.tv_top_msg);
        nameView = findViewById(R.id.tv_name);
        msgView = findViewById(R.id.tv_msg);
        iconView = findViewById(R.id.iv_icon);
        topLayout = findViewById(R.id.rl_top);
        arrowView = findViewById(R.id.iv_arrow);

        // Must be set here because initData reads it to choose the layout.
        isApk = FileTypePredicates.isApkType(fileType);

        unablePreviewLayout = findViewById(R.id.nonsupport_layout);
        // Gives the layout the starting mode, token and space id. onResume sends the new token
        // when it changes.
        unablePreviewLayout.setSpaceInfo(fileMode3, requestToken, quqiId);

        Team team = SessionManager.getInstance().getPersonalTeam();
        if (null != team) {
            int compare = Long.compare(team.quqiId, quqiId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preview_nonsupport_doc_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 does nothing more but still reaches the praise dialog below. Code 2 hands the
        // picked folder to the presenter. Any other code returns before the dialog.
        switch (requestCode) {
            case 1:
                break;
            case 2:
                if (null != presenter) {
                    presenter.onFolderPicked(data);
                }
                break;
            default:
                return;
        }

        PraiseDialog.PraiseBuilder builder = PraiseDialog.PraiseBuilder.obtain(this);
        builder.setSource(2);
        builder.showIfDue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in setupListeners, and clearing the
        // download listener stops the layout from calling back after destroy.
        EventBus.getDefault().unregister(this);
        if (null != unablePreviewLayout) {
            unablePreviewLayout.clearDownloadListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult codedResult) {
        // Events that arrive before the detail has loaded are dropped.
        if (codedResult == null || docDetail == null) {
            return;
        }

        LogUtils.logError("quqi", "onMessageEvent: =============== type : " + codedResult.code);
        switch (codedResult.code) {
            case 110:
                UpdateAccessToken updateResult = (UpdateAccessToken) codedResult.data;
                // A token update is applied only for a positive quqiId and a nodeId of at least 0,
                // and only when both ids match this document.
                if (quqiId > 0 && docDetail.nodeId > -1) {
                    if (docDetail.quqiId == updateResult.quqiId && docDetail.nodeId == updateResult.nodeId) {
                        docDetail.chatGroupId = updateResult.groupId;
                        docDetail.chatToken = updateResult.token;
                    }
                }
                break;

            case 207:

                FileEntry fileEntry = (FileEntry) codedResult.data;
                if (null == fileEntry) {
                    return;
                }

                // The file id is passed as the space id, and the file name is parsed as the node
                // id. A file name that is not a number makes parseLong throw
                // NumberFormatException.
                onDeleted(fileEntry.getFileId(), Long.parseLong(fileEntry.getFileName()));
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 同步当前空间id
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        // Only mode 3 uses a private-space token. If the stored token is non-empty and differs
        // from requestToken, it replaces requestToken, and then the presenter, the layout and the
        // fetched data are refreshed with it. An equal token, or none, leaves everything as it is,
        // so the data is not fetched again on every resume.
        if (fileMode3 == 3) {
            PrivateSpaceToken tokenBean = SessionManager.getInstance().getPrivateSpaceToken(quqiId);
            if (null != tokenBean && !TextUtils.isEmpty(tokenBean.getToken())
                    && !TextUtils.equals(requestToken, tokenBean.getToken())) {
                requestToken = tokenBean.getToken();
                presenter = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
                unablePreviewLayout.setSpaceInfo(fileMode3, requestToken, quqiId);
                initData();
            }
        }
    }

    @Override
    public void onDeleted(long removedQuqiId, long removedNodeId) {
        // Skips work once the activity is destroyed, because an event or callback can still arrive
        // late.
        if ((ActivityUtils.isActivityDestroyed(this))) {
            return;
        }

        // Closes only when both the space id and the node id match the removed node. Deleting a
        // different node in the same space is ignored.
        if (quqiId == removedQuqiId && nodeId == removedNodeId) {
            finish();
            return;
        }

    }

    @Override
    public void setCollected(boolean isCollected) {
        if (null != docDetail) {
            // Stored as 1 or 0, not as a boolean, and ignored until the detail has loaded.
            docDetail.isCollect = isCollected ? 1 : 0;
        }
    }

    @Override
    public void onRenamed(long quqiId, long nodeId, String title) {
        // An empty or null title leaves the toolbar unchanged. The ids passed in are not checked
        // against this document.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
    }
}
