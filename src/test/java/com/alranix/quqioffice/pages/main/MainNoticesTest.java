/*
 * Checks what the server publishes for the start of the app and how the main page shows it:
 * bulletins, with their once-only and blocking rules, the home page banner, the splash ad and a
 * coupon activity. Each test puts its items into the server state, under its monitor or through
 * MainApi, before launching, then reads the visible texts or the activity on top, and restarts the
 * app where a rule depends on earlier starts.
 */
package com.alranix.quqioffice.pages.main;

import android.view.View;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.walletPage.WalletPage;
import com.alranix.quqioffice.pages.webView.OuterWebPageActivity;
import com.alranix.quqioffice.server.Api;
import com.alranix.quqioffice.server.MainApi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the server publishes and the main page shows at the start: bulletins, the banner of the
 * home page, the start-up ad and the coupons of a coupon activity.
 */
public class MainNoticesTest extends AppTest {

    @Test
    public void aBulletinOfTheServerShowsAtTheStart() {
        signedIn("13800000001");
        // The bulletin has id 501, type 2 and update time 1000; the helper gives it a wallet link
        // and makes it non-blocking.
        bulletin(501, 2, "系统升级通知", 1000);
        app.launch(4000);
        assertTrue(app.visibleTexts().contains("系统升级通知"));
        app.tap("知道了", 1000);
        assertFalse(app.visibleTexts().contains("系统升级通知"));
    }

    @Test
    public void aBulletinShowsOnceUntilTheServerChangesItsBulletins() {
        signedIn("13800000001");
        bulletin(501, 2, "系统升级通知", 1000);
        app.launch(4000);
        assertTrue(app.visibleTexts().contains("系统升级通知"));
        app.tap("知道了", 1000);
        // A restart with unchanged bulletins must not show the one already closed.
        app.restart(4000);
        assertFalse(app.visibleTexts().contains("系统升级通知"));
        synchronized (server.state()) {
            // Clearing the list and adding a bulletin with a new id and a later update time is the
            // change that makes a bulletin show again.
            server.state().bulletins.clear();
        }
        bulletin(502, 3, "新功能上线", 2000);
        app.restart(4000);
        assertTrue(app.visibleTexts().contains("新功能上线"));
        // A bulletin of type 3 leads to its link.
        app.tap("立即参与", 2000);
        assertEquals(WalletPage.class, app.current().getClass());
    }

    @Test
    public void aBlockingBulletinShowsAtEveryStartAndClosesTheApp() {
        signedIn("13800000001");
        synchronized (server.state()) {
            // Built inline because this one has block set to true and no link, unlike those the
            // helper makes.
            server.state().bulletins.add(Api.obj("id", 601, "type", 1, "title", "服务维护中", "content", "请稍后访问",
                    "block", true, "update_time", 1000));
        }
        app.launch(4000);
        app.tap("稍后访问", 1000);
        // The button closes the app, so no activity is left on top.
        assertNull(app.current());
        app.restart(4000);
        // A blocking bulletin is shown again at the next start, even though it was answered
        // before.
        assertTrue(app.visibleTexts().contains("服务维护中"));
    }

    @Test
    public void theBannerOfTheHomePageShowsOnceAndItsPictureOpensItsLink() {
        signedIn("13800000001");
        // The banner picture is a 40 by 20 PNG stored on the server; addFile returns the reference
        // that the banner points to.
        String picture = MainApi.addFile(server, "banner.png", png(40, 20, 0xff0000));
        MainApi.addBanner(server, "b1", "充值活动", picture, "quqidisk://app/wallet", 10);
        app.launch(5000);
        View pictureView = app.find(R.id.iv_pic);
        assertNotNull(pictureView);
        pictureView.performClick();
        app.idle(2000);
        assertEquals(WalletPage.class, app.current().getClass());
        // After a restart the banner picture must be gone, as it shows only once.
        app.restart(5000);
        assertNull(app.find(R.id.iv_pic));
    }

    @Test
    public void theAdOfTheServerShowsOnTheSplashAtTheNextStartAndItsTapOpensItsLink() {
        signedIn("13800000001");
        String picture = MainApi.addFile(server, "ad.png", png(40, 20, 0xff0000));
        MainApi.addAd(server, 1, "会员日", picture, "https://cloud.example/p/vipday.html", 3, 1);
        app.launch(5000);
        // The ad is fetched at the first start and shown at the next; the short 300 ms wait
        // catches the splash while it is still up.
        app.restart(300);
        View adView = app.current().findViewById(R.id.iv_ad);
        assertEquals(View.VISIBLE, adView.getVisibility());
        adView.performClick();
        app.idle(4000);
        assertEquals(OuterWebPageActivity.class, app.current().getClass());
        // The web page gets the ad's link through the WEB_PAGE_URL extra.
        assertEquals("https://cloud.example/p/vipday.html", app.current().getIntent().getStringExtra("WEB_PAGE_URL"));
    }

    @Test
    public void theCouponsOfACouponActivityAreReceivedAtTheStartAndLeadToTheWallet() {
        signedIn("13800000001");
        MainApi.addCouponActivityCoupon(server, "c1", "满100减10", 1000, 7);
        app.launch(5000);
        // The count text and the coupon's name both come from the single coupon added above.
        assertTrue(app.visibleTexts().contains("您有1张优惠券"));
        assertTrue(app.visibleTexts().contains("满100减10"));
        app.tap("去查看", 2000);
        assertEquals(WalletPage.class, app.current().getClass());
    }

    /**
     * Adds a non-blocking bulletin that links to the wallet, with its content made from its title;
     * the id and update time are what the show-once rule is checked against.
     */
    private void bulletin(int id, int type, String title, long updateTime) {
        synchronized (server.state()) {
            server.state().bulletins.add(Api.obj("id", id, "type", type, "title", title, "content", title + "的内容",
                    "link", "quqidisk://app/wallet", "block", false, "update_time", updateTime));
        }
    }
}
