package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.orderDetail.GoodsOrderDetailActivity;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The market: a goods bought with biscuits is paid from the balance that the server holds, gives
 * the right and the bonus beans, and opens the paid order.
 */
public class MarketTest extends AppTest {

    @Test
    public void goodsBoughtWithBiscuitsArePaidFromTheBalance() {
        ServerState.Account account = signedIn("13800000004");
        account.biscuits = 20;
        app.launch(3000);
        app.open("/app/marketPage", 2000);
        app.tap("倍速播放", 2000);
        app.tap("立即兑换", 2000);
        assertEquals("x6", PaidTests.textInTopWindow(app, R.id.tv_pay_count));
        app.tap("立即支付", 2000);
        assertEquals(GoodsOrderDetailActivity.class, app.current().getClass());
        assertEquals("倍速播放 2倍速 1个月", PaidTests.text(app, R.id.tv_order_name));
        assertEquals(14, account.biscuits);
        assertEquals(60, account.beans);
        assertEquals(1, server.state().orders.get(0).status);
    }
}
