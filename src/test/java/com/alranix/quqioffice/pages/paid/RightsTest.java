/*
 * Lists the rights of the private cloud and opens the pages behind them. The right helper builds
 * the map the server returns for a right, with times in seconds measured from now. The test stores
 * three rights in the server's extras: an all-speeds rate valid for 30 days, a 2× rate that ended
 * 5 days ago, and a private space scoped to the personal disk. It opens the list with PAGE_TYPE 2,
 * finds the lapsed mark, and checks that each right opens its own management page.
 */
package com.alranix.quqioffice.pages.paid;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.pages.myRights.privateSpaceManagement.PrivateSpaceManagementActivity;
import com.alranix.quqioffice.pages.myRights.speedRateManagement.SpeedRateManagementPage;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The rights of the private cloud (opened as the personal disk's settings open them): the speed
 * rates lead to their periods, the private space to its management; a lapsed right is not listed
 * as valid.
 */
public class RightsTest extends AppTest {

    /**
     * Start and end are in seconds: every right started 40 days ago, and it ends daysLeft days
     * from now, so −5 gives an end 5 × 86400 s in the past.
     */
    private Map<String, Object> right(long scope, ServerState.Account account, String name, String desc, long daysLeft) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> right = new HashMap<>();
        right.put("goods_id", "1001");
        right.put("sku_id", name);
        right.put("rank", 2);
        // Scope 0 is used for the account-wide speed rates and the personal team's id for the
        // private space.
        right.put("scope", scope);
        right.put("passport_id", account.passportId);
        right.put("name", name);
        right.put("desc", desc);
        right.put("start_time", now - 40 * 86400);
        right.put("end_time", now + daysLeft * 86400);
        right.put("forever", false);
        right.put("trial", false);
        return right;
    }

    @Test
    public void speedRatesAndThePrivateSpaceOpenTheirPages() {
        ServerState.Account account = signedIn("13800000011");
        List<Map<String, Object>> rights = new ArrayList<>();
        rights.add(right(0, account, "playable_vod_speed_level_5", "全部倍速播放", 30));
        rights.add(right(0, account, "playable_vod_speed_level_2", "2倍速播放", -5));
        rights.add(right(account.personalQuqiId, account, "secret_space", "私密空间", 30));
        // The list is put into the server's extras under "rights", where the rights request reads
        // it.
        server.state().extra.put("rights", rights);
        app.launch(3000);
        ARouter.getInstance().build("/app/myRightsList").withInt("PAGE_TYPE", 2).navigation(app.current());
        app.idle(2000);
        // The −5 right must be shown as lapsed rather than as valid.
        assertNotNull(app.find("已失效"));
        app.tap("倍速播放", 2000);
        assertEquals(SpeedRateManagementPage.class, app.current().getClass());
        assertNotNull(app.find("全部倍速播放"));
        app.back(1000);
        app.tap("私密空间", 2000);
        assertEquals(PrivateSpaceManagementActivity.class, app.current().getClass());
        // The space was never set up, so the page offers to switch it on and shows no password
        // entry.
        assertNotNull(app.find("开启私密空间"));
        assertNull(app.find("私密空间密码"));
    }
}
