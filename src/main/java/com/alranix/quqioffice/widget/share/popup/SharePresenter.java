/*
 * Drives the share sheet inside a PopupWindow: it inflates and binds the layout, tracks the chosen
 * link lifetime and extraction-code switch, and turns taps into share actions. Options.applyTo
 * fixes the setup order, inflating the view before binding so later lookups find their views. A
 * WeChat, QQ or copy-link tap shows a loading dialog and asks the server for a link with the
 * current expiry and encryption. It then either copies text to the clipboard or, once storage
 * permission is granted, hands the link to the WeChat or QQ helper. The QR code tap skips the
 * request and routes to a QR page with the same settings.
 */
package com.alranix.quqioffice.widget.share.popup;

import android.Manifest;
import io.reactivex.functions.Consumer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alibaba.android.arouter.launcher.ARouter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util2.ClipboardHelper;
import file.type.FileIcons;
import app.base.ui.dialog.LoadingAlertDialog;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.prirevio.library.widget.ETextWithIcon;
import com.prirevio.library.widget.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AddShareRes;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.QqShareHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.praise.PraiseDialog.PraiseBuilder;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.wxapi.WXShareHelper;

public class SharePresenter implements View.OnClickListener {
    private FragmentActivity activity;
    private ShareInfo shareInfo;
    private PopupWindow popup;
    private OnMenuItemClickListener listener;

    /**
     * Public so SharePopup can measure it and report its size; null until initView runs.
     */
    public View contentView;
    private ETextWithIcon dayOneView;
    private ETextWithIcon daySevenView;
    private ETextWithIcon dayThirtyView;
    /**
     * False until the switch is turned on; sent with link requests and with the QR route.
     */
    private boolean encrypt;
    /**
     * Link lifetime in days: 1, 7 or 30, set to 1 when the info is bound.
     */
    private int expireDays;
    private TextView encryptTip;
    private Window window;
    /**
     * Built on the first showLoading call and reused after that.
     */
    protected LoadingAlertDialog loadingDialog;

    public SharePresenter(FragmentActivity context, PopupWindow popupWindow) {
        this.activity = context;
        this.popup = popupWindow;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Type codes passed on below: 0 WeChat, 1 QQ, 2 copy link, 3 QR code; the listener
        // receives the same code.
        switch (viewId) {
            // The three day options act as a single choice: each sets expireDays and selects only
            // its own view.
            case R.id.tv_day_1:
                AnalyticsUtil.logEvent(activity, "shareAlert_valid_1");
                expireDays =1;
                dayOneView.setSelected(true);
                daySevenView.setSelected(false);
                dayThirtyView.setSelected(false);
                break;
            case R.id.tv_day_7:
                AnalyticsUtil.logEvent(activity, "shareAlert_valid_7");
                expireDays =7;
                dayOneView.setSelected(false);
                daySevenView.setSelected(true);
                dayThirtyView.setSelected(false);
                break;
            case R.id.tv_day_30:
                AnalyticsUtil.logEvent(activity, "shareAlert_valid_30");
                expireDays =30;
                dayOneView.setSelected(false);
                daySevenView.setSelected(false);
                dayThirtyView.setSelected(true);
                break;
            case R.id.it_wx:
                AnalyticsUtil.logEvent(activity, "shareWay_weChat_click");
                fetchLinkAndShare(shareInfo, 0);
                break;
            case R.id.it_friend:
                AnalyticsUtil.logEvent(activity, "shareAlert_way_qq_click");
                fetchLinkAndShare(shareInfo, 1);
                break;
            case R.id.it_copy_link:
                AnalyticsUtil.logEvent(activity, "shareWay_linkCopy_click");
                fetchLinkAndShare(shareInfo, 2);
                break;
            case R.id.it_generate_qr_code:
                // Dismisses and notifies before navigating, then passes the current expiry and
                // encryption as extras instead of fetching a link here.
                popup.dismiss();
                if (listener != null) {
                    listener.onItemClick(3);
                }
                // 跳转到二维码页
                ARouter.getInstance().build("/app/fileShareQRCode")
                        .withLong("QUQI_ID", shareInfo.quqiId)
                        .withLong("NODE_ID", shareInfo.nodeId)
                        .withString("FILE_TYPE", shareInfo.fileType)
                        .withString("FILE_NAME",shareInfo.fileName)
                        .withString("FILE_SUFFIX", shareInfo.fileSuffix)
                        .withInt("EXPIRE_DAYS", expireDays)
                        .withBoolean("IS_ENCRYPT", encrypt)
                        .navigation();
                break;
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reached only for types 0 and 1, after a link has been fetched and permission granted. The
     * popup closes before the share app opens, then the listener gets the type. The WeChat call
     * passes false for isFriendCircle.
     */
    public void dispatchShare(ShareInfo shareInfo, int type) {
        popup.dismiss();
        switch (type) {
            case 0:
                shareToWeChat(shareInfo.shareTitle, shareInfo.fileName, shareInfo.shareUrl,
                        shareInfo.thumbUrl, shareInfo.resThumb, false);
                break;
            case 1:
                shareToQQ(shareInfo.shareTitle, shareInfo.fileName, shareInfo.shareUrl,
                        shareInfo.resThumb);
                break;
        }
        if (listener != null) {
            listener.onItemClick(type);
        }
    }

    public void initView() {
        // Inflated with no parent so the PopupWindow sizes it; this must run before bindShareInfo,
        // which looks up views inside it.
        contentView = LayoutInflater.from(activity).inflate(R.layout.file_share_layout, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                if (listener != null) {
                    // Cancel reports 0 to the listener.
                    listener.onItemClick(0);
                }
            }
        });

        popup.setContentView(contentView);
    }

    public void requestShareLink(final ShareInfo shareInfo, final int type) {
        if (shareInfo == null) {
            return;
        }

        // Before the request, a praise prompt with source 5 is shown if it is due.
        PraiseBuilder builder = PraiseBuilder.obtain(activity);
        builder.setSource(5);
        builder.showIfDue();

        // The request carries the current expiry and encrypt values. On success the returned URL
        // is written into the same ShareInfo before handleShare reads it. A null data payload only
        // ends the loading.
        RequestController.INSTANCE.addShare(shareInfo.quqiId, shareInfo.nodeId,
                expireDays, encrypt, new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean fromCache) {
                        dismissLoading();
                        AddShareRes shareRes = (AddShareRes) response.data;
                        if (shareRes != null) {
                            shareInfo.shareUrl = shareRes.shareUrl;
                            handleShare(shareInfo, type, shareRes.encryptCode);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dismissLoading();
                        ToastUtils.showToast(activity, message);
                    }

                    @Override
                    public void onException(Throwable throwable, String message) {
                        dismissLoading();
                        // Falls back to a fixed failure text when no message is given.
                        if (message == null) {
                            message = "获取链接失败!";
                        }
                        ToastUtils.showToast(activity, message);
                    }
                });
    }

    public void applyAnimationStyle() {
        popup.setAnimationStyle(R.style.ActionSheetStyle);
    }

    public void bindShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        // Mutates the caller's object: the incoming shareTitle becomes fileName, and shareTitle is
        // replaced by a phrase built from the type category. For example, a title "Report" yields
        // fileName "Report". The thumbnail URL is cleared and resThumb is set to the type's icon.
        this.shareInfo.fileName = shareInfo.shareTitle;
        this.shareInfo.shareTitle = "好友分享的" + FileTypeMapper.getTypeCategory(shareInfo.fileType);
        this.shareInfo.thumbUrl = null;
        this.shareInfo.resThumb = FileIcons.iconForType(shareInfo.fileType);

        ETextWithIcon nameText = contentView.findViewById(R.id.tv_name);
        dayOneView = contentView.findViewById(R.id.tv_day_1);
        daySevenView = contentView.findViewById(R.id.tv_day_7);
        dayThirtyView = contentView.findViewById(R.id.tv_day_30);
        encryptTip = contentView.findViewById(R.id.tv_encrypt_tip);

        // The suffix is added with a dot only when present, so name "Report" and suffix "pdf"
        // display "Report.pdf", while an empty suffix shows just "Report".
        nameText.setText(shareInfo.fileName +
                (TextUtils.isEmpty(shareInfo.fileSuffix) ? "" : ("." +shareInfo.fileSuffix)));
        nameText.setDrawables(activity.getResources().getDrawable(FileIcons.iconForType(shareInfo.fileType)),
                 null, null, null);
        // The default lifetime of one day matches the preselected view.
        dayOneView.setSelected(true);
        expireDays = 1;

        contentView.findViewById(R.id.it_generate_qr_code).setOnClickListener(this);
        contentView.findViewById(R.id.it_wx).setOnClickListener(this);
        contentView.findViewById(R.id.it_friend).setOnClickListener(this);
        contentView.findViewById(R.id.it_copy_link).setOnClickListener(this);

        dayOneView.setOnClickListener(this);
        daySevenView.setOnClickListener(this);
        dayThirtyView.setOnClickListener(this);

        SwitchButton switchButton = contentView.findViewById(R.id.sb_encrypt);
        // Keeps encrypt in sync with the switch and shows the tip only while it is on.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                encrypt = isChecked;
                encryptTip.setVisibility(encrypt ? View.VISIBLE : View.GONE);
                AnalyticsUtil.logEvent(activity, encrypt ?
                        "shareAlert_code" : "shareAlert_noCode");
            }
        });
    }

    public void setFullWidth() {
        // Spans the window width while the height follows the content.
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }



    /**
     * Shows the loading dialog first; each response callback of requestShareLink dismisses it.
     */
    public void fetchLinkAndShare(ShareInfo shareInfo, int type) {
        showLoading("获取链接中...");
        requestShareLink(shareInfo, type);
    }

    public void handleShare(final ShareInfo shareInfo, final int type, String encryptCode) {
        if (shareInfo == null) {
            return;
        }

        // Copy-link needs no permission. The code line is added only when the server returned a
        // code, so link "u" with code "ab" puts the link line and then "提取码：ab" on the clipboard.
        if (type == 2) {    // copy link
            popup.dismiss();
            String text = "我在示例网盘分享了文件\n链接：" + shareInfo.shareUrl;
            if (!TextUtils.isEmpty(encryptCode)) {
                text += "\n提取码：" + encryptCode;
            }
            ClipboardHelper.create(activity, text).copyToClipboard();
            if (listener != null) {
                listener.onItemClick(type);
            }
            return;
        }

        // Other types first request write-storage permission; a denial only shows a toast and
        // leaves the popup open.
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            dispatchShare(shareInfo, type);
                        } else {
                            ToastUtils.showToast(activity, "无读写权限，请重试并允许");
                        }
                    }
                });
    }

    public void shareToWeChat(String title, String content, String shareUrl, String thumbImgUrl, int resThumb, boolean isFriendCircle) {
        // Packs the arguments into a ShareConfig with operateType 0 and hands it to a new
        // WXShareHelper on each call.
        ShareConfig config = new ShareConfig();

        config.operateType = 0;
        config.url = shareUrl;
        config.title = title;
        config.description = content;
        config.thumbUrl = thumbImgUrl;
        config.resThumb = resThumb;

        config.isTimeLine = isFriendCircle;

        WXShareHelper shareHelper = new WXShareHelper(activity);
        shareHelper.share(config);
    }

    public void shareToQQ(String title, String content, String shareUrl, int resThumb) {
        // Unlike the WeChat path, no operateType, thumbnail URL or timeline flag is set.
        ShareConfig config = new ShareConfig();
        config.url = shareUrl;
        config.title = title;
        config.description = content;
        config.resThumb = resThumb;

        QqShareHelper shareHelper = new QqShareHelper(activity);
        shareHelper.shareConfigToQq(config);
    }

    public void setWindowAlpha(float alpha) {
        // Changes the whole activity window's alpha: 0.6 from setup by default, 1 on dismiss.
        window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private void configurePopup(boolean focusable) {
        // Sets a transparent background; one flag drives both outside touch and focus, and it is
        // true by default in Options.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(focusable);
        popup.setFocusable(focusable);
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示加载中对话框
     * @param message 显示提示信息
     */
    private void showLoading(String message) {
        // The message is applied only when the dialog is first built; later calls reuse it
        // unchanged.
        if (loadingDialog == null) {
            LoadingAlertDialog.LoadingDialogBuilder builder = new LoadingAlertDialog.LoadingDialogBuilder(activity);
            builder.setMessage(message);
            loadingDialog = builder.create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Holds the builder's settings until a presenter exists to receive them.
     */
    public static class Options {

        public ShareInfo shareInfo;
        public OnMenuItemClickListener listener;
        public float dimAlpha = 0.6f;
        public boolean focusable = true;
        public FragmentActivity activity;

        public Options(FragmentActivity activity) {
            this.activity = activity;
        }

        public void applyTo(SharePresenter presenter) {
            // Order matters: initView creates contentView, which bindShareInfo and the popup
            // measurement both need; the listener is set before binding, but it only fires on
            // taps.
            presenter.initView();
            presenter.setListener(listener);
            presenter.bindShareInfo(shareInfo);
            presenter.setFullWidth();
            presenter.configurePopup(focusable);
            presenter.setWindowAlpha(dimAlpha);
            presenter.applyAnimationStyle();
        }
    }
}
