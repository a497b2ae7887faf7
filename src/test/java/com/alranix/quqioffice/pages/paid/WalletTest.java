/*
 * Opens the wallet from the coupon prompt shown at start and checks a paid recharge from end to
 * end. The test gives the account 12 biscuits and one coupon that expires in 10 days, follows the
 * prompt to the wallet, and checks the balance and the coupon. With the provider's payment
 * reported, a 30-biscuit pack grants 33, which raises the balance to 45 and appears in the biscuit
 * ledger.
 */
package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.ServerState;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The wallet: the coupon prompt at the start leads there; it shows the balance and the coupons,
 * a paid recharge adds the pack and its bonus, and the biscuit ledger lists it.
 */
public class WalletTest extends AppTest {

    @Test
    public void aPaidRechargeRaisesTheBalanceAndShowsInTheLedger() {
        ServerState.Account account = signedIn("13800000003");
        account.biscuits = 12;
        Map<String, Object> coupon = new HashMap<>();
        coupon.put("coupon_id", "C1");
        coupon.put("passport_coupon_id", "PC1");
        coupon.put("name", "会员立减券");
        coupon.put("discount", 5);
        // The expiry lies 10 days ahead in seconds, so the coupon is still valid and is listed.
        coupon.put("expire_time", System.currentTimeMillis() / 1000 + 10 * 86400);
        List<Map<String, Object>> coupons = new ArrayList<>();
        coupons.add(coupon);
        account.attrs.put("coupons", coupons);
        app.launch(3000);
        // The coupon prompt shown after launch is what leads to the wallet.
        app.tap("去查看", 2000);
        assertEquals("12", PaidTests.text(app, R.id.tv_biscuit_count));
        assertNotNull(app.find("会员立减券"));

        // Both switches are set: the SDK's success alone leaves a recharge unpaid, as the paid
        // rules test shows.
        Pingpp.setTestPayResult("success");
        server.state().paymentsPaid = true;
        app.tap("充值", 2000);
        app.tap("30个曲奇饼", 2000);
        app.tap("立即支付", 3000);
        // The 30 pack grants 33, so 3 come from the bonus.
        assertNotNull(app.find("获得33个曲奇饼"));
        app.tap("好的", 1000);
        // 12 + 33 = 45, on the server and on screen alike.
        assertEquals(45, account.biscuits);
        assertEquals("45", PaidTests.text(app, R.id.tv_biscuit_count));
        app.tap("曲奇饼", 2000);
        assertNotNull(app.find("30个曲奇饼"));
        // The ledger lists the pack by name and the amount actually granted.
        assertNotNull(app.find("x33"));
    }
}
