/*
 * Screen that gets a share link for one file and shows it as a QR code along with the file name,
 * expiry and user name. Routing extras are injected in setupListeners, initData builds shareInfo
 * from them and starts the share request, and a successful reply stores the URL and draws the
 * code. The three buttons ask for storage permission and then capture the invite layout as a
 * bitmap to send to WeChat, to QQ, or to save into the gallery. Share actions do nothing until
 * shareInfo has a URL.
 */
package com.alranix.quqioffice.pages;

import android.annotation.SuppressLint;
import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirevio.library.widget.ETextWithIcon;
import com.google.zxing.EncodeHintType;
import com.alranix.quqioffice.imageutil.BitmapUtils;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AddShareRes;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileTypeMapper;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.QqShareHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.wxapi.WXShareHelper;

import app.util2.DateUtils;
import file.type.FileIcons;
import app.util.DensityUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import net.glxn.qrgen.android.QRCode;

import java.io.File;

@Route(path = "/app/fileShareQRCode")
public class FileShareQRCodePage extends BaseActivity implements View.OnClickListener {

    /**
     * Each routing field is filled from the intent extra of the same name by the generated
     * injector.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    @Autowired(name = "NODE_ID")
    public long nodeId;

    @Autowired(name = "FILE_TYPE")
    public String fileType;

    @Autowired(name = "FILE_NAME")
    public String fileName;

    @Autowired(name = "FILE_SUFFIX")
    public String fileSuffix;

    /**
     * expireDays and isEncrypt are sent unchanged with the share request in fetchShareLink.
     */
    @Autowired(name = "EXPIRE_DAYS")
    public int expireDays;

    @Autowired(name = "IS_ENCRYPT")
    public boolean isEncrypt;

    private ImageView qrcodeView;
    private LinearLayout inviteLayout;
    private TextView expireTimeView;

    /**
     * Created in initData; its shareUrl stays empty until the share request succeeds, and the QR
     * and share methods check for that.
     */
    private ShareInfo shareInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.file_share_qrcode_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("文件分享二维码");
        qrcodeView = findViewById(R.id.iv_qrcode);
        inviteLayout = findViewById(R.id.ll_invite);
        expireTimeView = findViewById(R.id.tv_expire_time);
    }

    @Override
    protected void setupListeners() {
        // Fills the routing fields from the intent; initData reads them, so this injection has to
        // happen before that.
        ARouter.getInstance().inject(this);
        AnalyticsUtil.logEvent(this.context, "shareWay_QRCode_click");
        findViewById(R.id.it_wx).setOnClickListener(this);
        findViewById(R.id.it_friend).setOnClickListener(this);
        findViewById(R.id.it_save_qrcode).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The title joins a fixed prefix with the category that FileTypeMapper gives for fileType.
        shareInfo = new ShareInfo(this.quqiId, this.nodeId, this.fileType,
                "好友分享的" + FileTypeMapper.getTypeCategory(this.fileType),
                this.fileSuffix);
        shareInfo.fileName = this.fileName;

        // The request runs asynchronously, so the name views below are set while it is still
        // pending.
        fetchShareLink();

        if (!TextUtils.isEmpty(this.fileName)) {
            ETextWithIcon tw = findViewById(R.id.tv_file_name);
            // For example "report" and "pdf" give "report.pdf"; an empty suffix leaves "report".
            String filename = this.fileName + (TextUtils.isEmpty(fileSuffix) ? "" : "." + fileSuffix);
            tw.setText(filename);
            tw.setDrawables(getResources().getDrawable(FileIcons.iconForType(fileType)), null, null, null);
        }

        TextView userName = findViewById(R.id.tv_user_name);
        // Keeps the layout's default text when no user name is stored.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getUserName())) {
            userName.setText(SessionManager.getInstance().getUserName());
        }
    }

    public void fetchShareLink() {
        showLoading("获取链接中...");
        // Sends the team id and node id from shareInfo with the expiry days and encryption flag.
        RequestController.INSTANCE.addShare(shareInfo.quqiId, shareInfo.nodeId,
                this.expireDays, this.isEncrypt,
                new HttpCallback() {
                    @Override
                    public void onException(Throwable throwable, String errMsg) {
                        hideLoading();
                        // Falls back to a default message when the exception carries none.
                        showToast(errMsg == null ? "获取链接失败!" : errMsg);
                    }

                    @Override
                    public void onFailed(int code, String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                    }

                    @Override
                    public void onSuccess(ESResponse response, boolean isCache) {
                        // Loading is hidden before the check, so a null payload ends with no
                        // message and no code.
                        hideLoading();
                        // The payload is cast directly; the reply for this request is expected to
                        // carry an AddShareRes.
                        AddShareRes share = (AddShareRes) response.data;
                        if (share != null) {
                            shareInfo.shareUrl = share.shareUrl;
                            // The expiry time is formatted by DateUtils and put into the
                            // valid_until string resource.
                            expireTimeView.setText(getString(R.string.valid_until,
                                    DateUtils.formatDateTime(share.expireTime)));
                            showQRCodeIfReady();
                        }
                    }

                });
    }

    /**
     * Draws the code only once a share URL exists, so an early call has no effect.
     */
    public void showQRCodeIfReady() {
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.shareUrl)) {
            generateQRCode(shareInfo.shareUrl);
        }
    }

    public void generateQRCode(String url) {
        // 214 dp is turned into pixels for this screen and used as both width and height of the
        // square code.
        int padding_qrcode = DensityUtils.dpToPx(this.context, 214);
        QRCode builder = QRCode.from(url);
        // A margin of 0 removes the blank border around the code.
        builder.withHint(EncodeHintType.MARGIN, 0);
        builder.withColor(Color.BLACK, Color.WHITE);
        builder.withSize(padding_qrcode, padding_qrcode);
        Bitmap qrcode = builder.bitmap();
        // Glide loads the in-memory bitmap into the image view.
        GlideHelper.with(context).load(qrcode).into(qrcodeView);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a share type: 0 WeChat, 1 QQ, 2 save to gallery.
        switch (v.getId()) {
            case R.id.it_wx:
                AnalyticsUtil.logEvent(context, "shareQRcodePage_weixin_click");
                ensureStorageThenShare(0);
                break;
            case R.id.it_friend:
                AnalyticsUtil.logEvent(context, "shareQRcodePage_qq_click");
                ensureStorageThenShare(1);
                break;
            case R.id.it_save_qrcode:
                ensureStorageThenShare(2);
                AnalyticsUtil.logEvent(context, "shareQRcodePage_save_click");
                break;
            default:
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void ensureStorageThenShare(final int shareType) {
        // Asks for write storage permission and continues only when it is granted; the returned
        // subscription is not kept.
        RxPermissions r = new RxPermissions(this);
        r.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    handleShareAction(shareType);
                } else {
                    showToast("无读写权限，请重试并允许");
                }
            }
        });
    }

    public void handleShareAction(int type) {
        // Stops quietly when the views or share link are not ready, for example when a button is
        // tapped before the request returns.
        if (inviteLayout == null || shareInfo == null || TextUtils.isEmpty(shareInfo.shareUrl)) {
            return;
        }
        // Renders the invite layout, holding the code and text, into its drawing cache and uses
        // that as the image to share.
        inviteLayout.buildDrawingCache();
        Bitmap cacheBM = inviteLayout.getDrawingCache();
        if (cacheBM == null) {
            return;
        }

        // The shared image is made from the cached bitmap; a failed result ends the action.
        Bitmap shareBg = Bitmap.createBitmap(cacheBM);
        if (shareBg == null) {
            return;
        }

        switch (type) {
            case 0:
                // Passes the bitmap in memory with friendCircle false, and it is not recycled
                // here.
                shareToWeChat(shareInfo.shareTitle, shareInfo.fileName, shareBg, false);
                break;
            case 1:
                // QQ gets a file path, so the image is written to the image cache directory under
                // a name built from the current milliseconds.
                String fileName = System.currentTimeMillis() + "";
                File file = new File(FileUtils.getJoinedPath(FileUtils.getImageCacheDir(), fileName));
                BitmapUtils.saveBitmapFile(shareBg, file);
                // The bitmap is recycled once it is on disk, since only the file is used after
                // this.
                if (!shareBg.isRecycled()) {
                    shareBg.recycle();
                }
                new QqShareHelper(this).shareLocalImageToQq(file.getAbsolutePath());
                break;
            case 2:
                File mediaFile = FileUtils.createMediaFile(0);
                BitmapUtils.saveBitmapFile(shareBg, mediaFile);
                if (!shareBg.isRecycled()) {
                    shareBg.recycle();
                }
                // The broadcast asks the media scanner to index the new file so it shows in the
                // gallery.
                Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(mediaFile));
                sendBroadcast(intentBc);
                showToast("二维码已保存至相册");
                break;
        }
    }

    /**
     * Fills a ShareConfig with the image, title and file name as description, and passes it to
     * WXShareHelper.
     */
    public void shareToWeChat(String title, String fileName, Bitmap bitmap, boolean friendCircle) {
        ShareConfig shareBean = new ShareConfig();
        shareBean.operateType = 1;
        shareBean.shareImg = bitmap;
        shareBean.title = title;
        shareBean.description = fileName;
        // friendCircle picks timeline posting; the only caller passes false.
        shareBean.isTimeLine = friendCircle;
        new WXShareHelper(context).share(shareBean);
    }
}
