// Stand-in for the app's server (G动 backend): membership routes (VIP state, cards, orders, coupons, sign-in, G-beans).
package gserver;

import static gserver.GServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * VIP comes only from a redeemed coupon (checkLiquan) or a paid order (Store.payOrder, a test's call standing for
 * the payment provider). exchange turns G-beans into a coupon (sent in a message); sign adds G-beans once a day.
 */
class ShopRoutes {

    /** Member cards for sale: {id, name, price, oldprice, discount, days, isshow}. */
    static final Object[][] CARDS = {
            {1, "月卡", 30f, 38f, "7.9折", 30, 0},
            {2, "季卡", 78f, 114f, "6.8折", 90, 1},
            {3, "年卡", 258f, 456f, "5.7折", 365, 1}};

    /** Cards for G-beans: {cardId, name, beans, days}; names must contain 周/月/季/半年 (ExchangeActivity). */
    static final Object[][] BEAN_CARDS = {
            {1, "周卡", 100, 7}, {2, "月卡", 300, 30}, {3, "季卡", 800, 90}, {4, "半年卡", 1500, 180}};

    static final int ORDER_PAGE = 10, COUPON_PAGE = 8;

    static void register(GServer s) {
        s.route("getUserVipState", c -> c.user().isVip());
        s.route("isVip", ShopRoutes::isVip);
        s.route("getMemberState", ShopRoutes::memberState);
        s.route("getOrderList", ShopRoutes::orderList);
        s.route("createOrder", ShopRoutes::createOrder);
        s.route("getPayParams", ShopRoutes::payParams);
        s.route("getExciseCard", c -> cards());
        s.route("checkLiquan", ShopRoutes::checkLiquan);
        s.route("isCheckLiquan", ShopRoutes::isCheckLiquan);
        s.route("getLiquanList", ShopRoutes::liquanList);
        s.route("getSignStatus", c -> signStatus(c.store(), c.user()));
        s.route("sign", ShopRoutes::sign);
        s.route("getGPoint", ShopRoutes::gpoint);
        s.route("getExchangeList", c -> exchangeInfo(c.user()));
        s.route("exchange", ShopRoutes::exchange);
    }

    // ---------------------------------------------------------------- VIP, orders

    static boolean hasPaid(Store st, Store.User u) {
        for (Store.Order o : st.orders) if (o.userid.equals(u.userid) && o.state == 1) return true;
        return false;
    }

    static Object isVip(Call c) throws Refused {
        Store.User u = c.user();
        return obj("isvip", u.isVip() ? 1 : 0, "haspay", hasPaid(c.store(), u) ? 1 : 0);
    }

    static List<Store.Order> paidOrders(Store st, Store.User u) {
        List<Store.Order> out = new ArrayList<>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            Store.Order o = st.orders.get(i);
            if (o.userid.equals(u.userid) && o.state == 1) out.add(o);
        }
        return out;
    }

    static Object memberState(Call c) throws Refused {
        Store.User u = c.user();
        List<Object> records = new ArrayList<>();
        for (Store.Order o : paidOrders(c.store(), u))
            records.add(obj("cardName", o.name, "price", (float) o.price, "payTime", Store.time(o.payTime)));
        return obj("vip", obj("isVip", u.isVip() ? 1 : 0, "endTime", u.vipEnd > 0 ? Store.day(u.vipEnd) : ""),
                "payRecord", records);
    }

    /** Paid orders, newest first; page from 1, 10 a page. */
    static Object orderList(Call c) throws Refused {
        List<Store.Order> all = paidOrders(c.store(), c.user());
        List<Object> out = new ArrayList<>();
        for (Store.Order o : page(all, c.num("page"), ORDER_PAGE))
            out.add(obj("orderid", o.orderid, "name", o.name, "price", (float) o.price, "addtime", Store.time(o.payTime)));
        return out;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Object[] card(int id) {
        for (Object[] k : CARDS) if ((Integer) k[0] == id) return k;
        return null;
    }

    static Object cards() {
        List<Object> out = new ArrayList<>();
        for (Object[] k : CARDS)
            out.add(obj("id", k[0], "name", k[1], "price", k[2], "oldprice", k[3], "discount", k[4], "days", k[5], "isshow", k[6]));
        return out;
    }

    /** An unpaid order for a member card; data = order id. */
    static Object createOrder(Call c) throws Refused {
        Store.User u = c.user();
        Object[] k = card(c.num("cardid"));
        if (k == null) throw new Refused("会员卡不存在");
        Store st = c.store();
        Store.Order o = new Store.Order();
        o.orderid = st.nextOrderId();
        o.userid = u.userid;
        o.cardid = (Integer) k[0];
        o.name = (String) k[1];
        o.price = (Float) k[2];
        o.days = (Integer) k[5];
        o.createTime = System.currentTimeMillis();
        st.orders.add(o);
        return o.orderid;
    }

    /** paymode 0: Alipay order string (data String); 2: WeChat pay parameters. */
    static Object payParams(Call c) throws Refused {
        Store.User u = c.user();
        Store.Order o = null;
        for (Store.Order x : c.store().orders) if (x.orderid.equals(c.str("orderid"))) o = x;
        if (o == null || !o.userid.equals(u.userid)) throw new Refused("订单不存在");
        if (o.state != 0) throw new Refused("订单已支付");
        String pm = c.text("paymode");
        String nonce = Store.md5(o.orderid + pm).substring(0, 16);
        if (pm.equals("0")) {
            o.paymode = "0";
            String info = "partner=\"2088000000000000\"&seller_id=\"pay@gdong.example\"&out_trade_no=\"" + o.orderid
                    + "\"&subject=\"" + o.name + "\"&body=\"G动" + o.name + "\"&total_fee=\"" + o.price
                    + "\"&notify_url=\"" + GServer.BASE + "notify/alipay\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            return info + "&sign=\"" + Store.md5(info) + "\"&sign_type=\"RSA\"";
        }
        if (pm.equals("2")) {
            o.paymode = "2";
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + o.orderid;
            return obj("appid", "wx0000000000000000", "partnerid", "1200000000", "prepayid", prepay,
                    "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay",
                    "sign", Store.md5(prepay + nonce + ts).toUpperCase());
        }
        throw new Refused("不支持的支付方式");
    }

    // ---------------------------------------------------------------- coupons (礼券)

    static Map<String, Object> ticket(Store.Coupon k) {
        return obj("Code", k.code, "TicketId", k.id, "UserVipDays", k.days, "UserId", k.usedBy == null ? "" : k.usedBy,
                "AddTime", Store.time(k.addTime), "ProductTitle", k.title);
    }

    /** Redeems a coupon: its days of VIP, once. */
    static Object checkLiquan(Call c) throws Refused {
        Store.User u = c.user();
        String code = c.text("code").trim();
        if (code.isEmpty()) throw new Refused("请输入礼券码");
        Store.Coupon k = c.store().coupon(code);
        if (k == null) throw new Refused("礼券不存在");
        if (k.used()) throw new Refused("该礼券已被使用");
        k.usedBy = u.userid;
        k.useTime = System.currentTimeMillis();
        u.addVipDays(k.days);
        return ticket(k);
    }

    /** Reports (once) that the user redeemed the new-user coupon: checked + ticket; afterwards checked=false. */
    static Object isCheckLiquan(Call c) throws Refused {
        Store.User u = c.user();
        for (Store.Coupon k : c.store().coupons) {
            if (k.newUser && u.userid.equals(k.owner) && u.userid.equals(k.usedBy) && !u.couponReported) {
                u.couponReported = true;
                return obj("checked", true, "ticket", ticket(k));
            }
        }
        return obj("checked", false);
    }

    /** The user's coupons, newest first; page from 1, 8 a page. */
    static Object liquanList(Call c) throws Refused {
        Store.User u = c.user();
        List<Store.Coupon> mine = new ArrayList<>();
        int usable = 0;
        List<Store.Coupon> all = c.store().coupons;
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.Coupon k = all.get(i);
            if (!u.userid.equals(k.owner)) continue;
            mine.add(k);
            if (!k.used()) usable++;
        }
        List<Object> tickets = new ArrayList<>();
        for (Store.Coupon k : page(mine, c.num("page"), COUPON_PAGE))
            tickets.add(obj("UseTime", k.used() ? Store.time(k.useTime) : "", "AddTime", Store.time(k.addTime),
                    "VipDays", String.valueOf(k.days), "TicketsType", k.newUser ? "新用户礼券" : "会员礼券",
                    "ProName", k.title, "code", k.code, "url", GServer.BASE + "h5/share_liquan?code=" + k.code,
                    "isuse", k.used() ? 1 : 0));
        return obj("tickets", tickets, "usableCount", usable);
    }

    // ---------------------------------------------------------------- sign-in, G-beans

    /** G-beans for the n-th day in a row: 5, 10, ... up to 35. */
    static int signBeans(int n) {
        return 5 * Math.max(1, Math.min(n, 7));
    }

    static Object signStatus(Store st, Store.User u) {
        boolean signed = st.signedToday(u);
        int days = st.continuousDays(u);
        return obj("issign", signed ? 1 : 0, "continuedays", days, "todaygdou", signed ? signBeans(days) : 0,
                "allgdou", u.gbeans, "signScoreRulesUrl", CatalogRoutes.media("sign_rules.png"));
    }

    /** Once a day. */
    static Object sign(Call c) throws Refused {
        Store.User u = c.user();
        Store st = c.store();
        if (st.signedToday(u)) throw new Refused("今天已经签到过了");
        u.signDays.add(Store.today());
        u.gbeans += signBeans(st.continuousDays(u));
        return signStatus(st, u);
    }

    static final String BEAN_RULE = "1.每天签到可获得G豆，连续签到第N天获得5×N个G豆，最多35个S"
            + "2.G豆可以兑换会员礼券：周卡100、月卡300、季卡800、半年卡1500个G豆S3.兑换的礼券在“我的消息”中查看";

    static List<Object> exchangeRecords(Store.User u) {
        List<Object> out = new ArrayList<>();
        for (int i = u.exchanges.size() - 1; i >= 0; i--) out.add(u.exchanges.get(i));
        return out;
    }

    static Object gpoint(Call c) throws Refused {
        Store.User u = c.user();
        return obj("Score", u.gbeans, "GRule", BEAN_RULE, "ScoreLine", "1000", "ExchangeRecord", exchangeRecords(u));
    }

    static Object exchangeInfo(Store.User u) {
        List<Object> cards = new ArrayList<>();
        for (Object[] k : BEAN_CARDS)
            cards.add(obj("cardId", k[0], "name", k[1], "useDou", String.valueOf(k[2]), "addDays", k[3]));
        return obj("allgdou", u.gbeans, "cardlist", cards, "ExchangeRecord", exchangeRecords(u));
    }

    /** G-beans → a coupon of the card's days, sent in a message. */
    static Object exchange(Call c) throws Refused {
        Store.User u = c.user();
        Object[] card = null;
        for (Object[] k : BEAN_CARDS) if ((Integer) k[0] == c.num("cardid")) card = k;
        if (card == null) throw new Refused("兑换卡不存在");
        int beans = (Integer) card[2];
        if (u.gbeans < beans) throw new Refused("G豆不足，无法兑换" + card[1]);
        u.gbeans -= beans;
        Store st = c.store();
        Store.Coupon k = st.issueCoupon(u.userid, (Integer) card[3], (String) card[1], false);
        u.exchanges.add(obj("createTime", Store.time(System.currentTimeMillis()), "minusScore", beans, "pname", card[1]));
        st.addMessage(u.userid, "G豆兑换成功", "你用" + beans + "个G豆兑换了一张" + card[1] + "礼券（" + card[3]
                + "天会员），礼券码：" + k.code + "，在“我的礼券”中激活即可使用。", "");
        return exchangeInfo(u);
    }
}
