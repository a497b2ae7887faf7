/*
 * Exchanges a banner for beans in the market and then checks that the owned banner becomes the
 * team cover. The test gives the account 500 beans and a team, buys the banner through the market
 * pages, and then opens the owned-banners page for that team through the router. It taps the first
 * banner in the grid with a synthetic touch and reads the cover URL from the server's team record.
 */
package com.alranix.quqioffice.pages.paid;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Banner goods of the market: the team chosen, a banner is exchanged for beans, and the team's
 * owned banners (as the banner settings open them) set the cover.
 */
public class BannerMarketTest extends AppTest {

    @Test
    public void aBannerExchangedForBeansBecomesTheTeamCover() {
        ServerState.Account account = signedIn("13800000010");
        // The exchange must cost exactly these 500 beans, because the balance is expected to be 0
        // afterwards.
        account.beans = 500;
        ServerState.Team team = server.state().createTeam(account, "市场部", 1);
        app.launch(3000);
        app.open("/app/marketPage", 2000);
        app.tap("群组特色封面", 2000);
        app.tap("确定", 2000);
        app.tap("兑换", 2000);
        assertEquals("兑换成功，管理员可以使用了", app.lastToast());
        assertNotNull(app.find("群组已获得"));
        assertEquals(0, account.beans);

        // The page is opened through the router with the team's id, since the test needs that
        // team's owned banners.
        ARouter.getInstance().build("/app/existingBannerPage").withLong("QUQI_ID", team.quqiId).navigation(app.current());
        app.idle(2000);
        ViewGroup grid = app.current().findViewById(R.id.recycler_view);
        View item = grid.getChildAt(0);
        // The centre of the first grid child is the touch point: its left plus half its width, and
        // its top plus half its height.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at the same point make a plain tap that
        // the grid's touch handling receives.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle(2000);
        // The cover is checked on the server record, so the tap must have reached the server and
        // not only changed the screen.
        assertTrue(team.bannerUrl.endsWith("/banner/2003.png"));
    }
}
