/*
 * Popup that offers five speed multipliers, from 0.75 to 2, and reports the pick through
 * SpeedRateListener. Builder.show creates the popup, runs initView and anchors the popup at the
 * bottom end of the parent view. initView marks the current rate, locks every rate except 1x, then
 * requests the user's speed-rate level. The response unlocks rates by level and toggles an upgrade
 * section, after which applyOrientation sizes the popup again. Choosing a rate or the unlock link
 * dismisses the popup first.
 */
package com.alranix.quqioffice.widget.speedrate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.HasMediaSpeedRate;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.util.ViewUtils;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;

import app.util.DensityUtils;

public class SpeedRatePopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    public SpeedRateListener listener;
    public View rootView;
    private ViewGroup unVipLayout;
    private View cancelView;
    private View lineView;
    private TextView rate075Text;
    private TextView rate1Text;
    private TextView rate125Text;
    private TextView rate15Text;
    private TextView rate2Text;
    public View rateContent;
    /**
     * Orientation from the last applyOrientation call, reused when the level response re-applies
     * the layout.
     */
    private boolean portrait;

    /**
     * Created in initView and shown while the speed-rate level request runs.
     */
    private LoadingDialogHelper loadingDialog;

    public SpeedRatePopup(Context context, SpeedRateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Rate buttons call selectRate, cancel only dismisses, and unlock logs an event and then
        // opens the VIP page.
        switch (view.getId()) {
            case R.id.tv_rate_popup_cancel:
                dismiss();
                break;
            case R.id.tv_rate_0_75:
                selectRate(0.75f);
                break;
            case R.id.tv_rate_1:
                selectRate(1f);
                break;
            case R.id.tv_rate_1_25:
                selectRate(1.25f);
                break;
            case R.id.tv_rate_1_5:
                selectRate(1.5f);
                break;
            case R.id.tv_rate_2:
                selectRate(2f);
                break;
            case R.id.tv_unlock_all:
                AnalyticsUtil.logEvent(context, "beisu_alert_open_click");
                openVipPage();
                break;
            default:
                break;
        }
    }

    public void initView(float speedRate) {
        loadingDialog = new LoadingDialogHelper();

        rootView = LayoutInflater.from(this.context).inflate(R.layout.media_speed_rate_popup_layout, null);
        rateContent = rootView.findViewById(R.id.ll_rate_popup_content);
        rate075Text = rootView.findViewById(R.id.tv_rate_0_75);
        rate1Text = rootView.findViewById(R.id.tv_rate_1);
        rate125Text = rootView.findViewById(R.id.tv_rate_1_25);
        rate15Text = rootView.findViewById(R.id.tv_rate_1_5);
        rate2Text = rootView.findViewById(R.id.tv_rate_2);
        unVipLayout = rootView.findViewById(R.id.cl_un_vip_layout);
        cancelView = rootView.findViewById(R.id.tv_rate_popup_cancel);
        lineView = rootView.findViewById(R.id.line_view);

        // Selects the button for the current rate. 0.75, 1.25, 1.5 and 2 are exact in binary, so
        // setSpeedRate(1.25f) matches. Any other value, such as 1.1 or 3, marks 1x.
        if (speedRate == 0.75d) {
            rate075Text.setSelected(true);
        } else if (speedRate == 1.25) {
            rate125Text.setSelected(true);
        } else if (speedRate == 1.5) {
            rate15Text.setSelected(true);
        } else if (speedRate == 2) {
            rate2Text.setSelected(true);
        } else {
            rate1Text.setSelected(true);
        }

        rate075Text.setOnClickListener(this);
        rate1Text.setOnClickListener(this);
        rate125Text.setOnClickListener(this);
        rate15Text.setOnClickListener(this);
        rate2Text.setOnClickListener(this);
        rootView.findViewById(R.id.tv_unlock_all).setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Rates stay locked until the level response unlocks them. 1x is never disabled here.
        refreshRateStates();
        loadSpeedRate();

        // The initial layout follows the current configuration. setContentView comes next so the
        // popup displays rootView.
        applyOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        setContentView(rootView);
    }

    /**
     * Dismisses before notifying, so the listener runs with the popup closed.
     */
    public void selectRate(float speedRate) {
        dismiss();
        if (this.listener != null) {
            this.listener.onRateSelected(speedRate);
        }
    }

    /**
     * Disables every rate except 1x. Used at start and whenever the level is unknown or too low.
     */
    public void refreshRateStates() {
        ViewUtils.setEnabledAll(false, rate075Text, rate125Text, rate15Text, rate2Text);
    }

    public void openVipPage() {
        dismiss();
        WebPageNavigator.openVipPageStopBack(context);
    }

    /**
     * Portrait is a full-width bottom sheet, 404 dp tall when the upgrade section is visible and
     * 348 dp otherwise. Landscape is a 332 dp full-height side panel without the cancel row and
     * divider.
     */
    public void applyOrientation(boolean portrait) {
        this.portrait = portrait;
        if (portrait){
            setAnimationStyle(R.style.ActionSheetStyle);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(DensityUtils.dpToPx(context, unVipLayout != null && unVipLayout.getVisibility() == View.VISIBLE? 404 :348));
            setClippingEnabled(true);
            rootView.setBackgroundResource(R.drawable.card_translucent_top_radius_36);
            cancelView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }else {
            setAnimationStyle(R.style.ActionSheetLeftStyle);
            setWidth(DensityUtils.dpToPx(context, 332.0F));
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setClippingEnabled(false);
            rootView.setBackgroundColor(Color.parseColor("#222222"));
            cancelView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog until one of the three outcomes arrives. The two failure paths
     * re-lock the rates and show a toast, and onException falls back to a default message when it
     * gets none.
     */
    public void loadSpeedRate() {
        loadingDialog.showLoadingMessage(context, "加载中...");
        RequestController.INSTANCE.getMediaSpeedRate(new HttpCallback() {
            @Override
            public void onException(Throwable e, String errorMessage) {
                loadingDialog.dismissLoading();
                refreshRateStates();
                ToastUtils.showToast(context, errorMessage == null ? "获取权益失败" : errorMessage);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                loadingDialog.dismissLoading();
                refreshRateStates();
                ToastUtils.showToast(context, errorMessage);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                loadingDialog.dismissLoading();
                HasMediaSpeedRate data = (HasMediaSpeedRate) response.data;
                if (data == null) {
                    // A missing payload is treated as an exception, which gives the default toast.
                    onException(null, null);
                    return;
                }
                // Level 5 unlocks all rates and hides the upgrade section. Level 2 unlocks 2x
                // only. Other levels keep just 1x and show the upgrade section.
                switch (data.level) {
                    case 5:
                        ViewUtils.setEnabledAll(true, rate075Text, rate125Text, rate15Text, rate2Text);
                        unVipLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        ViewUtils.enable(rate2Text);
                        unVipLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        refreshRateStates();
                        unVipLayout.setVisibility(View.VISIBLE);
                        break;
                }
                // Re-applied because the portrait height depends on whether the upgrade section
                // became visible: level 5 gives 348 dp and level 2 gives 404 dp.
                applyOrientation(portrait);
            }
        });
    }

    public static class Builder {
        public Context context;
        public SpeedRateListener listener;
        /**
         * Defaults to 1.0, which marks 1x.
         */
        public float speedRate = 1.0f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(SpeedRateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSpeedRate(float speedRate) {
            this.speedRate = speedRate;
            return this;
        }

        public SpeedRatePopup show(View parentView) {
            SpeedRatePopup popup = new SpeedRatePopup(context, listener);
            popup.initView(speedRate);
            // A transparent background means only rootView's own background shows.
            // Outside-touchable and focusable let outside taps and back close the popup.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // Without a parent view the popup is built and its level request started, but it is
            // never shown.
            if(parentView != null){
                popup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.END, 0, 0);
            }
            return popup;
        }
    }
}
