// Server stand-in (see StandInServer): VIP plans, the wallet (biscuits and beans), payments through
// the payment provider, the market and its goods, orders, rights, banner goods, coupons, customer
// service and biscuits given to friends. Every answer is computed from ServerState: balances and
// VIP state are the account's fields, orders are state.orders, rights live in state.extra
// ("rights"), the ledger and coupons in the account's attrs. The goods and plans below are the
// server's own catalogue. Prices are always taken from the catalogue, never from the request, and
// the balance is checked here before anything is paid.
//
// Payments: a money order (VIP plan or biscuit recharge) gets a charge for the payment provider and
// stays unpaid. Only when a test has set state().paymentsPaid does the provider report the charge
// as paid (shortly after the order is made, as its notification would); the order is then settled
// and the result is pushed to the account's sockets as proc 10018.
package com.alranix.quqioffice.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Maps each route to a handler that, apart from the banner picture, answers loginError when the
 * request has no account and otherwise reads or changes the shared state inside synchronized
 * (state). Goods are bought in two calls. placeOrder checks team access and canBuy, takes the VIP
 * or normal price, and settles bean goods at once when the beans cover the price. payWithBiscuits
 * later recomputes the cost, moves biscuits and beans, awards beans and calls completeGoodsOrder.
 * That call extends or adds the entry in the rights list that canBuy, rights and hasRight read.
 * Money orders are settled off the request thread by settleMoneyOrder, and socket pushes are made
 * after the lock is released.
 */
public class PaidApi extends Api {
    /** Beans that buy one biscuit when beans pay part of an order. */
    static final int BEAN_RATE = 100;
    /** Beans given back for each biscuit spent on goods. */
    static final int AWARD_MULTIPLE = 10;
    /** VIP level that the plans give (超级会员). */
    static final int VIP_TYPE = 3;
    /** Delay of the payment provider's notification after a paid charge. */
    static final long PROVIDER_DELAY_MS = 300;

    // ------------------------------------------------------------------ the server's catalogue

    /** A VIP plan (goods_type 1) or a biscuit pack (goods_type 2); prices in yuan. */
    static class Plan {
        final int id;
        final int goodsType;
        final String title;
        final float price;
        final float showPrice;
        final int amount;
        final int giveaway;
        final int renewable;
        final int variable;

        Plan(int id, int goodsType, String title, float price, float showPrice, int amount, int giveaway, int renewable, int variable) {
            this.id = id;
            this.goodsType = goodsType;
            this.title = title;
            this.price = price;
            this.showPrice = showPrice;
            this.amount = amount;
            this.giveaway = giveaway;
            this.renewable = renewable;
            this.variable = variable;
        }
    }

    static final List<Plan> PLANS = Arrays.asList(
            new Plan(11, 1, "连续包月", 15, 25, 1, 0, 1, 0),
            new Plan(12, 1, "月卡", 25, 25, 1, 0, 0, 0),
            new Plan(13, 1, "年卡", 198, 300, 12, 0, 0, 0),
            new Plan(21, 2, "6个曲奇饼", 6, 6, 6, 0, 0, 0),
            new Plan(22, 2, "30个曲奇饼", 30, 30, 30, 3, 0, 0),
            new Plan(23, 2, "98个曲奇饼", 98, 98, 98, 12, 0, 0),
            new Plan(24, 2, "自定义数量", 1, 1, 1, 0, 0, 1));

    /** Payment channels: type 1 Alipay, 2 WeChat. */
    static final List<Map<String, Object>> CHANNELS = Arrays.asList(
            obj("id", 1, "name", "支付宝", "type", 1, "renewable", 1),
            obj("id", 2, "name", "微信支付", "type", 2, "renewable", 0));

    /** One duration of a spec: days 0 means for ever; currency 1 biscuits, 2 beans. */
    static class Period {
        final String name;
        final int days;
        final float price;
        final float vipPrice;
        final int currency;
        final boolean trial;

        Period(String name, int days, float price, float vipPrice, int currency, boolean trial) {
            this.name = name;
            this.days = days;
            this.price = price;
            this.vipPrice = vipPrice;
            this.currency = currency;
            this.trial = trial;
        }
    }

    /** A spec of a goods: rank orders the specs of one goods (a higher rank includes the lower). */
    static class Sku {
        final String id;
        final String name;
        final int rank;
        final String right;
        final String rightDesc;
        final List<Period> periods;

        Sku(String id, String name, int rank, String right, String rightDesc, Period... periods) {
            this.id = id;
            this.name = name;
            this.rank = rank;
            this.right = right;
            this.rightDesc = rightDesc;
            this.periods = Arrays.asList(periods);
        }
    }

    /** A goods of the market; target 1 account, 2 private cloud, 3 group. */
    static class Goods {
        final String id;
        final String title;
        final int target;
        final String describe;
        final int corner;
        final int tag;
        final List<Sku> skus;

        Goods(String id, String title, int target, String describe, int corner, int tag, Sku... skus) {
            this.id = id;
            this.title = title;
            this.target = target;
            this.describe = describe;
            this.corner = corner;
            this.tag = tag;
            this.skus = Arrays.asList(skus);
        }
    }

    static final List<Goods> GOODS = Arrays.asList(
            new Goods("1001", "倍速播放", 1, "视频和音频可以倍速播放", 4, 0,
                    new Sku("1001-2", "2倍速", 1, "playable_vod_speed_level_2", "2倍速播放",
                            new Period("1个月", 30, 6, 5, 1, false),
                            new Period("7天体验", 7, 0, 0, 1, true)),
                    new Sku("1001-5", "全部倍速", 2, "playable_vod_speed_level_5", "全部倍速播放",
                            new Period("1个月", 30, 10, 8, 1, false),
                            new Period("12个月", 365, 100, 80, 1, false))),
            new Goods("1002", "私密空间", 2, "私人云中加密保存的私密空间", 2, 0,
                    new Sku("1002-1", "私密空间", 1, "secret_space", "私密空间",
                            new Period("1个月", 30, 5, 4, 1, false),
                            new Period("12个月", 365, 50, 40, 1, false))),
            new Goods("1003", "私人云扩容", 2, "私人云容量增加100G", 0, 0,
                    new Sku("1003-1", "100G", 1, "private_cloud_size_100g", "私人云扩容100G",
                            new Period("1个月", 30, 10, 8, 1, false))),
            new Goods("1004", "群组扩容", 3, "群组容量增加1T，群内成员均可使用", 0, 2,
                    new Sku("1004-1", "1T", 1, "group_size_1t", "群组扩容1T",
                            new Period("1个月", 30, 20, 16, 1, false))),
            new Goods("1005", "星空主题", 1, "用曲奇豆兑换的星空主题", 3, 0,
                    new Sku("1005-1", "星空", 1, "skin_star", "星空主题",
                            new Period("永久", 0, 300, 200, 2, false))),
            new Goods("2001", "蓝天封面", 3, "群组特色封面", 0, 0,
                    new Sku("2001-1", "蓝天", 1, "banner_2001", "群组特色封面",
                            new Period("永久", 0, 300, 200, 2, false))),
            new Goods("2002", "森林封面", 3, "群组特色封面", 0, 0,
                    new Sku("2002-1", "森林", 1, "banner_2002", "群组特色封面",
                            new Period("永久", 0, 300, 200, 2, false))),
            new Goods("2003", "海洋封面", 3, "群组特色封面", 0, 0,
                    new Sku("2003-1", "海洋", 1, "banner_2003", "群组特色封面",
                            new Period("永久", 0, 500, 400, 2, false))));

    /** The market's shelves; shelf 0 is the first tab. */
    static final List<Map<String, Object>> SHELVES = Arrays.asList(
            obj("id", 0, "name", "推荐", "show", true),
            obj("id", 1, "name", "账号", "show", true),
            obj("id", 2, "name", "私人云", "show", true),
            obj("id", 3, "name", "群组", "show", true));

    /** The banner goods, sold together on one showcase item. */
    static final String BANNER_GOODS = "2001,2002,2003";

    @Override
    public void register(Router r) {
        r.get("/vipWallet/v3/vip", this::vipInfo);
        r.get("/vipWallet/v2/vipAndWallet", this::vipAndWallet);
        r.get("/vipWallet/v1/wallet", this::walletInfo);
        r.get("/pay/v2/goods", req -> plans(req, 1));
        r.get("/pay/v3/goods", req -> plans(req, 2));
        r.get("/pay/v1/channel", req -> req.account == null ? loginError() : ok(CHANNELS));
        r.post("/pay/v1/order", this::createMoneyOrder);
        r.get("/pay/v1/order", this::moneyOrders);
        r.get("/pay/v1/order/{orderId}", this::moneyOrder);
        r.get("/vipWallet/v2/cookieDetails", req -> ledger(req, "cookie"));
        r.get("/vipWallet/v1/beanDetails", req -> ledger(req, "bean"));

        r.get("/goods/shelfList", req -> req.account == null ? loginError() : ok(SHELVES));
        r.get("/goods/showcase", this::showcase);
        r.get("/goods/info", this::goodsDetail);
        r.get("/goods/infoList", this::bannerGoods);
        r.post("/goods/placeOrder", this::placeOrder);
        r.post("/vipWallet/v1/wallet/pay", this::payWithBiscuits);
        r.get("/vipWallet/v2/goodsOrders", this::goodsOrders);
        r.get("/vipWallet/v2/goodsOrder/{orderId}", this::goodsOrder);

        r.get("/rightItems/v1/diskUser", req -> rights(req, 1));
        r.get("/rightItems/v1/diskUserPersonalGroupMergedItems", req -> rights(req, 2));
        r.get("/rightItems/v1/commonGroup", req -> rights(req, 3));
        r.get("/disk/passport_config/vod_audio_playable_speed_level", this::speedLevel);

        r.get("/v1/groupIllustrationGallery/{quqiId}", this::ownedBanners);
        r.put("/v1/group/{quqiId}/illustration/gallerySelect/{productId}", this::selectBanner);
        r.get("/banner/{file}", this::bannerPicture);

        r.get("/v1/coupon/getAll", this::coupons);
        r.post("/v1/couponActivity/receiveActive", this::receiveCoupons);

        r.get("/v1/getCSInfo", this::customerService);
        r.post("/passport/v1/friendTransferCookie", this::giveBiscuits);
    }

    // ------------------------------------------------------------------ VIP and wallet

    static boolean isVip(ServerState.Account a) {
        return a.vipType > 0 && a.vipExpire > System.currentTimeMillis() / 1000;
    }

    static long walletAddTime(ServerState.Account a) {
        Object time = a.attrs.get("wallet_add_time");
        if (!(time instanceof Long)) {
            time = System.currentTimeMillis() / 1000;
            a.attrs.put("wallet_add_time", time);
        }
        return (Long) time;
    }

    static Map<String, Object> walletJson(ServerState.Account a) {
        return obj("add_time", walletAddTime(a), "bean", a.beans, "cookie", a.biscuits);
    }

    private MockResponse vipInfo(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            return ok(AccountApi.vipJson(req.account));
        }
    }

    private MockResponse vipAndWallet(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Account a = req.account;
            return ok(obj("vip_info", isVip(a) ? AccountApi.vipJson(a) : null, "wallet_info", walletJson(a)));
        }
    }

    private MockResponse walletInfo(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            return ok(walletJson(req.account));
        }
    }

    static Plan plan(int id) {
        for (Plan plan : PLANS) {
            if (plan.id == id) {
                return plan;
            }
        }
        return null;
    }

    private MockResponse plans(ApiRequest req, int goodsType) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            Map<String, Object> coupon = goodsType == 1 ? bestCoupon(req.account) : null;
            for (Plan plan : PLANS) {
                if (plan.goodsType != goodsType) {
                    continue;
                }
                list.add(obj("id", plan.id, "title", plan.title, "price", plan.price, "show_price", plan.showPrice,
                        "amount", plan.amount, "unit", plan.goodsType == 1 ? 1 : 0, "giveaway", plan.giveaway,
                        "renewable", plan.renewable, "variable", plan.variable,
                        "couponId", coupon == null ? null : coupon.get("passport_coupon_id"),
                        "couponPrice", coupon == null ? 0 : coupon.get("discount")));
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ money orders and payment

    private MockResponse createMoneyOrder(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        Plan plan = plan(req.intParam("goods_id", 0));
        Map<String, Object> channel = null;
        for (Map<String, Object> c : CHANNELS) {
            if (((Number) c.get("id")).intValue() == req.intParam("channel_id", 0)) {
                channel = c;
            }
        }
        if (plan == null) {
            return fail(2101, "商品不存在");
        }
        if (channel == null) {
            return fail(2102, "支付方式不可用");
        }
        ServerState.Order order = new ServerState.Order();
        synchronized (state) {
            float price = plan.price;
            int amount = plan.amount;
            if (plan.variable == 1) {
                float wanted = (float) Math.floor(Double.parseDouble(req.param("amount", "0")));
                if (wanted < 1 || wanted > 50000) {
                    return fail(2103, "充值数量错误");
                }
                price = wanted;
                amount = (int) wanted;
            }
            String couponId = req.param("coupon_id");
            float discount = 0;
            if (couponId != null && !couponId.isEmpty()) {
                Map<String, Object> coupon = coupon(a, couponId);
                if (coupon == null || plan.goodsType != 1) {
                    return fail(2104, "优惠券不可用");
                }
                discount = ((Number) coupon.get("discount")).floatValue();
                order.attrs.put("coupon_id", couponId);
            }
            float due = Math.max(0.01f, Math.round((price - discount) * 100) / 100.0f);
            order.orderId = "P" + state.nextId();
            order.passportId = a.passportId;
            order.goodsId = String.valueOf(plan.id);
            order.amount = amount;
            order.status = 0;
            order.attrs.put("kind", "pay");
            order.attrs.put("goods_type", plan.goodsType);
            order.attrs.put("title", plan.title);
            order.attrs.put("price", due);
            order.attrs.put("giveaway", plan.giveaway);
            order.attrs.put("channel_type", channel.get("type"));
            order.attrs.put("charge", "ch_" + state.newToken());
            state.orders.add(order);
        }
        String charge = GSON.toJson(obj("id", order.attrs.get("charge"), "order_no", order.orderId,
                "amount", Math.round((Float) order.attrs.get("price") * 100), "currency", "cny",
                "channel", ((Number) order.attrs.get("channel_type")).intValue() == 1 ? "alipay" : "wx", "paid", false));
        StandInServer.log("payment charge " + order.attrs.get("charge") + " for order " + order.orderId + " (unpaid)");
        if (state.paymentsPaid) {
            providerNotifiesPaid(order.orderId);
        }
        return ok(obj("charge", charge, "currency", 1, "amount", order.amount, "order_id", order.orderId,
                "price", order.attrs.get("price"), "title", order.attrs.get("title"), "goods_type", order.attrs.get("goods_type")));
    }

    /**
     * The payment provider's notification that the charge of the order was paid, which it sends
     * only when the payment was made (state.paymentsPaid, set by a test).
     */
    private void providerNotifiesPaid(final String orderId) {
        Thread notifier = new Thread(() -> {
            try {
                Thread.sleep(PROVIDER_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
            settleMoneyOrder(orderId);
        }, "payment-provider");
        notifier.setDaemon(true);
        notifier.start();
    }

    void settleMoneyOrder(String orderId) {
        ServerState.Account a;
        Map<String, Object> result;
        synchronized (state) {
            if (!state.paymentsPaid) {
                return;
            }
            ServerState.Order order = order(orderId, "pay");
            if (order == null || order.status != 0) {
                return;
            }
            a = state.account(order.passportId);
            long now = System.currentTimeMillis() / 1000;
            order.status = 1;
            order.attrs.put("pay_time", now);
            int goodsType = ((Number) order.attrs.get("goods_type")).intValue();
            String couponId = (String) order.attrs.get("coupon_id");
            if (couponId != null) {
                Map<String, Object> coupon = coupon(a, couponId);
                if (coupon != null) {
                    coupon.put("used", true);
                }
            }
            if (goodsType == 1) {
                a.vipType = Math.max(a.vipType > 0 && isVip(a) ? a.vipType : 0, VIP_TYPE);
                a.vipExpire = Math.max(a.vipExpire, now) + order.amount * 31L * 86400;
            } else {
                int giveaway = ((Number) order.attrs.get("giveaway")).intValue();
                a.biscuits += order.amount + giveaway;
                addLedger(a, "cookie", 1000, 1001, order.amount + giveaway, String.valueOf(order.attrs.get("title")));
            }
            result = obj("state", 1, "type", goodsType == 1 ? 1 : 2, "is_success", 1, "cookie", a.biscuits);
        }
        StandInServer.log("payment notified: order " + orderId + " paid");
        server.sockets().push(a.passportId, GSON.toJson(obj("proc", 10018, "data", result)));
    }

    private ServerState.Order order(String orderId, String kind) {
        for (ServerState.Order order : state.orders) {
            if (order.orderId.equals(orderId) && kind.equals(order.attrs.get("kind"))) {
                return order;
            }
        }
        return null;
    }

    private static boolean inMonth(long time, String month) {
        if (month == null || month.isEmpty()) {
            return true;
        }
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date(time * 1000)).equals(month);
    }

    private static Map<String, Object> moneyOrderJson(ServerState.Order o) {
        Object payTime = o.attrs.get("pay_time");
        return obj("order_id", o.orderId, "id", o.orderId, "title", o.attrs.get("title"), "amount", o.amount,
                "currency", 1, "goods_type", o.attrs.get("goods_type"), "price", o.attrs.get("price"),
                "create_time", o.time, "pay_time", payTime == null ? 0 : payTime, "status", o.status,
                "channel_type", o.attrs.get("channel_type"), "total", o.amount + ((Number) o.attrs.get("giveaway")).intValue(),
                "giveaway", o.attrs.get("giveaway"));
    }

    private MockResponse moneyOrders(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Order o : state.orders) {
                if (o.passportId == req.account.passportId && "pay".equals(o.attrs.get("kind")) && inMonth(o.time, req.param("month"))) {
                    list.add(0, moneyOrderJson(o));
                }
            }
        }
        return ok(list);
    }

    private MockResponse moneyOrder(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Order o = order(req.pathParam("orderId"), "pay");
            if (o == null || o.passportId != req.account.passportId) {
                return fail(2105, "订单不存在");
            }
            return ok(moneyOrderJson(o));
        }
    }

    // ------------------------------------------------------------------ ledger

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> ledgerOf(ServerState.Account a) {
        List<Map<String, Object>> ledger = (List<Map<String, Object>>) a.attrs.get("ledger");
        if (ledger == null) {
            ledger = new ArrayList<>();
            a.attrs.put("ledger", ledger);
        }
        return ledger;
    }

    /**
     * One line of the biscuit ("cookie") or bean ledger; operation 1000 adds, 2000 takes away.
     */
    static void addLedger(ServerState.Account a, String currency, int operation, int type, long amount, String topic) {
        walletAddTime(a);
        ledgerOf(a).add(obj("currency", currency, "operation", operation, "type", type, "amount", amount,
                "topic", topic, "add_time", System.currentTimeMillis() / 1000));
    }

    private static String beanTypeName(int type) {
        switch (type) {
            case 1002:
                return "兑换奖励";
            case 2001:
                return "兑换商品";
            default:
                return "曲奇豆";
        }
    }

    /**
     * The app sends the tab (0 all, 1000 added, 2000 taken) as pn and the month as uni_id.
     */
    private MockResponse ledger(ApiRequest req, String currency) {
        if (req.account == null) {
            return loginError();
        }
        int operation = req.intParam("pn", 0);
        String month = req.param("uni_id");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (Map<String, Object> line : ledgerOf(req.account)) {
                int op = ((Number) line.get("operation")).intValue();
                long time = ((Number) line.get("add_time")).longValue();
                if (!currency.equals(line.get("currency")) || (operation != 0 && op != operation) || !inMonth(time, month)) {
                    continue;
                }
                String amount = String.valueOf(line.get("amount"));
                int type = ((Number) line.get("type")).intValue();
                list.add(0, obj("add_time", time, "operation", op, "topic", line.get("topic"), "type", type,
                        "cookie", "cookie".equals(currency) ? amount : "0", "bean", "bean".equals(currency) ? amount : "0",
                        "type_name", "bean".equals(currency) ? beanTypeName(type) : ""));
            }
        }
        return ok(obj("list", list));
    }

    // ------------------------------------------------------------------ market and goods

    static Goods goods(String id) {
        for (Goods goods : GOODS) {
            if (goods.id.equals(id)) {
                return goods;
            }
        }
        return null;
    }

    /** The scope a goods's rights belong to: the account (0) or the team. */
    private static long scopeOf(Goods goods, long quqiId) {
        return goods.target == 1 ? 0 : quqiId;
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> rightsList() {
        List<Map<String, Object>> rights = (List<Map<String, Object>>) state.extra.get("rights");
        if (rights == null) {
            rights = new ArrayList<>();
            state.extra.put("rights", rights);
        }
        return rights;
    }

    static boolean valid(Map<String, Object> right, long now) {
        return Boolean.TRUE.equals(right.get("forever")) || ((Number) right.get("end_time")).longValue() > now;
    }

    /**
     * Whether the spec and duration can still be bought: a trial only once, and nothing while a
     * valid right of the same goods with the same or a higher spec runs for ever or when a higher
     * spec is valid.
     */
    private boolean canBuy(ServerState.Account a, long quqiId, Goods goods, Sku sku, Period period) {
        long now = System.currentTimeMillis() / 1000;
        long scope = scopeOf(goods, quqiId);
        for (Map<String, Object> right : rightsList()) {
            if (!goods.id.equals(right.get("goods_id")) || ((Number) right.get("scope")).longValue() != scope
                    || (scope == 0 && ((Number) right.get("passport_id")).longValue() != a.passportId)) {
                continue;
            }
            int rank = ((Number) right.get("rank")).intValue();
            if (period.trial && sku.id.equals(right.get("sku_id")) && Boolean.TRUE.equals(right.get("trial"))) {
                return false;
            }
            if (valid(right, now) && (rank > sku.rank || (rank == sku.rank && Boolean.TRUE.equals(right.get("forever"))))) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> periodJson(ServerState.Account a, long quqiId, Goods goods, Sku sku, int index) {
        Period p = sku.periods.get(index);
        return obj("describe", sku.rightDesc, "can_buy", canBuy(a, quqiId, goods, sku, p), "period_name", p.name,
                "vip_current_price", p.vipPrice, "original_price", p.price, "normal_current_price", p.price,
                "is_trial", p.trial ? 1 : 0, "sell_target", goods.target, "goods_id", goods.id,
                "sku_id", sku.id + ":" + index, "currency_type", p.currency);
    }

    private boolean teamAllowed(ServerState.Account a, Goods goods, long quqiId) {
        if (goods.target == 1) {
            return true;
        }
        ServerState.Team team = state.team(quqiId);
        if (team == null || !team.members.containsKey(a.passportId)) {
            return false;
        }
        return goods.target == 2 ? team.type == 2 : team.type != 2;
    }

    private MockResponse showcase(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int pageType = req.intParam("page_type", 0);
        long quqiId = req.longParam("quqi_id", 0);
        List<Map<String, Object>> cases = new ArrayList<>();
        synchronized (state) {
            boolean bannersShown = false;
            for (Goods goods : GOODS) {
                if (pageType != 0 && goods.target != pageType) {
                    continue;
                }
                boolean anyCanBuy = false;
                for (Sku sku : goods.skus) {
                    for (Period p : sku.periods) {
                        anyCanBuy |= canBuy(req.account, quqiId, goods, sku, p);
                    }
                }
                if (BANNER_GOODS.contains(goods.id)) {
                    if (bannersShown) {
                        continue;
                    }
                    bannersShown = true;
                    cases.add(obj("goods_id", BANNER_GOODS, "shelf_id", pageType, "show_pic", "", "show_title", "群组特色封面",
                            "corner_mark", 3, "can_buy", true, "tag", 0, "target_type", 3));
                    continue;
                }
                cases.add(obj("goods_id", goods.id, "shelf_id", pageType, "show_pic", "", "show_title", goods.title,
                        "corner_mark", goods.corner, "can_buy", anyCanBuy, "tag", goods.tag, "target_type", goods.target));
            }
        }
        return ok(obj("shelf_id", pageType, "show_cases", cases));
    }

    private MockResponse goodsDetail(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        Goods goods = goods(req.param("goods_id", ""));
        long quqiId = req.longParam("quqi_id", 0);
        if (goods == null) {
            return fail(2101, "商品不存在");
        }
        synchronized (state) {
            if (!teamAllowed(req.account, goods, quqiId)) {
                return fail(2106, goods.target == 2 ? "请在私人云中兑换" : "请选择群组");
            }
            List<Map<String, Object>> skus = new ArrayList<>();
            for (Sku sku : goods.skus) {
                List<Map<String, Object>> periods = new ArrayList<>();
                boolean canBuy = false;
                for (int i = 0; i < sku.periods.size(); i++) {
                    Map<String, Object> period = periodJson(req.account, quqiId, goods, sku, i);
                    canBuy |= (Boolean) period.get("can_buy");
                    periods.add(period);
                }
                skus.add(obj("sku_type", sku.rank, "sku_name", sku.name, "period", periods, "can_buy", canBuy));
            }
            return ok(obj("isVip", isVip(req.account) ? 1 : 0, "describe", goods.describe, "goods_id", goods.id,
                    "goods_title", goods.title, "corner_mark", "", "target_type", goods.target, "pay_type", 1, "type", goods.target,
                    "show_pic", new String[0], "skus", skus, "tag_pic", ""));
        }
    }

    private MockResponse bannerGoods(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (String id : req.param("goods_ids", "").split(",")) {
                Goods goods = goods(id.trim());
                if (goods == null) {
                    continue;
                }
                Sku sku = goods.skus.get(0);
                list.add(obj("thum_pic", "", "goods_id", goods.id, "goods_title", goods.title, "pay_type", 1,
                        "target_type", goods.target, "type", goods.target, "skus", periodJson(req.account, quqiId, goods, sku, 0)));
            }
        }
        return ok(list);
    }

    /** The spec and duration named by a sku id "specId:index", or null. */
    private static Object[] skuAndPeriod(Goods goods, String attrId) {
        if (goods == null || attrId == null) {
            return null;
        }
        int colon = attrId.lastIndexOf(':');
        if (colon < 0) {
            return null;
        }
        for (Sku sku : goods.skus) {
            if (sku.id.equals(attrId.substring(0, colon))) {
                try {
                    int index = Integer.parseInt(attrId.substring(colon + 1));
                    return index >= 0 && index < sku.periods.size() ? new Object[]{sku, sku.periods.get(index)} : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * What the order costs the account now: [payPrice, payBean, payPriceUsedBean] in biscuits and
     * beans. Beans pay at most the whole price, in steps of BEAN_RATE.
     */
    private static float[] costs(ServerState.Account a, float payPrice) {
        long usableBeans = Math.min(a.beans / BEAN_RATE, (long) Math.floor(payPrice)) * BEAN_RATE;
        return new float[]{payPrice, usableBeans, payPrice - usableBeans / (float) BEAN_RATE};
    }

    private MockResponse placeOrder(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        Goods goods = goods(req.param("goods_id", ""));
        Object[] chosen = skuAndPeriod(goods, req.param("attr_id"));
        long quqiId = req.longParam("quqi_id", 0);
        if (goods == null || chosen == null) {
            return fail(2101, "商品不存在");
        }
        Sku sku = (Sku) chosen[0];
        Period period = (Period) chosen[1];
        synchronized (state) {
            if (!teamAllowed(a, goods, quqiId)) {
                return fail(2106, goods.target == 2 ? "请在私人云中兑换" : "请选择群组");
            }
            if (!canBuy(a, quqiId, goods, sku, period)) {
                return fail(2107, "已获得此特权或更高特权，无需兑换");
            }
            boolean vip = isVip(a);
            float price = vip ? period.vipPrice : period.price;
            ServerState.Order order = new ServerState.Order();
            order.orderId = "G" + state.nextId();
            order.passportId = a.passportId;
            order.quqiId = scopeOf(goods, quqiId);
            order.goodsId = goods.id;
            order.attrId = req.param("attr_id");
            order.amount = 1;
            order.status = 0;
            order.attrs.put("kind", "goods");
            order.attrs.put("title", goods.title + " " + sku.name + " " + period.name);
            order.attrs.put("price", price);
            order.attrs.put("currency", period.currency);
            order.attrs.put("target", goods.target);
            float[] cost = costs(a, price);
            boolean enough;
            if (period.currency == 2) {
                // Bean goods are exchanged at once when the beans cover the price.
                enough = a.beans >= price;
                if (enough) {
                    a.beans -= (long) price;
                    addLedger(a, "bean", 2000, 2001, (long) price, goods.title);
                    order.attrs.put("pay_bean", (long) price);
                    order.attrs.put("pay_cookie", 0f);
                    order.attrs.put("return_bean", 0L);
                    completeGoodsOrder(order, a, goods, sku, period, quqiId);
                } else {
                    order.status = 2;
                }
            } else {
                enough = a.biscuits >= cost[2];
            }
            state.orders.add(order);
            return ok(obj("isVip", vip ? 1 : 0, "orderId", order.orderId, "bean", a.beans, "cookie", a.biscuits,
                    "balanceEnough", enough, "payPrice", cost[0], "payPriceUsedBean", cost[2],
                    "exchangeAwardMultiple", AWARD_MULTIPLE, "cookieBeanExchangeRate", BEAN_RATE, "payBean", cost[1]));
        }
    }

    /**
     * Pays a goods order with biscuits, or with beans and biscuits when the app asks to use beans
     * (the switch of the purchase dialog, sent as auto_renew). The cost is computed again from the
     * balances now.
     */
    private MockResponse payWithBiscuits(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        long biscuitsLeft;
        synchronized (state) {
            ServerState.Order order = order(req.param("order_id", ""), "goods");
            if (order == null || order.passportId != a.passportId) {
                return fail(2105, "订单不存在");
            }
            if (order.status != 0) {
                return fail(2108, "订单已处理");
            }
            Goods goods = goods(order.goodsId);
            Object[] chosen = skuAndPeriod(goods, order.attrId);
            if (((Number) order.attrs.get("currency")).intValue() != 1 || chosen == null) {
                return fail(2109, "该商品不能用曲奇饼支付");
            }
            long teamId = goods.target == 1 ? 0 : order.quqiId;
            if (!canBuy(a, teamId, goods, (Sku) chosen[0], (Period) chosen[1])) {
                order.status = 2;
                return fail(2107, "已获得此特权或更高特权，无需兑换");
            }
            float[] cost = costs(a, ((Number) order.attrs.get("price")).floatValue());
            boolean useBeans = req.boolParam("auto_renew");
            float biscuits = useBeans ? cost[2] : cost[0];
            long beans = useBeans ? (long) cost[1] : 0;
            if (a.biscuits < biscuits || a.beans < beans) {
                return fail(2110, "曲奇饼余额不足，请先充值");
            }
            long paid = (long) Math.ceil(biscuits);
            a.biscuits -= paid;
            a.beans -= beans;
            long award = paid * AWARD_MULTIPLE;
            a.beans += award;
            addLedger(a, "cookie", 2000, 2001, paid, goods.title);
            if (beans > 0) {
                addLedger(a, "bean", 2000, 2001, beans, goods.title);
            }
            if (award > 0) {
                addLedger(a, "bean", 1000, 1002, award, goods.title);
            }
            order.attrs.put("pay_cookie", (float) paid);
            order.attrs.put("pay_bean", beans);
            order.attrs.put("return_bean", award);
            completeGoodsOrder(order, a, goods, (Sku) chosen[0], (Period) chosen[1], teamId);
            biscuitsLeft = a.biscuits;
        }
        server.sockets().push(a.passportId, GSON.toJson(obj("proc", 10018,
                "data", obj("state", 1, "type", 3, "is_success", 1, "cookie", biscuitsLeft))));
        return ok();
    }

    /** Marks the order paid and gives its right (extending a valid right of the same spec). */
    private void completeGoodsOrder(ServerState.Order order, ServerState.Account a, Goods goods, Sku sku, Period period, long quqiId) {
        long now = System.currentTimeMillis() / 1000;
        order.status = 1;
        order.attrs.put("pay_time", now);
        long scope = scopeOf(goods, quqiId);
        Map<String, Object> right = null;
        for (Map<String, Object> r : rightsList()) {
            if (sku.id.equals(r.get("sku_id")) && ((Number) r.get("scope")).longValue() == scope
                    && (scope != 0 || ((Number) r.get("passport_id")).longValue() == a.passportId) && valid(r, now)) {
                right = r;
            }
        }
        if (right == null) {
            right = obj("goods_id", goods.id, "sku_id", sku.id, "rank", sku.rank, "scope", scope, "passport_id", a.passportId,
                    "name", sku.right, "desc", sku.rightDesc, "start_time", now, "end_time", now, "forever", false, "trial", period.trial);
            rightsList().add(right);
        }
        if (period.days == 0) {
            right.put("forever", true);
        } else {
            long end = Math.max(((Number) right.get("end_time")).longValue(), now);
            right.put("end_time", end + period.days * 86400L);
        }
        if (BANNER_GOODS.contains(goods.id)) {
            ServerState.Team team = state.team(quqiId);
            if (team != null) {
                ownedBannerIds(team).add(goods.id);
            }
        }
    }

    private static Map<String, Object> goodsOrderJson(ServerState.Order o) {
        Object payTime = o.attrs.get("pay_time");
        Object payCookie = o.attrs.get("pay_cookie");
        Object payBean = o.attrs.get("pay_bean");
        Object returnBean = o.attrs.get("return_bean");
        int currency = ((Number) o.attrs.get("currency")).intValue();
        return obj("name", o.attrs.get("title"), "goods_target_type", o.attrs.get("target"), "goods_pic", "",
                "passport_id", o.passportId, "order_id", o.orderId, "order_price", o.attrs.get("price"),
                "paid_cookie", payCookie == null ? 0 : payCookie, "actual_pay_cookie", payCookie == null ? 0 : payCookie,
                "currency_type", currency == 1 ? 1 : 0, "return_bean", returnBean == null ? 0 : returnBean,
                "quantity", o.amount, "unit_price", o.attrs.get("price"), "actual_pay_bean", payBean == null ? 0 : payBean,
                "order_time", o.time, "pay_time", payTime == null ? 0 : payTime, "status", o.status == 1 ? 0 : 1);
    }

    /** Paid goods orders of the account, of one target (1 account, 2 private cloud, 3 group). */
    private MockResponse goodsOrders(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int type = req.intParam("type", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Order o : state.orders) {
                if (o.passportId == req.account.passportId && "goods".equals(o.attrs.get("kind")) && o.status == 1
                        && ((Number) o.attrs.get("target")).intValue() == type && inMonth(o.time, req.param("month"))) {
                    list.add(0, goodsOrderJson(o));
                }
            }
        }
        return ok(obj("list", list));
    }

    private MockResponse goodsOrder(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Order o = order(req.pathParam("orderId"), "goods");
            if (o == null || o.passportId != req.account.passportId) {
                return fail(2105, "订单不存在");
            }
            return ok(goodsOrderJson(o));
        }
    }

    // ------------------------------------------------------------------ rights

    /**
     * pageType 1: the account's rights; 2: the private cloud's rights merged with the account's;
     * 3: the rights of a group the account belongs to.
     */
    private MockResponse rights(ApiRequest req, int pageType) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            if (pageType != 1) {
                ServerState.Team team = state.team(quqiId);
                if (team == null || !team.members.containsKey(a.passportId) || (pageType == 2) != (team.type == 2)) {
                    return fail(1401, "群组不存在");
                }
            }
            for (Map<String, Object> r : rightsList()) {
                long scope = ((Number) r.get("scope")).longValue();
                boolean mine = scope == 0 ? ((Number) r.get("passport_id")).longValue() == a.passportId && pageType != 3 : scope == quqiId;
                if (mine) {
                    list.add(obj("icon", "", "name", r.get("name"), "desc", r.get("desc"), "start_time", r.get("start_time"),
                            "end_time", r.get("end_time"), "forever", r.get("forever"), "is_deleted", false));
                }
            }
        }
        return ok(list);
    }

    /** Whether the account (or its private cloud) holds a valid right of that name. */
    boolean hasRight(ServerState.Account a, long quqiId, String name) {
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> r : rightsList()) {
            long scope = ((Number) r.get("scope")).longValue();
            boolean mine = scope == 0 ? ((Number) r.get("passport_id")).longValue() == a.passportId : scope == quqiId;
            if (mine && name.equals(r.get("name")) && valid(r, now)) {
                return true;
            }
        }
        return false;
    }

    private MockResponse speedLevel(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            int level = hasRight(req.account, -1, "playable_vod_speed_level_5") ? 5
                    : hasRight(req.account, -1, "playable_vod_speed_level_2") ? 2 : 0;
            return ok(obj("level", level));
        }
    }

    // ------------------------------------------------------------------ team banners

    @SuppressWarnings("unchecked")
    static List<String> ownedBannerIds(ServerState.Team team) {
        List<String> ids = (List<String>) team.attrs.get("banner_goods");
        if (ids == null) {
            ids = new ArrayList<>();
            team.attrs.put("banner_goods", ids);
        }
        return ids;
    }

    private String bannerUrl(String goodsId) {
        return url("img", "/banner/" + goodsId + ".png");
    }

    /** The picture of a banner goods: a plain image in a colour of its own. */
    private MockResponse bannerPicture(ApiRequest req) throws java.io.IOException {
        String id = req.pathParam("file").replace(".png", "");
        if (goods(id) == null) {
            return new MockResponse().setResponseCode(404);
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(Math.abs(id.hashCode() * 2654435761L % 0xFFFFFF) > 0 ? (int) Math.abs(id.hashCode() * 2654435761L % 0xFFFFFF) : 0x3366CC));
        g.fillRect(0, 0, 64, 24);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(out.toByteArray()));
    }

    private MockResponse ownedBanners(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            ServerState.Team team = state.team(Long.parseLong(req.pathParam("quqiId")));
            if (team == null || !team.members.containsKey(req.account.passportId)) {
                return fail(1401, "群组不存在");
            }
            for (String id : ownedBannerIds(team)) {
                list.add(obj("id", id, "url", bannerUrl(id)));
            }
        }
        return ok(list);
    }

    private MockResponse selectBanner(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = state.team(Long.parseLong(req.pathParam("quqiId")));
            if (team == null || !team.members.containsKey(req.account.passportId)) {
                return fail(1401, "群组不存在");
            }
            if (!team.members.get(req.account.passportId).admin) {
                return fail(1402, "只有管理员可以设置封面");
            }
            String id = req.pathParam("productId");
            if (!ownedBannerIds(team).contains(id)) {
                return fail(2111, "群组还没有这个封面");
            }
            team.bannerUrl = bannerUrl(id);
        }
        return ok();
    }

    // ------------------------------------------------------------------ coupons

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> couponsOf(ServerState.Account a) {
        List<Map<String, Object>> coupons = (List<Map<String, Object>>) a.attrs.get("coupons");
        if (coupons == null) {
            coupons = new ArrayList<>();
            a.attrs.put("coupons", coupons);
        }
        return coupons;
    }

    private static boolean usable(Map<String, Object> coupon) {
        return !Boolean.TRUE.equals(coupon.get("used"))
                && ((Number) coupon.get("expire_time")).longValue() > System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> coupon(ServerState.Account a, String passportCouponId) {
        for (Map<String, Object> coupon : couponsOf(a)) {
            if (passportCouponId.equals(coupon.get("passport_coupon_id")) && usable(coupon)) {
                return coupon;
            }
        }
        return null;
    }

    private static Map<String, Object> bestCoupon(ServerState.Account a) {
        Map<String, Object> best = null;
        for (Map<String, Object> coupon : couponsOf(a)) {
            if (usable(coupon) && (best == null
                    || ((Number) coupon.get("discount")).longValue() > ((Number) best.get("discount")).longValue())) {
                best = coupon;
            }
        }
        return best;
    }

    /**
     * Coupons that the server hands out (state.extra "coupon_activity": maps with coupon_id, name,
     * discount and days), each once to an account; empty unless a test adds some.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> activity() {
        Object list = state.extra.get("coupon_activity");
        return list == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) list;
    }

    private boolean received(ServerState.Account a, Object couponId) {
        for (Map<String, Object> coupon : couponsOf(a)) {
            if (coupon.get("coupon_id").equals(couponId)) {
                return true;
            }
        }
        return false;
    }

    private MockResponse receiveCoupons(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            long now = System.currentTimeMillis() / 1000;
            for (Map<String, Object> template : activity()) {
                if (received(req.account, template.get("coupon_id"))) {
                    continue;
                }
                couponsOf(req.account).add(obj("coupon_id", template.get("coupon_id"),
                        "passport_coupon_id", "PC" + state.nextId(), "name", template.get("name"),
                        "discount", template.get("discount"),
                        "expire_time", now + ((Number) template.get("days")).longValue() * 86400, "used", false));
            }
        }
        return ok();
    }

    private MockResponse coupons(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            long now = System.currentTimeMillis() / 1000;
            for (Map<String, Object> coupon : couponsOf(req.account)) {
                if (usable(coupon)) {
                    long expire = ((Number) coupon.get("expire_time")).longValue();
                    list.add(obj("coupon_id", coupon.get("coupon_id"), "passport_coupon_id", coupon.get("passport_coupon_id"),
                            "name", coupon.get("name"), "expire_time", expire, "is_about_to_expire", expire - now < 3 * 86400,
                            "discount", coupon.get("discount")));
                }
            }
        }
        return ok(obj("received_coupon_list", list));
    }

    // ------------------------------------------------------------------ customer service, gifts

    /** VIPs have a customer service contact of their own. */
    private MockResponse customerService(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            if (!isVip(req.account)) {
                return ok(obj("has_cs", false, "cs_info", null));
            }
            long n = req.account.passportId % 5 + 1;
            return ok(obj("has_cs", true, "cs_info", obj("cs_wechat_acount", "cloud_service_0" + n, "cs_wechat_nickname", "专属客服" + n + "号")));
        }
    }

    private boolean friends(long a, long b) {
        for (ServerState.Friend f : state.friends) {
            if ((f.passportId == a && f.friendId == b) || (f.passportId == b && f.friendId == a)) {
                return true;
            }
        }
        return false;
    }

    private MockResponse giveBiscuits(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        int amount = req.intParam("amount", 0);
        synchronized (state) {
            ServerState.Account friend = state.account(req.longParam("passport_id", 0));
            if (friend == null || friend == a || !friends(a.passportId, friend.passportId)) {
                return fail(2112, "只能赠送给好友");
            }
            if (amount < 1 || amount > 999) {
                return fail(2113, "格式错误，请重新输入");
            }
            if (a.biscuits < amount) {
                return fail(2110, "曲奇饼余额不足，请先充值");
            }
            a.biscuits -= amount;
            friend.biscuits += amount;
            addLedger(a, "cookie", 2000, 2009, amount, friend.name);
            addLedger(friend, "cookie", 1000, 1009, amount, a.name);
        }
        return ok();
    }
}
