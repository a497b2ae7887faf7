/*
 * Checks that the paid features refuse what they must refuse, reading balances and order status
 * from the server state after each attempt. A recharge fails while the payment provider has not
 * reported a payment, even after the SDK's test result is set to success, and a balance below the
 * price leads to the recharge page or to an error instead of paying. A wrong password opens
 * neither the private space nor a team's encrypted space. With the VIP call made with −1, the page
 * offers joining, the market charges 6 and the private space cannot be switched on.
 */
package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.PrivateSpace.PrivateSpaceActivity;
import com.alranix.quqioffice.pages.newFileList.FileListActivity;
import com.alranix.quqioffice.server.ServerState;
import com.pingplusplus.android.Pingpp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the paid features rest on: payments are unpaid unless the payment provider
 * reports them paid, a balance too low pays for nothing, a wrong space password opens nothing,
 * and an expired VIP has no VIP price or VIP space.
 */
public class PaidRulesTest extends AppTest {

    @Test
    public void aRechargeStaysUnpaidUnlessTheProviderReportsThePayment() {
        ServerState.Account account = signedIn("13800000020");
        account.biscuits = 12;
        // No test pay result is set yet, so the first attempt must end in "充值失败".
        app.launch(3000);
        app.tap("我的", 1000);
        app.tap("我的钱包", 2000);
        app.tap("充值", 2000);
        app.tap("6个曲奇饼", 2000);
        app.tap("立即支付", 2000);
        assertNotNull(app.find("充值失败"));
        app.tap("关闭", 1000);

        // The payment SDK saying "success" is not a payment: only the provider's report is.
        Pingpp.setTestPayResult("success");
        app.tap("充值", 2000);
        app.tap("6个曲奇饼", 2000);
        app.tap("立即支付", 3000);
        // Both attempts left orders, so there are 2, and both still have status 0 with the balance
        // at its starting 12; the SDK result alone moved nothing.
        assertEquals(12, account.biscuits);
        assertEquals(2, server.state().orders.size());
        for (ServerState.Order order : server.state().orders) {
            assertEquals(0, order.status);
        }
        // The wallet on screen must agree with the server balance.
        assertEquals("12", PaidTests.text(app, R.id.tv_biscuit_count));
    }

    @Test
    public void goodsWithTooFewBiscuitsLeadToTheRechargeInsteadOfBeingPaid() {
        ServerState.Account account = signedIn("13800000021");
        // 3 biscuits is less than the 6 that the market test pays for the same goods.
        account.biscuits = 3;
        app.launch(3000);
        app.open("/app/marketPage", 2000);
        app.tap("倍速播放", 2000);
        app.tap("立即兑换", 2000);
        assertEquals("曲奇饼余额不足，请先充值", PaidTests.textInTopWindow(app, R.id.bt_start_recharge));
        app.tap("曲奇饼余额不足，请先充值", 2000);
        assertNotNull(app.find("充值曲奇饼"));
        assertEquals(3, account.biscuits);
        // The exchange still creates an order, but it stays at status 0.
        assertEquals(0, server.state().orders.get(0).status);
    }

    @Test
    public void aPaidEncryptedSpaceIsNotEnteredWithTooFewBiscuits() {
        ServerState.Account account = signedIn("13800000022");
        // 4 biscuits against a price of 5, so entry cannot be paid; the owner's balance must stay
        // at 0.
        account.biscuits = 4;
        ServerState.Account owner = server.state().createAccount("13800000032", "群主", null);
        ServerState.Team team = PaidTests.superTeam(server.state(), account, owner, 4);
        team.attrs.put("paradise_price", 5);
        app.launch(3000);
        app.tap("设计部", 3000);
        app.tap("保密空间", 2000);
        app.tap("支付并进入", 2000);
        assertEquals("曲奇饼余额不足，请先充值", PaidTests.textInTopWindow(app, R.id.tv_err_msg));
        assertEquals(FileListActivity.class, app.current().getClass());
        assertEquals(4, account.biscuits);
        assertEquals(0, owner.biscuits);
    }

    @Test
    public void aWrongPasswordOpensNeitherSpace() {
        ServerState.Account account = signedIn("13800000023");
        vip(account, 3, 30);
        PaidTests.privateSpace(server.state(), account, "135790", "日记.txt");
        ServerState.Account owner = server.state().createAccount("13800000033", "群主", null);
        ServerState.Team team = PaidTests.superTeam(server.state(), account, owner, 2);
        team.attrs.put("paradise_password", "246810");
        app.launch(3000);
        app.tap("私人云", 2000);
        app.tap("私人空间", 2000);
        // "135791" differs from the stored "135790" only in its last digit.
        app.type(R.id.et_input, "135791");
        app.tap("确定", 2000);
        assertEquals("输入密码有误，请重新输入", PaidTests.textInTopWindow(app, R.id.tv_err_msg));
        assertTrue(!(app.current() instanceof PrivateSpaceActivity));

        // The error dialog is closed first, otherwise the taps that follow would not reach the
        // tabs.
        app.topWindow().findViewById(R.id.iv_close).performClick();
        app.tap("群组", 2000);
        app.tap("设计部", 3000);
        app.tap("保密空间", 2000);
        // "246811" is one off the team password "246810" set above.
        app.type(R.id.et_input, "246811");
        app.tap("进入", 2000);
        assertEquals("口令错误，请重新输入", PaidTests.textInTopWindow(app, R.id.tv_err_msg));
        assertEquals(FileListActivity.class, app.current().getClass());
    }

    @Test
    public void anExpiredVipPaysTheNormalPriceAndHasNoPrivateSpace() {
        ServerState.Account account = signedIn("13800000024");
        // The same call as in the other tests but with −1 in place of 30; the assertions below
        // expect no VIP price and no private space.
        vip(account, 3, -1);
        account.biscuits = 20;
        PaidTests.privateSpace(server.state(), account, "135790", "日记.txt");
        app.launch(3000);
        app.open("/app/vipPage", 2000);
        // "立即加入" is the label for a non-member; a VIP sees "立即续费", as the VIP page test checks.
        assertEquals("立即加入", PaidTests.text(app, R.id.tv_purchase));
        app.open("/app/marketPage", 2000);
        app.tap("倍速播放", 2000);
        app.tap("立即兑换", 2000);
        assertEquals("x6", PaidTests.textInTopWindow(app, R.id.tv_pay_count));
        app.open("/app/privateSpaceManagement", 2000);
        // The switch for turning the private space on must be absent, even though a private space
        // exists in the server data.
        assertNull(app.find("开启私密空间"));
    }
}
