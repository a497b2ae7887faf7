/*
 * Settings screen for a space's access mode, offering paid access, password and unlimited options,
 * and marking the active one by moving a tag view beside it. On start it sets the current team id,
 * loads the status and price from the server, and places the tag. Paid access and password go
 * through dialogs whose success moves the tag locally, while unlimited sends a status change and
 * places the tag from the server's reply.
 */
package com.alranix.quqioffice.pages.encryptedSpace.setting;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.EncryptedSpaceStatusRes;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpacePriceDialog;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpacePriceListener;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceListener;
import com.alranix.quqioffice.widget.encryptedspace.dialog.PasswordDialog;

@Route(path = "/app/encryptedSpaceSetting")
public class EncryptedSettingPage extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ARouter inject from the launching intent; stays at its default of 0 if the extra
     * is missing.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    private View payOption;
    private View passwordOption;
    private View unlimitedOption;
    private View tagView;
    /**
     * Last known access price, from the status reply or the price dialog, used to seed the dialog
     * the next time it opens.
     */
    private int accessPrize;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide animations replace the default exit transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void setupListeners() {
        // The option views are looked up in initView, which must run first or these calls fail on
        // null.
        payOption.setOnClickListener(this);
        passwordOption.setOnClickListener(this);
        unlimitedOption.setOnClickListener(this);
        // The flag is read before it is cleared on the next line, so this visit shows the bubble
        // according to its earlier state.
        findViewById(R.id.iv_bubble).setVisibility(AppPreferences.getInstance().isEncryptedSettingBubbleShown() ? View.VISIBLE : View.GONE);
        AppPreferences.getInstance().hideEncryptedSettingBubble();
    }

    @Override
    protected void initData() {
        // The team id is set before the status request is sent.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        loadStatus();
    }

    @Override
    protected void initView() {
        // Injection has to come before initData, which passes quqiId to the session and the
        // server.
        ARouter.getInstance().inject(this);
        toolbar.setTitle("保密空间设置");
        payOption = findViewById(R.id.iv_1);
        passwordOption = findViewById(R.id.iv_2);
        unlimitedOption = findViewById(R.id.iv_3);
        tagView = findViewById(R.id.iv_tag);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_1:
                AnalyticsUtil.logEvent(context, "encrytedSpace_pay_click");
                EncryptedSpacePriceDialog.PriceDialogBuilder priceBuilder = new EncryptedSpacePriceDialog.PriceDialogBuilder(context);
                priceBuilder.setSpaceId(quqiId);
                // Seeds the dialog with the price from the last status load, or 0 before any
                // reply.
                priceBuilder.setInitialPrice(accessPrize);
                priceBuilder.setListener(new EncryptedSpacePriceListener() {
                    @Override
                    public void onPriceSet(int price) {
                        // The tag moves to the paid option locally, without reloading status from
                        // the server.
                        accessPrize = price;
                        updateTagPosition(4);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                priceBuilder.show();
                break;
            case R.id.iv_2:
                AnalyticsUtil.logEvent(context, "encrytedSpace_password_click");
                PasswordDialog passwordDialog = new PasswordDialog(context);
                passwordDialog.setQuqiId(quqiId);
                passwordDialog.setOptions(true, false);
                passwordDialog.setListener(new EncryptedSpaceListener() {
                    @Override
                    public void onTokenReceived(PrivateSpaceToken token) {
                        // A received token is taken to mean password mode is set, so the tag moves
                        // to that option.
                        updateTagPosition(2);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                passwordDialog.show();
                break;
            case R.id.iv_3:
                AnalyticsUtil.logEvent(context, "encrytedSpace_unlimited_click");
                setUnlimitedStatus();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.encrypted_setting_page_layout;
    }

    private void loadStatus() {
        showLoading("");
        RequestController.INSTANCE.getEncryptedStatus(quqiId, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String errorMessage) {
                hideLoading();
                showToast(errorMessage == null ? "获取开关状态失败" : errorMessage);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                hideLoading();
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(ESResponse request, boolean isCache) {
                hideLoading();
                EncryptedSpaceStatusRes encryptedSpaceStatusRes = (EncryptedSpaceStatusRes) request.data;
                // A reply without data leaves the tag where the layout placed it and the price
                // unchanged.
                if (encryptedSpaceStatusRes == null) {
                    return;
                }
                accessPrize = encryptedSpaceStatusRes.accessPrize;
                updateTagPosition(encryptedSpaceStatusRes.status);
            }
        });
    }

    // 切换为无限制模式
    private void setUnlimitedStatus() {
        showLoading("加载中...");
        // Status 3 selects unlimited mode; the tag then follows the status the server returns
        // rather than assuming 3.
        RequestController.INSTANCE.setEncryptedStatus(quqiId, 3, null, 0, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String errorMessage) {
                hideLoading();
                showToast(errorMessage == null ? "切换失败" : errorMessage);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                hideLoading();
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(ESResponse request, boolean isCache) {
                hideLoading();
                EncryptedSpaceStatusRes encryptedSpaceStatusRes = (EncryptedSpaceStatusRes) request.data;
                if (encryptedSpaceStatusRes == null) {
                    return;
                }
                updateTagPosition(encryptedSpaceStatusRes.status);
            }
        });

    }

    // 更新 tagView 的位置
    private void updateTagPosition(int status) {
        View targetView;
        // Only 3 and 4 have their own targets; 2 and any other value, such as 1, mark the password
        // option.
        switch (status) {
            case 3: // 无限制
                targetView = unlimitedOption;
                break;
            case 4: // 付费
                targetView = payOption;
                break;
            case 2: // 密码
            default:
                targetView = passwordOption;
                break;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tagView.getLayoutParams();
        // Anchoring top and bottom to the target centres the tag vertically on it, and end aligns
        // their end edges; setting the params again triggers a new layout.
        layoutParams.topToTop = targetView.getId();
        layoutParams.bottomToBottom = targetView.getId();
        layoutParams.endToEnd = targetView.getId();
        tagView.setLayoutParams(layoutParams);
    }
}
