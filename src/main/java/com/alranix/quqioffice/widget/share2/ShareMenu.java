/*
 * Builds and drives a bottom team-invite share sheet inside a PopupWindow passed in by its caller.
 * ShareParams.applyTo fills the sheet in a fixed order: inflate the layout, bind the team to the
 * four invite items, size and dim the window, then set its animation. The WeChat and copy-link
 * items take one path: requestAndShare shows a loading dialog, fetchInviteCredential asks the
 * server for an invite credential, and on success shareInvite either sends a WeChat share after a
 * storage permission check or copies an invite text to the clipboard. The team looked up in
 * bindInviteItems is kept in a field and read again by the click handlers and the credential
 * callback.
 */
package com.alranix.quqioffice.widget.share2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamInviteCredential;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.wxapi.WXShareHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import app.base.ui.dialog.LoadingAlertDialog;
import app.util2.ClipboardHelper;

import io.reactivex.functions.Consumer;

/**
 * description ：底部弹出分享菜单
 */
public class ShareMenu {
    /**
     * Host activity, used for inflating the layout, toasts, permission requests, the WeChat helper
     * and dimming its window.
     */
    private FragmentActivity activity;
    private Window window;
    /**
     * Inflated sheet layout; null until initContentView runs, and measured by ShareWindow to
     * report its size.
     */
    public View contentView;
    /**
     * Created on the first showLoading call and reused after that.
     */
    protected LoadingAlertDialog loadingDialog;
    /**
     * Team for data.quqiId, set by bindInviteItems; if the session has no such team it stays null,
     * and then the credential callback and the QR-code and friend handlers stop without acting.
     */
    private Team team;
    private PopupWindow popupWindow;

    /**
     * The popup is the window this menu fills and dismisses; nothing is inflated until
     * initContentView runs.
     */
    public ShareMenu(FragmentActivity activity, PopupWindow menu) {
        this.activity = activity;
        this.popupWindow = menu;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * On success, fills data with a join URL and the team avatar and passes it to shareInvite with
     * the same operateType. Every outcome first dismisses the loading dialog that requestAndShare
     * showed.
     */
    public void fetchInviteCredential(final ShareInfo data, final int operateType) {
        RequestController.INSTANCE.getTeamInviteCredential(data.quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                dismissLoading();
                TeamInviteCredential invite = (TeamInviteCredential) response.data;
                // If the response has no credential or no team was bound, the loading dialog
                // closes and nothing else happens, with no message shown.
                if (invite != null && team != null) {
                    // The URL is the response domain, then the fixed join path, with the
                    // credential as the jointarget query value.
                    data.shareUrl = invite.domain + "/join/company/team.html?jointarget=" + invite.credential;
                    data.thumbUrl = team.avatarUrl;
                    shareInvite(data, operateType);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                dismissLoading();
                ToastUtils.showToast(activity, "获取链接失败!");
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                dismissLoading();
                // Falls back to the generic failure text when no error message is supplied.
                ToastUtils.showToast(activity, errorMsg == null ? "获取链接失败!" : errorMsg);
            }
        });
    }

    /**
     * operateType 0 shares to WeChat once storage permission is granted, and 2 dismisses the sheet
     * and copies an invite text; a null data or any other operateType does nothing.
     */
    @SuppressLint("CheckResult")
    public void shareInvite(final ShareInfo data, int operateType) {
        if (data == null) {
            return;
        }

        if (operateType == 0) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            // The share runs inside the permission callback, so it happens only after the user
            // answers the request; a refusal shows a toast and does not dismiss the sheet.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                // The team sentence set in bindInviteItems is sent as the share
                                // description, and false selects a non-timeline share.
                                shareToWeChat(data.shareTitle, data.fileName, data.shareUrl, data.thumbUrl, data.resThumb, false);
                            } else {
                                ToastUtils.showToast(activity, "无读写权限，请重试并允许");
                            }
                        }
                    });
        } else if (operateType == 2) {
            popupWindow.dismiss();
            // The copied text is the fixed invitation line followed by the join URL built in
            // fetchInviteCredential.
            String text = "我在曲奇云盘邀请你加入群组\n链接：" + data.shareUrl;
            ClipboardHelper.create(activity, text).copyToClipboard();
        }
    }

    /**
     * Must run before bindInviteItems, which looks up the item views inside contentView; the
     * cancel item only dismisses the popup.
     */
    public void initContentView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.team_share_layout, null);
        View cancel = contentView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(contentView);
    }

    public void applyAnimationStyle() {
        popupWindow.setAnimationStyle(R.style.ActionSheetStyle);
    }

    /**
     * Looks up the team, sets the share title and description, and wires the four items; if the
     * session has no team for data.quqiId it returns before wiring, so those items get no click
     * handlers.
     */
    public void bindInviteItems(final ShareInfo data) {
        team = SessionManager.getInstance().getTeamById(data.quqiId);
        if (team == null) {
            return;
        }

        data.shareTitle = "来自好友的邀请函";
        data.fileName = "邀请你加入" + team.name + "一起分享精彩内容，就差你了～";

        contentView.findViewById(R.id.it_generate_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (team == null) {
                    return;
                }
                AnalyticsUtil.logEvent(activity, "invite_QRcode_click");
                ARouter.getInstance().build("/app/teamShareQRCodePage")
                        .withLong("QUQI_ID", team.quqiId)
                        .navigation();
            }
        });

        // WeChat and copy link both need a fresh credential, so they go through requestAndShare
        // with operateType 0 and 2 rather than sharing at once.
        contentView.findViewById(R.id.it_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.logEvent(activity, "invite_weChat_click");
                requestAndShare(data, 0);
            }
        });

        contentView.findViewById(R.id.it_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.logEvent(activity, "invite_alert_myFriend_click");
                popupWindow.dismiss();
                if (team == null) {
                    return;
                }
                // A maxMemberCount of 0 or less never counts as full. Otherwise, with a limit of
                // 50 and 48 members, the friends list opens with REMAINING_COUNT 2.
                if (team.memberCount >= team.maxMemberCount && team.maxMemberCount > 0) {
                    ToastUtils.showToast(activity, "群组成员已满");
                } else {
                    ARouter.getInstance().build("/app/myFriendsList")
                            .withInt("PAGE_TYPE", 1)
                            .withInt("REMAINING_COUNT", team.maxMemberCount - team.memberCount)
                            .withLong("QUQI_ID", team.quqiId)
                            .navigation();
                }
            }
        });

        contentView.findViewById(R.id.it_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.logEvent(activity, "invite_link_click");
                requestAndShare(data, 2);
            }
        });
    }

    public void applyWindowSize() {
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Entry point for the credential-based items; each fetchInviteCredential callback closes the
     * loading dialog shown here.
     */
    public void requestAndShare(final ShareInfo data, final int operateType) {
        showLoading("获取链接中...");
        fetchInviteCredential(data, operateType);
    }

    /**
     * Packs the arguments into a ShareConfig with operateType 0 and hands it to a new
     * WXShareHelper; the thumbnail string and resource id are passed through as given.
     */
    public void shareToWeChat(String shareTitle, String shareDesc, String shareUrl, String image, int imageRes, boolean isTimeline) {
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.operateType = 0;
        shareConfig.url = shareUrl;
        shareConfig.title = shareTitle;
        shareConfig.description = shareDesc;
        shareConfig.thumbUrl = image;
        shareConfig.resThumb = imageRes;
        shareConfig.isTimeLine = isTimeline;
        WXShareHelper helper = new WXShareHelper(activity);
        helper.share(shareConfig);
    }

    /**
     * Options for a share sheet: alpha 0.6 dims the activity behind the sheet, and cancelable true
     * lets outside touches close it.
     */
    public static class ShareParams {
        public FragmentActivity activity;
        public OnMenuItemClickListener listener;
        public float alpha = 0.6f;
        public boolean cancelable = true;
        public ShareInfo data;

        public ShareParams(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Order matters: initContentView creates contentView before bindInviteItems searches it.
         * data must be non-null because bindInviteItems reads data.quqiId at once.
         */
        public void applyTo(ShareMenu menu) {
            menu.initContentView();
            menu.setListener(listener);
            menu.bindInviteItems(data);
            menu.applyWindowSize();
            menu.setDismissOnTouchOutside(cancelable);
            menu.setWindowAlpha(alpha);
            menu.applyAnimationStyle();
        }
    }

    public void setListener(OnMenuItemClickListener listener) {
    }

    /**
     * Sets the alpha of the whole activity window; ShareWindow.dismiss calls this with 1 to undo
     * the dimming applied when the sheet opens.
     */
    public void setWindowAlpha(float alpha) {
        window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Sets a fully transparent background; when cancelable is true, outside touches and focus are
     * both enabled, and when false both are off.
     */
    private void setDismissOnTouchOutside(boolean cancelable) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setFocusable(cancelable);
    }

    /**
     * The message is fixed when the dialog is first built; later calls reuse that dialog and show
     * it only if it is hidden.
     */
    private void showLoading(String title) {
        if (loadingDialog == null) {
            LoadingAlertDialog.LoadingDialogBuilder builder = new LoadingAlertDialog.LoadingDialogBuilder(activity);
            builder.setMessage(title);
            loadingDialog = builder.build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
