/*
 * Screen that shows a team invitation as a QR code and lets the user share or save it. initData
 * creates the invite parameters from the injected team id and requests an invite credential. On
 * success, the request callback builds the invite URL, title and text, then renders the QR code in
 * the style stored in UserSettings. The switch button stores a different random style and renders
 * again. The share buttons capture the invite card as a bitmap, which is then shared to one of two
 * destinations or saved to storage and announced to the media scanner.
 */
package com.alranix.quqioffice.pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.EncodeHintType;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.alranix.quqioffice.ImageLoader;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.manager.TeamManager;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamInviteCredential;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.utils.FileSizeUtils;
import com.alranix.quqioffice.utils.UserSettings;
import com.alranix.quqioffice.widget.share.InviteInfo;
import com.alranix.quqioffice.wxapi.ShareManager;

import lib.common.base.utils.DensityUtils;

import net.glxn.qrgen.android.QRCode;

import java.io.File;
import java.util.Random;

@Route(path = "/app/teamInviteQRCodePage")
public class TeamInviteQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * qrImage is the plain style; qrImage1 to qrImage3 sit inside qrLayout1 to qrLayout3. Each
     * show method makes exactly one of these four containers visible.
     */
    private ImageView qrImage;
    private ImageView qrImage1;
    private ImageView qrImage2;
    private ImageView qrImage3;
    private ConstraintLayout qrLayout1;
    private ConstraintLayout qrLayout2;
    private ConstraintLayout qrLayout3;

    private TextView switchText;
    private LinearLayout inviteLayout;

    /**
     * Key used for both the team lookup and the invite request; the injector fills it from the
     * "QUQI_ID" extra and leaves it at 0 when the extra is absent.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    private Team team;
    /**
     * Created in initData; its url stays empty until the credential arrives, and both
     * showQrForStyle and shareToChannel do nothing until then.
     */
    private InviteInfo inviteParams;
    /**
     * Holds the most recently rendered code; each style change replaces it.
     */
    private Bitmap qrBitmap;

    /**
     * Style 0: a 145 dp square, black on white with zero quiet-zone margin, shown without a frame
     * layout.
     */
    public void showQrBlack(String url) {
        qrLayout1.setVisibility(View.GONE);
        qrLayout2.setVisibility(View.GONE);
        qrLayout3.setVisibility(View.GONE);
        qrImage.setVisibility(View.VISIBLE);

        // Converts dp to pixels so the code keeps the same physical size across screen densities.
        int maxSize = DensityUtils.dp2px(context, 145);
        QRCode qrCodeEncoder = QRCode.from(url);
        qrCodeEncoder.withHint(EncodeHintType.MARGIN, 0);
        qrCodeEncoder.withColor(Color.BLACK, Color.WHITE);
        qrCodeEncoder.withSize(maxSize, maxSize);
        qrBitmap = qrCodeEncoder.bitmap();
        ImageLoader.with(context).loadBitmap(qrBitmap).into(qrImage);
    }

    /**
     * Style 1: a 93 dp black-on-white code inside the first frame layout.
     */
    public void showQrSmall(String url) {
        qrLayout2.setVisibility(View.GONE);
        qrLayout3.setVisibility(View.GONE);
        qrImage.setVisibility(View.GONE);
        qrLayout1.setVisibility(View.VISIBLE);

        int maxSize = DensityUtils.dp2px(context, 93);
        QRCode qrCodeEncoder = QRCode.from(url);
        qrCodeEncoder.withHint(EncodeHintType.MARGIN, 0);
        qrCodeEncoder.withColor(Color.BLACK, Color.WHITE);
        qrCodeEncoder.withSize(maxSize, maxSize);
        qrBitmap = qrCodeEncoder.bitmap();
        ImageLoader.with(context).loadBitmap(qrBitmap).into(qrImage1);
    }

    /**
     * Style 2: a 124 dp code with a custom ARGB foreground inside the second frame layout.
     */
    public void showQrGray(String url) {
        qrLayout1.setVisibility(View.GONE);
        qrLayout3.setVisibility(View.GONE);
        qrImage.setVisibility(View.GONE);
        qrLayout2.setVisibility(View.VISIBLE);

        int maxSize = DensityUtils.dp2px(context, 124);
        QRCode qrCodeEncoder = QRCode.from(url);
        qrCodeEncoder.withHint(EncodeHintType.MARGIN, 0);
        qrCodeEncoder.withColor(0xFF43D5E7, Color.WHITE);
        qrCodeEncoder.withSize(maxSize, maxSize);
        qrBitmap = qrCodeEncoder.bitmap();
        ImageLoader.with(context).loadBitmap(qrBitmap).into(qrImage2);
    }

    /**
     * Style 3: an 85 dp code with another custom ARGB foreground inside the third frame layout.
     */
    public void showQrGreen(String url) {
        qrLayout1.setVisibility(View.GONE);
        qrLayout2.setVisibility(View.GONE);
        qrImage.setVisibility(View.GONE);
        qrLayout3.setVisibility(View.VISIBLE);

        int maxSize = DensityUtils.dp2px(context, 85);
        QRCode qrCodeEncoder = QRCode.from(url);
        qrCodeEncoder.withHint(EncodeHintType.MARGIN, 0);
        qrCodeEncoder.withColor(0xFF01A4E8, Color.WHITE);
        qrCodeEncoder.withSize(maxSize, maxSize);
        qrBitmap = qrCodeEncoder.bitmap();
        ImageLoader.with(context).loadBitmap(qrBitmap).into(qrImage3);
    }
    
    /**
     * Stored styles 0 to 3 each pick one renderer; any other value leaves the current display
     * unchanged, as does an empty URL.
     */
    public void showQrForStyle() {
        if (inviteParams == null || TextUtils.isEmpty(inviteParams.url)) {
            return;
        }
        switch (UserSettings.getInstance().getQrCodeStyle()) {
            case 0:
                showQrBlack(inviteParams.url);
                break;
            case 1:
                showQrSmall(inviteParams.url);
                break;
            case 2:
                showQrGray(inviteParams.url);
                break;
            case 3:
                showQrGreen(inviteParams.url);
                break;
        }
    }

    /**
     * Every callback hides the loading indicator. On success the URL is the returned domain, then
     * "/join/company/team.html?jointarget=", then the credential, so domain D and credential C
     * give "D/join/company/team.html?jointarget=C".
     */
    public void fetchInviteCredential() {
        showLoading("获取链接中...");
        // Reads inviteParams.id, so initData must create inviteParams before calling this method.
        RequestController.INSTANCE.getTeamInviteCredential(inviteParams.id, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                hideLoading();
                TeamInviteCredential tic = (TeamInviteCredential) response.data;
                // team is assigned in initData after this request starts; if it is still null, or
                // the body is empty, the result is dropped and no code is drawn.
                if (tic == null || team == null) {
                    return;
                }

                inviteParams.title = "来自好友的邀请函";
                inviteParams.content = TeamManager.getInstance().getUserName() + "邀请你加入" + team.name + "一起分享精彩内容，就差你了～";
                inviteParams.url = tic.domain + "/join/company/team.html?jointarget=" + tic.credential;
                showQrForStyle();
            }

            @Override
            public void onFailed(int httpCode, String failedReason) {
                hideLoading();
                showToast("获取连接失败!");
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                hideLoading();
                showToast(errorMsg != null ? errorMsg : "获取连接失败!");
            }
        });
    }

    @Override
    protected void initListeners() {
        // Fills quqiId from the intent; initData reads that field, so this injection has to run
        // before it.
        ARouter.getInstance().inject(this);
        findViewById(R.id.it_wx).setOnClickListener(this);
        findViewById(R.id.it_friend).setOnClickListener(this);
        findViewById(R.id.it_save_qrcode).setOnClickListener(this);
        switchText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Built before the request because fetchInviteCredential reads its id.
        inviteParams = new InviteInfo(quqiId);
        fetchInviteCredential();

        TextView nameText = findViewById(R.id.tv_user_name);

        team = TeamManager.getInstance().getTeam(quqiId);
        // With no local team the screen closes; the request already started still completes, and
        // its success path exits on the null team.
        if (team == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(team.name)) {
            ((TextView) findViewById(R.id.tv_team_name)).setText(team.name);
        }

        // The team nickname wins; otherwise the account user name is used; if both are empty, the
        // layout's own text stays.
        if (!TextUtils.isEmpty(team.nickName)) {
            nameText.setText(team.nickName);
        } else if (!TextUtils.isEmpty(TeamManager.getInstance().getUserName())) {
            nameText.setText(TeamManager.getInstance().getUserName());
        }

        ImageView iconImage = findViewById(R.id.iv_user_icon);
        ImageLoader.with(context).load(TeamManager.getInstance().getAvatarUrl()).placeholder(R.drawable.default_friend_icon).into(iconImage);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle("邀请入群二维码");

        qrImage = findViewById(R.id.iv_qrcode);
        qrImage1 = findViewById(R.id.iv_qrcode_1);
        qrImage2 = findViewById(R.id.iv_qrcode_2);
        qrImage3 = findViewById(R.id.iv_qrcode_3);
        qrLayout1 = findViewById(R.id.cl_qr_code_1);
        qrLayout2 = findViewById(R.id.cl_qr_code_2);
        qrLayout3 = findViewById(R.id.cl_qr_code_3);

        inviteLayout = findViewById(R.id.ll_invite);
        switchText = findViewById(R.id.tv_switch);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.team_invite_qrcode_layout;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.it_wx:
                shareToChannel(0);
                break;
            case R.id.it_friend:
                shareToChannel(1);
                break;
            case R.id.it_save_qrcode:
                shareToChannel(2);
                break;
            case R.id.tv_switch:
                // pick a random style different from the current one
                Random random = new Random();
                // nextInt(4) yields 0 to 3, and "% 5 + 0" leaves that unchanged, so the result
                // always matches one of showQrForStyle's cases. If the stored style is 2 and the
                // draw is 2, the loop draws again. A stored value outside 0 to 3 never matches, so
                // the first draw is kept.
                int style = random.nextInt(4) % 5 + 0;
                int now = UserSettings.getInstance().getQrCodeStyle();
                while (now == style) {
                    style = random.nextInt(4) % 5 + 0;
                }
                UserSettings.getInstance().setQrCodeStyle(style);
                showQrForStyle();
                break;
        }
    }

    /**
     * Builds a share config with operateType 1, the captured card as the image and the team avatar
     * URL as the thumbnail. The friend argument goes to isTimeLine, which is false for channel 0
     * and true for channel 1.
     */
    public void shareInvite(String title, String content, Bitmap thumbBitmap, boolean friend) {
        final ShareConfig config = new ShareConfig();
        config.operateType = 1;
        config.shareImg = thumbBitmap;
        config.title = title;
        config.description = content;
        config.thumbUrl = team.avatarUrl;
        config.isTimeLine = friend;
        ShareManager shareManager = new ShareManager(context);
        shareManager.share(config);
    }

    /**
     * Channel 0 and channel 1 share the card with isTimeLine false and true; channel 2 saves it as
     * an image file. Nothing happens while the URL is empty, so a card without a code is never
     * captured.
     */
    public void shareToChannel(int channel) {

        if (inviteLayout == null || inviteParams == null || TextUtils.isEmpty(inviteParams.url)) {
            return;
        }

        // capture the invite card without the switch button
        switchText.setVisibility(View.INVISIBLE);
        // The switch button is INVISIBLE rather than GONE during the capture, so it keeps its
        // space and the card's layout does not shift in the image.
        inviteLayout.buildDrawingCache();
        Bitmap sourceBitmap = inviteLayout.getDrawingCache();
        switchText.setVisibility(View.VISIBLE);
        // A missing cache or derived bitmap ends the action silently, with no toast.
        if (sourceBitmap == null) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(sourceBitmap);
        if (bitmap == null) {
            return;
        }

        switch (channel) {
            case 0:
                shareInvite(inviteParams.title, inviteParams.content, bitmap, false);
                break;
            case 1:
                shareInvite(inviteParams.title, inviteParams.content, bitmap, true);
                break;
            case 2:
                // The bitmap is recycled once written, so it must not be used after this point.
                // The scan broadcast asks the media scanner to index the new file before the saved
                // toast appears.
                File file = FileSizeUtils.createImageFile(0);
                PictureFileUtils.saveBitmapFile(bitmap, file);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                showToast("二维码已保存至相册");
                break;
        }
    }
}
