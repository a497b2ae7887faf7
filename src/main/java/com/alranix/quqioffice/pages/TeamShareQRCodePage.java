/*
 * Page that shows a team invitation as a QR code and lets the user save it or share it. When data
 * is loaded, it asks the server for an invite credential. It then builds a join link from the
 * credential's domain and value and renders that link as a QR bitmap. Each button logs an
 * analytics event and requests storage permission. After permission is granted, handleSaveAction
 * snapshots the invite layout and sends the image to WeChat (0), to QQ through a cache file (1) or
 * to the photo album (2). The shared ShareInfo holds the team id, title, description text and link
 * used across these steps.
 */
package com.alranix.quqioffice.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import app.util.DensityUtils;
import com.google.zxing.EncodeHintType;
import com.alranix.quqioffice.imageutil.BitmapUtils;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamInviteCredential;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.QqShareHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.wxapi.WXShareHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import net.glxn.qrgen.android.QRCode;

import java.io.File;

@Route(path = "/app/teamShareQRCodePage")
public class TeamShareQRCodePage extends BaseActivity implements View.OnClickListener {
  /**
   * Read both through the ARouter annotation and, when initData runs, to create shareInfo and look
   * up the team.
   */
  @Autowired(name = "QUQI_ID") public long teamId;
  private Bitmap qrBitmap;
  private ShareInfo shareInfo;
  private ImageView qrCodeView;
  private Team team;
  private LinearLayout inviteLayout;

  @Override protected int getLayoutId() {
    return R.layout.team_share_qrcode_layout;
  }

  @Override protected void initView() {
    toolbar.setTitle("邀请入群二维码");
    qrCodeView = findViewById(R.id.iv_qrcode);
    inviteLayout = findViewById(R.id.ll_invite);
  }

  @Override protected void initData() {
    shareInfo = new ShareInfo(teamId);
    // The request is started before team is assigned below. Its success path builds the link only
    // if team is non-null by the time the callback runs.
    fetchInviteCredential();
    TextView nickNameView = findViewById(R.id.tv_user_name);
    this.team = SessionManager.getInstance().getTeamById(teamId);
    // An unknown team closes the page, because the name, the share text and the WeChat thumbnail
    // all need it.
    if (this.team == null) {
      finish();
      return;
    }
    if(!TextUtils.isEmpty(team.name)){
      TextView teamNameView = findViewById(R.id.tv_team_name);
      teamNameView.setText(team.name);
    }
    // The team nickname comes first, then the session user name. If both are empty, the view keeps
    // its layout text.
    if (!TextUtils.isEmpty(this.team.nickName)) {
      nickNameView.setText(this.team.nickName);
    } else if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
      nickNameView.setText(SessionManager.getInstance().getUserName());
    }
  }

  @Override protected void setupListeners() {
    ARouter.getInstance().inject(this);
    findViewById(R.id.it_wx).setOnClickListener(this);
    findViewById(R.id.it_friend).setOnClickListener(this);
    findViewById(R.id.it_save_qrcode).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The action codes passed on are 0 for WeChat, 1 for QQ and 2 for saving to the album.
    switch (v.getId()) {
      case R.id.it_save_qrcode:
        saveWithPermission(2);
        AnalyticsUtil.logEvent(context, "inviteQRcode_page_save_click");
        break;
      case R.id.it_wx:
        AnalyticsUtil.logEvent(context, "inviteQRcode_page_weixin_click");
        saveWithPermission(0);
        break;
      case R.id.it_friend:
        AnalyticsUtil.logEvent(context,"inviteQRcode_page_qq_click");
        saveWithPermission(1);
        break;
    }
  }

  @SuppressLint("CheckResult")
  private void saveWithPermission(int type) {
    new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
      @Override
      public void accept(Boolean granted) throws Exception {
        if (granted) {
          handleSaveAction(type);
        } else {
          showToast("无读写权限，请重试并允许");
        }
      }
    });
  }

  public void showInviteQRCode() {
    if (shareInfo != null && !TextUtils.isEmpty(shareInfo.shareUrl)) {
      createQRCode(shareInfo.shareUrl);
    }
  }

  public void fetchInviteCredential() {
    showLoading("获取链接中...");
    // Depends on shareInfo having been created first in initData.
    RequestController.INSTANCE.getTeamInviteCredential(shareInfo.quqiId, new HttpCallback() {
      @Override public void onException(Throwable t, String strMsg) {
        hideLoading();
        showToast(strMsg == null ? "获取连接失败!" : strMsg);
      }

      @Override public void onFailed(int errorCode, String errorMsg) {
        hideLoading();
        showToast("获取连接失败!");
      }

      // Either null check ends the flow with no QR code shown. In that case shareUrl stays empty,
      // so the later save and share actions do nothing.
      @Override public void onSuccess(ESResponse responseInfo, boolean isAsync) {
        hideLoading();
        TeamInviteCredential result = (TeamInviteCredential) responseInfo.data;
        if (result == null) {
          return;
        }
        if (null == team) {
          return;
        }
        shareInfo.shareTitle = "来自好友的邀请函";
        shareInfo.fileName = SessionManager.getInstance().getUserName() + "邀请你加入" + team.name + "一起分享精彩内容，就差你了～";
        shareInfo.shareUrl = result.domain + "/join/company/team.html?jointarget=" + result.credential;
        showInviteQRCode();
      }
    });
  }

  /**
   * Builds a square code of 214dp converted to pixels, with no quiet-zone margin, in black on
   * white (-1 is opaque white). The bitmap is kept in qrBitmap and shown through Glide.
   */
  public void createQRCode(String content) {
    int qrCodeWidth = DensityUtils.dpToPx(context, 214.0F);
    QRCode mQRCodeUtil = QRCode.from(content);
    mQRCodeUtil.withHint(EncodeHintType.MARGIN, 0);
    mQRCodeUtil.withColor(0xFF000000, -1);// 设置前景色和背景色
    mQRCodeUtil.withSize(qrCodeWidth, qrCodeWidth);
    qrBitmap = mQRCodeUtil.bitmap();
    GlideHelper.getGlideRequests(context).load(qrBitmap).into(qrCodeView);
  }

  /**
   * Needs team to be set, because its avatar URL becomes the share thumbnail.
   */
  public void shareToWeChat(String title, String description, Bitmap shareImg, boolean isTimeLine) {
    ShareConfig config = new ShareConfig();
    config.operateType = 1;
    config.shareImg = shareImg;
    config.title = title;
    config.description = description;
    config.thumbUrl = team.avatarUrl;
    config.isTimeLine = isTimeLine;
    new WXShareHelper(context).share(config);
  }

  /**
   * Shares or saves a snapshot of the invite layout rather than the bare QR bitmap. It returns
   * quietly when the layout is missing, when no link exists yet, or when no drawing cache can be
   * obtained.
   */
  public void handleSaveAction(int action){
    if(null == inviteLayout ){
      return;
    }
    if(null == shareInfo || TextUtils.isEmpty(shareInfo.shareUrl)){
      return;
    }
    inviteLayout.buildDrawingCache();
    Bitmap existBit = inviteLayout.getDrawingCache();
    if(null == existBit){
      return;
    }
    Bitmap shareBit = Bitmap.createBitmap(existBit);
    if(null == shareBit){
      return;
    }
    // Case 0 hands the bitmap to the WeChat helper without saving or recycling it. Cases 1 and 2
    // recycle it only after writing it to a file.
    switch (action){
      case 0:
        shareToWeChat(shareInfo.shareTitle, shareInfo.fileName, shareBit, false);
        return;
      case 1:
        // The file name is the current time in milliseconds, placed in the image cache directory.
        File imageFile = new File(FileUtils.getJoinedPath(FileUtils.getImageCacheDir(), System.currentTimeMillis() + ""));
        BitmapUtils.saveBitmapFile(shareBit, imageFile);
        if(!shareBit.isRecycled()){
          shareBit.recycle();
        }
        QqShareHelper shareHelper = new QqShareHelper(this);
        shareHelper.shareLocalImageToQq(imageFile.getAbsolutePath());
        return;
      case 2:
        File file = FileUtils.createMediaFile(0);
        BitmapUtils.saveBitmapFile(shareBit, file);
        if(!shareBit.isRecycled()){
          shareBit.recycle();
        }
        // The media-scan broadcast makes the new file appear in the device gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        showToast("二维码已保存至相册");
        return;
      default:
        return;
    }
  }
}
