/*
 * Rating prompt with three choices, plus a builder that decides whether to show it from a show
 * count and a last-shown time kept in AppPreferences. Each button dismisses the dialog, logs an
 * event with the source label and then notifies the optional PraiseListener. The good and bad
 * buttons also set the stored count to 3, which makes showIfDue skip every later call.
 * showAfterPurchase consumes a one-shot pending flag from LaunchState before delegating to
 * showIfDue.
 */
package com.alranix.quqioffice.widget.praise;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.MarketLauncher;
import com.alranix.quqioffice.analytics.AnalyticsUtil;

/**
 * Rating prompt. Its source is only used as the analytics label.
 */
public class PraiseDialog extends AppCompatDialog {
    private Context context;
    private int source;
    private PraiseListener listener;

    public PraiseDialog(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside, int source, @Nullable PraiseListener listener) {
        super(context);
        this.context = context;
        this.source = source;
        this.listener = listener;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praise_dialog_layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        findViewById(R.id.tv_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Setting the count to the cap means showIfDue never shows the prompt again after
                // this choice.
                AppPreferences.getInstance().setRatingDialogShowTimes(3);
                MarketLauncher.openMarket(context, 0);
                AnalyticsUtil.logEventWithLabel(context,"comment_alert_5stars_click",source + "");
                if (listener != null) {
                    listener.onGoodRating();
                }
            }
        });

        findViewById(R.id.tv_bad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppPreferences.getInstance().setRatingDialogShowTimes(3);
                // Opens the in-app feedback page with a type query parameter appended to the built
                // URL.
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL",WebPageUrls.buildDistPageUrl(WebPageUrls.feedbackPage) + "?type=201")
                        .navigation();
                AnalyticsUtil.logEventWithLabel(context,"comment_alert_spit_click",source + "");
                if (listener != null) {
                    listener.onBadRating();
                }
            }
        });

        findViewById(R.id.tv_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this one leaves the stored count alone, so the
                // prompt can return after a day until three showings are used.
                dismiss();
                AnalyticsUtil.logEventWithLabel(context,"comment_alert_reject_click",source + "");
                if (listener != null) {
                    listener.onNormalRating();
                }
            }
        });
    }

    public static class PraiseBuilder {
        public Activity activity;
        /**
         * Defaults to 1, the same label showAfterPurchase sets.
         */
        private int source = 1;
        public PraiseListener listener;
        public boolean canceledOnTouchOutside = false;
        public boolean cancelable = true;

        public PraiseBuilder(Activity activity) {
            this.activity = activity;
        }

        public static PraiseBuilder obtain(Activity activity) {
            return new PraiseBuilder(activity);
        }

        public void showAfterPurchase() {
            // The pending flag is cleared before showIfDue runs, so it is consumed even when the
            // count or the day limit keeps the dialog hidden.
            if (LaunchState.getInstance().praisePromptPending) {
                LaunchState.getInstance().praisePromptPending = false;
                setSource(1);
                showIfDue();
            }
        }

        public PraiseBuilder setSource(int source) {
            this.source = source;
            return this;
        }

        // Shown at most three times, and not again within a day
        public void showIfDue() {
            int times = AppPreferences.getInstance().getRatingDialogShowTimes();
            if (times >= 3) return;
            // 86400000 ms is 24 hours. With a count of 1 and the last showing 30 hours ago, the
            // time is recorded, the count becomes 2 and the dialog shows; if the last showing was
            // 10 hours ago, the method returns here.
            long lastShowingTime = System.currentTimeMillis() - AppPreferences.getInstance().getRatingDialogShowTime();
            if (lastShowingTime < 86400000L) return;
            AppPreferences.getInstance().recordRatingDialogShowTime();
            // Count and time are saved before showing, so a dialog closed without any choice still
            // uses up one of the three showings.
            AppPreferences.getInstance().setRatingDialogShowTimes(++times);
            PraiseDialog dialog = new PraiseDialog(activity, cancelable, canceledOnTouchOutside, source, listener);
            dialog.show();
            AnalyticsUtil.logEventWithLabel(activity,"comment_alert", source + "");
        }
    }
}
