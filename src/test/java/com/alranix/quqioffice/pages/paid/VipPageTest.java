package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.ServerState;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The VIP page: a plan goes through the payment channel to the payment SDK; its unpaid answer is
 * shown as such, and only a paid charge, which the server reports by socket (10018), makes the
 * user a VIP.
 */
public class VipPageTest extends AppTest {

    @Test
    public void anUnpaidPlanChangesNothingAndAPaidOneMakesTheUserVip() {
        ServerState.Account account = signedIn("13800000002");
        app.launch(3000);
        app.open("/app/vipPage", 2000);
        app.find("[check_box] 开通即代表您同意《曲奇增值服务协议》《自动续费服务协议》").performClick();
        app.tap("立即加入", 2000);
        app.tap("立即支付", 2000);
        assertNotNull(app.find("呀！支付未成功\n再试一次吧"));
        assertEquals(0, server.state().orders.get(0).status);
        assertEquals(0, account.vipType);

        app.topWindow().findViewById(R.id.iv_close).performClick();
        Pingpp.setTestPayResult("success");
        server.state().paymentsPaid = true;
        app.tap("立即加入", 2000);
        app.tap("立即支付", 3000);
        assertNotNull(app.find("嗨！亲爱的会员！\n终于等到你了！"));
        assertEquals(3, account.vipType);
        assertTrue(account.vipExpire > System.currentTimeMillis() / 1000 + 30 * 86400);
        assertEquals("立即续费", PaidTests.text(app, R.id.tv_purchase));
    }
}
