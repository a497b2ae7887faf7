/*
 * Page for changing a team's banner, reached by the "/app/modifyBannerPage" route with the team id
 * as "QUQI_ID". It offers four ways to get a new image: an album pick, a camera shot, a banner
 * gallery page and a banner market page. For a team whose banner is not the default it also offers
 * a reset to the default banner. Any successful result from a picker or sub-page is passed back
 * unchanged to this page's caller, and the page then closes. The reset instead tells listeners
 * through an EventBus event.
 */
package com.alranix.quqioffice.pages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import app.util2.LogUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.utils.glide.GlideEngine;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/modifyBannerPage")
public class ModifyBannerActivity extends BaseActivity implements View.OnClickListener {

  @Autowired(name = "QUQI_ID")
  public long teamId;

  /**
   * Resets the banner on the server. Success posts a CodedResult with code 119 carrying the
   * response data, then closes the page. A failure shows the server's message. An exception shows
   * strMsg, or the fixed fallback text.
   */
  public void setDefaultBanner(long quqiId) {
    RequestController.INSTANCE.setDefaultBanner(quqiId, new HttpCallback() {
      @Override
      public void onSuccess(ESResponse responseInfo, boolean isAsync) {
        EventBus.getDefault().post(new CodedResult<>(119, responseInfo.data));
        finish();
      }

      @Override
      public void onFailed(int errorCode, String errorMsg) {
        showToast(errorMsg);
      }

      @Override
      public void onException(Throwable t, String strMsg) {
        showToastWithFallback(strMsg, "更换头图失败");
      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.modify_banner_page;
  }

  @Override protected void initView() {
    toolbar.setTitle("更换群组封面");
  }

  @Override protected void initData() {

  }

  /**
   * Injection has to come first, because the team lookup below reads teamId. Without it teamId is
   * still 0 and no team would match.
   */
  @Override protected void setupListeners() {
    ARouter.getInstance().inject(this);
    TextView tvSetDefault = findViewById(R.id.tv_set_default);
    Team team = SessionManager.getInstance().getTeamById(teamId);
    // The reset option is only made visible here, and only when the team is known and its banner
    // is not already the default. If the team lookup returns null, the option keeps whatever
    // visibility the layout gives it.
    if (team != null && !team.isDefaultBanner) {
      tvSetDefault.setVisibility(View.VISIBLE);
    }
    findViewById(R.id.rl_album).setOnClickListener(this);
    findViewById(R.id.rl_camera).setOnClickListener(this);
    findViewById(R.id.rl_banner_gallery).setOnClickListener(this);
    findViewById(R.id.rl_banner_market).setOnClickListener(this);
    tvSetDefault.setOnClickListener(this);
  }

  /**
   * Builds one picker configuration for both sources, differing only in camera or gallery. It
   * allows a single image, crops it to a 375:210 ratio and outputs a 1080x604 image. Check:
   * 1080/604 ≈ 1.788 and 375/210 ≈ 1.786, so the output size matches the crop ratio. The camera
   * and the album each get their own request code, so the result can be told apart.
   */
  public void openImagePicker(boolean isOpenCamera) {
    PictureSelector picSelector = PictureSelector.create(this);
    int mimeType = PictureMimeType.ofImage();
    PictureSelectionModel selectionModel =
        (isOpenCamera ? picSelector.openCamera(mimeType) : picSelector.openGallery(mimeType))
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(1)
            .imageSpanCount(3)// 每行显示个数
            .selectionMode(1)// 多选 or 单选
            .previewImage(true)// 是否可预览图片
            .isGif(false)// 是否显示gif图片
            .isCamera(false)// 是否显示拍照按钮
            .compress(true)// 是否压缩
            .enableCrop(true)// 是否裁剪
            .withAspectRatio(375, 210)// 裁剪比例
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形剪裁时设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形剪裁时设为false
            .minimumCompressSize(50)// 小于50kb的图片不压缩
            .cropWH(1080, 604);
    // Request code 14 marks a camera result and 195 an album result. These codes reach the caller
    // through onActivityResult.
    selectionModel.forResult(isOpenCamera ? 14 : 195);
  }

  /**
   * Every RESULT_OK, whether from the picker or from either banner page, is forwarded with the
   * request code used as the result code. For example, an OK camera result gives setResult(14,
   * data). A cancelled or failed result leaves the page open so the user can try another source.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtils.logError("quqi", "onActivityResult: resultCode = " + resultCode);
    if (resultCode == Activity.RESULT_OK) {
      setResult(requestCode, data);
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // The gallery and market pages are both started with request code 1 and the same team id.
    // Their OK results therefore reach the caller as result code 1.
    switch (v.getId()) {
      case R.id.rl_banner_gallery:
        ARouter.getInstance().build("/app/existingBannerPage")
            .withLong("QUQI_ID", teamId)
            .navigation(this, 1);
        break;
      case R.id.rl_album:
        openImagePicker(false);
        break;
      case R.id.rl_camera:
        openImagePicker(true);
        break;
      case R.id.rl_banner_market:
        ARouter.getInstance().build("/app/bannerMarketPage")
            .withLong("QUQI_ID", teamId)
            .navigation(this, 1);
        break;
      case R.id.tv_set_default:
        setDefaultBanner(teamId);
        break;
    }
  }
}
