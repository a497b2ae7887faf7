/*
 * Shows one file share's details and lets the user copy its link or extraction code, or cancel the
 * share. initView fills the routed fields and creates the presenter. initData then uses them to
 * set the current team, show the type icon and request the detail, so initView must have run
 * first. The presenter answers through showShareDetail, which stores the share that the copy
 * actions and getExpireText depend on. A confirmed cancel goes through the presenter; on success
 * onCancelShareSuccess marks the page deleted and finishes, and finish hands the result back to
 * the list page.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.CommonDialog;
import app.callback.DialogCallback;
import app.util2.ClipboardHelper;
import app.util2.DateUtils;
import file.type.FileIcons;

@Route(path = "/app/fileShareDetailPage")
public class FileShareDetailPage extends BaseActivity implements ShareDetailPageView, View.OnClickListener {

    /**
     * Team the share belongs to. It is used for loading, cancelling and as the session's current
     * team.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    /**
     * The list page sends the share code under NODE_ID, so this holds a share code, passed
     * unchanged to loadDetail and cancelShare.
     */
    @Autowired(name = "NODE_ID")
    public String nodeId;
    @Autowired(name = "FILE_TYPE")
    public String fileType;
    @Autowired(name = "TEAM_NAME")
    public String teamName;

    private ShareDetailGateway presenter;
    /**
     * Null until showShareDetail receives a non-null detail. Both copy actions and getExpireText
     * do nothing useful while it is null.
     */
    private FileShare share;
    /**
     * Set only by onCancelShareSuccess. finish reports it as IS_DELETE.
     */
    private boolean deleted;

    private ImageView iconView;
    private TextView nameView;
    private TextView teamView;
    private TextView shareTimeView;
    private TextView expireView;
    private TextView codeView;
    private TextView copyCodeView;


    @Override
    protected void setupListeners() {
        AnalyticsUtil.logEvent(context, "shareDetails_visit");
        findViewById(R.id.tv_copy_link).setOnClickListener(this);
        findViewById(R.id.tv_cancel_share).setOnClickListener(this);
        // Needs copyCodeView from initView; the button is shown only for encrypted shares.
        copyCodeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Makes the routed team current in the session before its share detail is requested.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        // The icon comes from the routed file type, so it appears before the detail arrives.
        iconView.setImageResource(FileIcons.iconForType(fileType));
        presenter.loadDetail(quqiId, nodeId);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.file_share_detail_layout;
    }

    @Override
    protected void initView() {
        // Must come before anything reads quqiId, nodeId, fileType or teamName.
        ARouter.getInstance().inject(this);
        toolbar.setTitle("分享详情");
        // The presenter holds this page only weakly, so callbacks after the page is gone are
        // dropped.
        presenter = new ShareDetailPresenter(this);
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        teamView = findViewById(R.id.tv_team);
        shareTimeView = findViewById(R.id.tv_share_time);
        expireView = findViewById(R.id.tv_expire);
        codeView = findViewById(R.id.tv_code);
        copyCodeView = findViewById(R.id.tv_copy_code);
    }

    @Override
    public void finish() {
        // A result is set only after a detail has loaded or the share was cancelled. Otherwise the
        // caller gets no result data. NODE_ID here carries the share code (the routed nodeId if no
        // detail loaded), which the list page passes to removeShare when IS_DELETE is true.
        if (share != null || deleted) {
            final Intent intent = new Intent();
            intent.putExtra("IS_DELETE", deleted);
            intent.putExtra("NODE_ID", share != null ? share.getShareCode() : nodeId);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onCancelShareSuccess() {
        AnalyticsUtil.logEventWithLabel(context, "cancelShare_success", "分享详情");
        // Must be set before finish, or finish would report IS_DELETE false and the list would
        // keep the share.
        deleted = true;
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_copy_link:
                AnalyticsUtil.logEvent(context, "shareDetails_copyLink_click");
                // Copying is ignored until a detail has loaded; the click is still logged.
                if (share == null)
                    return;
                ClipboardHelper helper = ClipboardHelper.create(context, share.getLink());
                helper.copyToClipboard();
                break;
            case R.id.tv_cancel_share:
                AnalyticsUtil.logEvent(context, "shareDetails_cancel_click");
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                builder.setTitle("取消分享");
                builder.setMessage("取消分享后，对应分享将从列表中清除，且无法继续访问，是否继续？");
                builder.setCallback(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Uses the routed nodeId rather than the loaded share, so cancelling works
                        // even if the detail never loaded.
                        presenter.cancelShare(quqiId, nodeId);
                    }

                    @Override
                    public void onCancel(boolean byClickCloseView) {

                    }
                });
                builder.build().show();
                break;
            case R.id.tv_copy_code:
                AnalyticsUtil.logEvent(context, "shareDetails_copyCode_click");
                if (share == null)
                    return;
                // Copies the extraction code; the button is only visible when the share is
                // encrypted.
                ClipboardHelper helper1 = ClipboardHelper.create(context, share.getEncryptCode());
                helper1.copyToClipboard();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showShareDetail(FileShare share, boolean firstLoad, boolean fromCache) {
        // A null detail is ignored and any previously shown share stays.
        if (share == null)
            return;
        this.share = share;
        nameView.setText(share.getName() + share.getExt());
        teamView.setText("来源群组：" + teamName);
        shareTimeView.setText("分享时间：" + DateUtils.formatDateTime(share.getAddTime()));
        // getExpireText reads this.share, which is why the field is assigned above before the
        // views are filled.
        expireView.setText(getString(R.string.valid_until, getExpireText()));
        // Encrypted shares show both the code text and its copy button; otherwise both are removed
        // from the layout.
        if (share.isEncrypted()) {
            codeView.setVisibility(View.VISIBLE);
            codeView.setText("提取码：" + share.getEncryptCode());
            copyCodeView.setVisibility(View.VISIBLE);
        } else {
            codeView.setVisibility(View.GONE);
            copyCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps status to the expiry text: 2 gives "已过期", 4 gives "被封禁", and 0 gives the formatted
     * expire time unless it is -1, which gives "永久". Any other status also gives "永久". For
     * example, status 0 with expireTime -1 yields "永久".
     */
    public String getExpireText() {
        if (share == null)
            return "";
        switch (share.getStatus()) {
            case 2:
                return "已过期";
            case 4:
                return "被封禁";
            case 0:
                return share.getExpireTime() == -1 ? "永久" : DateUtils.formatDateTime(share.getExpireTime());
            default:
                return "永久";
        }
    }
}
