/*
 * Checks the Mine tab against server state made before or during the test: the profile and VIP
 * card, the friend request count, the links to other pages and the gift of a coupon activity added
 * after launch. Changes to accounts and friend requests go through the server state, under its
 * monitor where fields are set by hand, and the tab is read through its visible texts or its
 * views.
 */
package com.alranix.quqioffice.pages.main;

import android.view.View;
import android.widget.TextView;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.settings.SystemSettingsPage;
import com.alranix.quqioffice.pages.walletPage.WalletPage;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.server.FriendsApi;
import com.alranix.quqioffice.server.MainApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The "Mine" tab: the user's profile, VIP card and friend requests, the coupon gift of a coupon
 * activity, and the pages it links to.
 */
public class MeTabTest extends AppTest {

    @Test
    public void theMeTabShowsTheProfileTheVipCardAndTheFriendRequests() {
        ServerState.Account account = signedIn("13800000001");
        ServerState.Account friend = server.state().createAccount("13800000002", "小李", null);
        synchronized (server.state()) {
            // The inherited vip helper makes the account a VIP, so the card shows its renew button
            // and an expiry date.
            vip(account, 2, 30);
            // The friend request is built by hand and added under the state's monitor, since its
            // fields are set one by one.
            ServerState.FriendApply apply = new ServerState.FriendApply();
            apply.applyId = server.state().nextId();
            apply.fromId = friend.passportId;
            apply.toId = account.passportId;
            server.state().friendApplies.add(apply);
        }
        app.launch(4000);
        app.tap("我的", 2000);
        List<String> texts = app.visibleTexts();
        // "1" is the count of the single friend request added above.
        assertTrue(texts.containsAll(Arrays.asList("用户0001", "13800000001", "立即续费", "1")));
        // The expiry date changes with the day, so only the prefix of its text is checked.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("有效期至：")));
    }

    @Test
    public void aFriendRequestThatArrivesWhileTheMeTabShowsIsCountedAtOnce() {
        signedIn("13800000001");
        ServerState.Account friend = server.state().createAccount("13800000002", "小李", null);
        app.launch(4000);
        app.tap("我的", 2000);
        TextView count = app.current().findViewById(R.id.tv_friend_apply_count);
        // With no requests yet the count is hidden.
        assertEquals(View.GONE, count.getVisibility());
        // The request arrives while the tab is on screen and must be counted without leaving it.
        FriendsApi.apply(server, friend, server.state().accountByPhone("13800000001"));
        app.idle(2000);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void theLinksOfTheMeTabOpenTheirPages() {
        signedIn("13800000001");
        app.launch(4000);
        app.tap("我的", 2000);
        // Each pair holds a link's text and the simple name of the page it must open; back after
        // each tap returns to the tab for the next one.
        String[][] links = {{"我的好友", "MyFriendsActivity"}, {"我的分享", "FileShareListPage"},
                {"最近与收藏", "RecentlyAndFavoritePage"}, {"我的钱包", WalletPage.class.getSimpleName()},
                {"设置", SystemSettingsPage.class.getSimpleName()},
                // The dedicated service is for star members; others are shown the VIP page.
                {"专属客服", InnerWebPageActivity.class.getSimpleName()}};
        for (String[] link : links) {
            app.tap(link[0], 2000);
            assertEquals(link[1], app.current().getClass().getSimpleName());
            app.back(1000);
        }
    }

    @Test
    public void aCouponActivityThatStartsLaterShowsAsAGiftOnTheMeTabUntilItIsClosed() {
        signedIn("13800000001");
        app.launch(4000);
        // The coupon activity is added after the launch, so it is not received at the start but
        // offered as a gift on the tab.
        MainApi.addCouponActivityCoupon(server, "c2", "新人礼包", 500, 7);
        app.tap("我的", 2000);
        assertTrue(app.visibleTexts().contains("您有一个限时礼包待领取"));
        app.tap("立即领取", 3000);
        assertTrue(app.visibleTexts().contains("新人礼包"));
    }

    @Test
    public void aClosedCouponGiftStaysClosed() {
        signedIn("13800000001");
        app.launch(4000);
        MainApi.addCouponActivityCoupon(server, "c2", "新人礼包", 500, 7);
        app.tap("我的", 2000);
        // The close button of the gift card is tapped instead of taking the gift.
        app.current().findViewById(com.alranix.quqioffice.R.id.iv_welfare_close).performClick();
        app.idle(1000);
        // Leaving the tab and coming back makes it show again, and the closed gift must not
        // return.
        app.tap("群组", 1000);
        app.tap("我的", 2000);
        assertFalse(app.visibleTexts().contains("您有一个限时礼包待领取"));
    }
}
