/*
 * Lists the orders of the month and opens the detail of each kind. The order helper adds a paid
 * order of 1 to the server state with its kind, title and pay time in attrs. The test then adds a
 * VIP plan paid by channel 2 and a goods order for goods 1001. It checks that the plan opens the
 * payment detail under the default tab and that, after going back and switching to "帐号", the goods
 * order opens the goods detail with its id.
 */
package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.orderDetail.GoodsOrderDetailActivity;
import com.alranix.quqioffice.pages.orderDetail.PayOrderDetailActivity;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The orders of the month: a paid VIP plan under the payments tab and a goods order under its
 * market, each opening its detail.
 */
public class OrdersTest extends AppTest {

    /**
     * Every order built here has status 1, the status the market test expects of a paid order, and
     * its pay_time is copied from the order's own time, so it falls in the list's month.
     */
    private ServerState.Order order(ServerState.Account account, String id, String kind, String title) {
        ServerState.Order order = new ServerState.Order();
        order.orderId = id;
        order.passportId = account.passportId;
        order.amount = 1;
        order.status = 1;
        order.attrs.put("kind", kind);
        order.attrs.put("title", title);
        order.attrs.put("pay_time", order.time);
        server.state().orders.add(order);
        return order;
    }

    @Test
    public void ordersOfTheMonthOpenTheirDetails() {
        ServerState.Account account = signedIn("13800000005");
        ServerState.Order plan = order(account, "P1", "pay", "月卡");
        plan.attrs.put("goods_type", 1);
        plan.attrs.put("price", 25f);
        plan.attrs.put("giveaway", 0);
        // Channel type 2 is the value that the detail below shows as "微信支付".
        plan.attrs.put("channel_type", 2);
        ServerState.Order goods = order(account, "G2", "goods", "倍速播放 2倍速 1个月");
        goods.goodsId = "1001";
        goods.attrs.put("price", 6f);
        goods.attrs.put("pay_cookie", 6f);
        goods.attrs.put("currency", 1);
        goods.attrs.put("target", 1);
        app.launch(3000);
        app.open("/app/orderListPage", 2000);
        // At least one order must show the paid label before any detail is opened.
        assertNotNull(app.find("已支付"));
        app.tap("月卡", 2000);
        assertEquals(PayOrderDetailActivity.class, app.current().getClass());
        assertEquals("交易成功", PaidTests.text(app, R.id.tv_order_state));
        assertEquals("微信支付", PaidTests.text(app, R.id.tv_payment_channel));
        app.back(1000);
        // The goods order is reached only after switching to the "帐号" tab, since the plan opened
        // from the first tab.
        app.tap("帐号", 2000);
        app.tap("倍速播放 2倍速 1个月", 2000);
        assertEquals(GoodsOrderDetailActivity.class, app.current().getClass());
        assertEquals("交易成功", PaidTests.text(app, R.id.tv_order_state));
        // The order id "G2" given to the helper must reach the detail page.
        assertEquals("订单号：G2", PaidTests.text(app, R.id.tv_order_id));
    }
}
