/*
 * Runs the launch screen as a BaseActivity: initData sets launch flags and then either shows the
 * privacy dialog or goes straight to showSplash, which schedules the next Runnable after the
 * splash or ad delay. navigateNext is reached from that timer, the ad tap or the skip tap, and the
 * navigated flag lets only the first of these route and finish; onDestroy removes any pending
 * timer.
 */
package com.alranix.quqioffice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.model.AdConfig;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.widget.PrivacyDialog;

import app.callback.DialogCallback;

/**
 * Splash, the launcher. It shows for a moment (or for the time of the cached ad), asks once for
 * the privacy consent, then opens the introduction, the main page or the sign-in page, passing
 * on the extras it was started with.
 */
@Route(path = "/app/splash")
public class MainActivity extends BaseActivity {
    /**
     * Milliseconds to wait when no ad is shown.
     */
    private static final long SPLASH_TIME = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView adView;
    private TextView skipView;
    private AdConfig.AD ad;
    private boolean navigated;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            navigateNext();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.splash_page_layout;
    }

    @Override
    protected void initView() {
        adView = findViewById(R.id.iv_ad);
        skipView = findViewById(R.id.tv_skip);
    }

    @Override
    protected void setupListeners() {
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main page opens the link of the cached ad.
                LaunchState.getInstance().openAdLinkPending = true;
                navigateNext();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateNext();
            }
        });
    }

    @Override
    protected void initData() {
        // Both LaunchState flags are set on each start of this screen before consent is asked, so
        // they stay set even if the user then cancels.
        LaunchState.getInstance().openedFromShare = true;
        LaunchState.getInstance().openPersonalTabPending = true;
        // A flag of 0 means consent was never given; confirm stores 1 so later starts skip the
        // dialog, and cancel finishes the screen without routing.
        if (AppPreferences.getInstance().getPrivacyDialogShowFlag() == 0) {
            new PrivacyDialog.PrivacyDialogBuilder(this)
                    .setContent("请你阅读并同意《隐私政策》和《服务条款》后开始使用。")
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onCancel(boolean type) {
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            AppPreferences.getInstance().setPrivacyDialogShowFlag(1);
                            showSplash();
                        }
                    })
                    .build();
        } else {
            showSplash();
        }
    }

    /**
     * Shows the cached ad on every display_period-th start, for its display time; otherwise waits
     * the splash time.
     */
    private void showSplash() {
        String cache = DataCache.getInstance().getData("AD_CONFIG_JSON_CACHE");
        long delay = SPLASH_TIME;
        if (!TextUtils.isEmpty(cache)) {
            AdConfig config = MyAppAgent.getInstance().getGson().fromJson(cache, AdConfig.class);
            // The launch counter grows only when a config string is cached, and it grows before
            // the config itself is checked.
            int launchTimes = AppPreferences.getInstance().getAdLaunchTimes() + 1;
            AppPreferences.getInstance().setAdLaunchTimes(launchTimes);
            // Example: with display_period 3 the ad shows on the 3rd, 6th and 9th counted start; a
            // period of 0 or less counts as 1, so the ad shows every time.
            if (config != null && config.ads != null && config.ads.size() > 0
                    && launchTimes % Math.max(1, config.displayPeriod) == 0) {
                ad = config.ads.get(0);
                GlideHelper.with(this).load(ad.picUrl).into(adView);
                adView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                // A duration of 5 gives a 5000 ms wait; a duration of 0 or less still waits one
                // second.
                delay = Math.max(1, ad.duration) * 1000L;
            }
        }
        handler.postDelayed(next, delay);
    }

    private void navigateNext() {
        if (navigated) {
            return;
        }
        navigated = true;
        // Cancels the pending timer when a tap got here first.
        handler.removeCallbacks(next);
        Postcard postcard;
        // The introduction page takes precedence over both others; the main page opens only when
        // isAccountSet is true, and otherwise the sign-in page opens.
        if (AppPreferences.getInstance().isIntroductionPageNeeded()) {
            postcard = ARouter.getInstance().build("/app/introductionPage");
        } else if (SessionManager.getInstance().isAccountSet()) {
            postcard = ARouter.getInstance().build("/app/main");
        } else {
            postcard = ARouter.getInstance().build("/app/loginPage");
        }
        // A launch with no extras adds nothing to the postcard.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postcard.with(extras);
        }
        postcard.navigation(this);
        // Finishing takes the splash off the back stack, so pressing back on the next page does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the timer before teardown means that a screen closed before the delay ends
        // never routes afterwards.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
