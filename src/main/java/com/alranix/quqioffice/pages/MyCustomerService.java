/*
 * Screen that shows a personal customer-service contact only to members, and otherwise prompts the
 * user to join. initData starts loadVipAndWallet, which either shows the prompt or goes on to
 * loadCustomerService, which fills in the contact. The isWechatMode flag, set by the two show
 * methods, decides whether the main button opens the external chat app or routes to the VIP page.
 * A successful payment event received over EventBus runs the membership check again, so the screen
 * can switch from the prompt to the contact.
 */
package com.alranix.quqioffice.pages;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.model.CustomerService;
import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;

import app.util2.ClipboardHelper;
import app.util2.NumberUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/myCustomerService")
public class MyCustomerService extends BaseActivity implements View.OnClickListener {

    private TextView serviceNameText;
    private TextView wechatNumberText;
    private TextView copyText;
    private TextView openWechatText;
    private ImageView hideIcon1;
    private ImageView hideIcon2;
    private TextView show1Text;
    private TextView show2Text;

    /**
     * Full, unmasked number kept for the copy button; it stays null until a service response
     * supplies one, and until then copy does nothing.
     */
    private String wechatNumber;
    /**
     * True by default; showVipPrompt sets it false and showWechatService sets it true, and onClick
     * reads it to route the open button.
     */
    private boolean isWechatMode = true;

    /**
     * Runs only after the membership check passes. If hasCustomerService is false or serviceInfo
     * is null, nothing on screen changes and the layout keeps its initial state.
     */
    public void loadCustomerService() {
        RequestController.INSTANCE.getCustomerService(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                CustomerService cs = (CustomerService) response.data;
                if (cs == null) {
                    // A null body is handled as an exception with a null message, so the fallback
                    // toast text is shown.
                    onException(null, null);
                    return;
                }
                if (cs.hasCustomerService && cs.serviceInfo != null) {
                    wechatNumber = cs.serviceInfo.weChatNumber;
                    showWechatService(cs.serviceInfo.weChatName, cs.serviceInfo.weChatNumber);
                }
            }

            @Override
            public void onFailed(int httpCode, String failedReason) {
                showToast(failedReason);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                showToast(errorMsg != null ? errorMsg : "获取客服信息失败");
            }
        });
    }

    /**
     * Shows the prompt unless the data, vipInfo and walletInfo are all present and vipInfo.status
     * is exactly 0; for example, status 1 leads to showVipPrompt. It runs from initData and again
     * after each successful payment event.
     */
    public void loadVipAndWallet() {
        RequestController.INSTANCE.getVipAndWallet(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                VipAndWallet vipAndWallet = (VipAndWallet) response.data;
                if (vipAndWallet == null || vipAndWallet.vipInfo == null
                        || vipAndWallet.walletInfo == null || vipAndWallet.vipInfo.status != 0) {
                    showVipPrompt();
                    return;
                }
                loadCustomerService();
            }

            @Override
            public void onFailed(int httpCode, String failedReason) {
                showToast(failedReason);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                showToast(errorMsg != null ? errorMsg : "获取会员信息失败");
            }
        });
    }

    /**
     * Starts the external app's launcher activity through an explicit component with the MAIN
     * action and LAUNCHER category; NEW_TASK puts it in its own task.
     */
    public void openWechat() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        startActivity(intent);
    }

    /**
     * Hides the name, number and copy views, shows both prompt texts and icons, and relabels the
     * open button. Clearing isWechatMode makes that button route to the VIP page.
     */
    public void showVipPrompt() {
        isWechatMode = false;
        serviceNameText.setVisibility(View.GONE);
        wechatNumberText.setVisibility(View.GONE);
        copyText.setVisibility(View.GONE);
        show1Text.setVisibility(View.VISIBLE);
        show2Text.setVisibility(View.VISIBLE);
        hideIcon1.setVisibility(View.VISIBLE);
        hideIcon2.setVisibility(View.VISIBLE);
        openWechatText.setText("开通会员，联系我的专属客服");
    }

    @Override
    protected void setupListeners() {
        // Registration here is paired with the unregister call in onDestroy; without it,
        // onMessageEvent never receives payment results.
        EventBus.getDefault().register(this);
        openWechatText.setOnClickListener(this);
        show1Text.setOnClickListener(this);
        show2Text.setOnClickListener(this);
        copyText.setOnClickListener(this);
    }

    /**
     * Reverses showVipPrompt: it shows the contact views, hides the prompt views and restores the
     * open-chat label. A null name or number leaves the previous text in place.
     */
    public void showWechatService(String wechatName, String wechatNumber) {
        isWechatMode = true;
        serviceNameText.setVisibility(View.VISIBLE);
        wechatNumberText.setVisibility(View.VISIBLE);
        show1Text.setVisibility(View.GONE);
        show2Text.setVisibility(View.GONE);
        hideIcon1.setVisibility(View.GONE);
        hideIcon2.setVisibility(View.GONE);
        openWechatText.setText(R.string.tv_open_wechat_connect_service);

        serviceNameText.setEnabled(true);
        wechatNumberText.setEnabled(true);
        copyText.setVisibility(View.VISIBLE);

        if (wechatName != null) {
            serviceNameText.setText(wechatName);
        }

        if (wechatNumber != null) {
            // mask the middle of the number, keeping the first and last two characters
            StringBuilder stringBuilder = new StringBuilder();
            // Numbers with four or more characters keep two characters at each end, so "abcd"
            // becomes "ab****cd" and "abcdefg" becomes "ab****fg". Shorter numbers are shown as
            // they are, because the two substrings would overlap.
            if (wechatNumber.length() >= 4) {
                stringBuilder.append(wechatNumber.substring(0, 2));
                stringBuilder.append("****");
                stringBuilder.append(wechatNumber.substring(wechatNumber.length() - 2));
            } else {
                stringBuilder.append(wechatNumber);
            }
            wechatNumberText.setText(stringBuilder);
        }
    }

    @Override
    protected void initData() {
        // Starts the chain: the membership check, then the contact lookup.
        loadVipAndWallet();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("我的专属客服");
        serviceNameText = findViewById(R.id.tv_service_name);
        wechatNumberText = findViewById(R.id.tv_wechat_number);
        show1Text = findViewById(R.id.tv_show_1);
        show2Text = findViewById(R.id.tv_show_2);
        hideIcon1 = findViewById(R.id.iv_hide_icon_1);
        hideIcon2 = findViewById(R.id.iv_hide_icon_2);
        copyText = findViewById(R.id.tv_copy);
        openWechatText = findViewById(R.id.tv_open_wechat);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_customer_service_layout;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_open_wechat:
                // The same button does two things, depending on which show method ran last.
                if (isWechatMode) {
                    openWechat();
                } else {
                    ARouter.getInstance().build("/app/vipPage").navigation();
                }
                break;
            case R.id.tv_show_1:
            case R.id.tv_show_2:
                ARouter.getInstance().build("/app/vipPage").navigation();
                break;
            case R.id.tv_copy:
                // Copies the full stored number, not the masked text shown on screen.
                if (wechatNumber != null) {
                    ClipboardHelper.create(context, wechatNumber).copyToClipboard();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so the bus holds no reference to the
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so it can update views. Only code 2000 is handled: its data is
     * cast to PaymentResult, and the membership check runs again only when isSuccess has its flag
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) {
            return;
        }
        int type = event.code;
        if (type == 2000) {
            PaymentResult paymentResult = (PaymentResult) event.data;
            if (paymentResult == null) {
                return;
            }
            if (NumberUtils.isFlagSet(paymentResult.isSuccess)) {
                loadVipAndWallet();
            }
        }
    }
}
