/*
 * Backend stand-in (see UplusServer): fuel pay, U-money purchase, station shop and merchant payments.
 *
 * Every order is kept in state.orders as one map: out_trade_no, certificate_id (voucher no.), username, type
 * ("1" fuel, "2" store: shop_state "2" a station's shop, "3" a merchant; "3" merchant product, "4" hot
 * commodity, "5" U-money purchase), paytype ("0" U-money/coupons only, "1" WeChat, "2" Alipay, "3" merchant
 * U-money only), price, umoney, coupon_money, cash, couponid, station_id, station_name, carnumber (plate; for
 * type 4 the recipient "name,phone,province,city,address"), fp_state, fp_money, fl_money (rebate), password
 * (verification code / voucher QR code), time, paid (WeChat/Alipay money received: only a test's own
 * state.markPaid), state ("0" open, "1" completed, "3" cancelled) and, for merchants, confirm_state (the
 * merchant's answer: "4" waiting, "1" accepted, "5" refused, "6" cancelled by the user, "7" timed out).
 * U-money and coupons are spent when an order completes; the rebate, a type 5 purchase and a fuel order's red
 * packet are credited then.
 */
package server;

import static server.UplusServer.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PayEndpoints {

    /** 油站、便利店默认返利比例（%），油站/商家数据里的 rebate 优先 */
    private static final double REBATE = 1;
    /** 购买U币赠送油礼券的比例（%） */
    private static final double BUY_REBATE = 5;

    private PayEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
        // useinfo.php: the phone model and Android release each user pays from
        Map<String, String> devices = new HashMap<>();

        // the chosen station, with the user's distance to it
        server.route("assignid.php", r -> {
            if (state.session(r) == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            JsonObject station = find(state, "stations", r.get("id"));
            if (station == null) {
                return answer("2", "没有找到该油站");
            }
            Map<String, Object> map = answer("1", "");
            List<Object> list = new ArrayList<>();
            list.add(stationItem(state, station, num(r.get("lat")), num(r.get("lng"))));
            map.put("list", list);
            return map;
        });
        server.route("station_text.php", r -> {
            JsonObject station = find(state, "stations", r.get("station_id"));
            if (station == null || !station.has("content")) {
                return answer("2", "");
            }
            Map<String, Object> map = answer("1", "");
            map.put("content", station.get("content").getAsString());
            return map;
        });
        server.route("useinfo.php", r -> {
            devices.put(r.get("user"), r.get("phonename") + " / Android " + r.get("versioncode"));
            return answer("1", "");
        });
        // the rebate this fuel order would earn
        server.route("slogan.php", r -> {
            if (state.session(r) == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            double price = num(r.get("price"));
            if (price <= 0) {
                return answer("2", "");
            }
            return answer("1", "本次加油预计返利" + money(rebate(find(state, "stations", r.get("id")), price)) + "U币");
        });
        server.route("couponlist.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            if (r.params.containsKey("coupon_use_type")) {
                // one category of the usable fuel coupons, ten a page
                List<Map<String, Object>> usable = new ArrayList<>();
                for (Map<String, Object> coupon : user.coupons) {
                    if ("1".equals(coupon.get("state")) && "1".equals(coupon.get("coupon_state"))
                            && r.get("coupon_use_type").equals(coupon.get("use_type"))) {
                        usable.add(coupon);
                    }
                }
                int page = Math.max(1, (int) num(r.get("page")));
                if (usable.size() <= (page - 1) * 10) {
                    return answer("2", "暂无可用优惠券");
                }
                Map<String, Object> map = answer("1", "");
                map.put("page", String.valueOf((usable.size() + 9) / 10));
                map.put("list", new ArrayList<>(usable.subList((page - 1) * 10, Math.min(usable.size(), page * 10))));
                return map;
            }
            // the summary of both categories for the pay screen
            Map<String, Object> map = answer("1", "");
            int count = 0;
            for (String[] category : new String[][] {{"ceremony", "1", "油礼券"}, {"cash_eq", "2", "代金券"}}) {
                int n = 0;
                double sum = 0;
                for (Map<String, Object> coupon : user.coupons) {
                    if ("1".equals(coupon.get("state")) && "1".equals(coupon.get("coupon_state"))
                            && category[1].equals(coupon.get("use_type"))) {
                        n++;
                        sum += num((String) coupon.get("price"));
                    }
                }
                Map<String, Object> summary = new LinkedHashMap<>();
                summary.put("couponprice", money(sum));
                summary.put("centent", "您有" + n + "张" + category[2] + "可抵扣" + money(sum) + "元");
                map.put(category[0], summary);
                count += n;
            }
            return count == 0 ? answer("402", "暂无可用优惠券") : map;
        });
        // creates an open order and returns the WeChat/Alipay parameters with the receipt to show once paid
        server.route("unifiedorder.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            String refused = check(user, r.get("price"), r.get("umoney"), r.get("couponid"), r.get("cash"));
            if (refused != null) {
                return answer("0", refused);
            }
            Map<String, Object> order = newOrder(state, user, r.get("type"), r.get("paytype"));
            JsonObject place = place(state, r.get("type"), r.get("id"));
            fill(user, order, place, r.get("id"), r.get("name"), r.get("carnumber"), r.get("price"), r.get("umoney"),
                    r.get("couponid"), r.get("fp_state"));
            Map<String, Object> item = payParams(order);
            for (String key : new String[] {"certificate_id", "carnumber", "station_id", "station_name", "time",
                    "password", "paytype", "fp_state"}) {
                item.put(key, order.get(key));
            }
            item.put("price_money", order.get("price"));
            item.put("fl_money", order.get("fl_money"));
            item.put("fp_money", order.get("fp_money"));
            item.put("uh_money", order.get("coupon_money"));
            item.put("ub_money", order.get("umoney"));
            Map<String, Object> map = answer("1", "下单成功");
            List<Object> list = new ArrayList<>();
            list.add(item);
            map.put("list", list);
            return map;
        });
        // completes an order: the paid one named by out_trade_no, or (paytype "0") one paid with U-money and
        // coupons alone, made here
        UplusServer.Endpoint useCoupon = r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            Map<String, Object> order;
            if ("0".equals(r.get("paytype"))) {
                String refused = check(user, r.get("price"), r.get("umoney"), r.get("coupon_id"), "0");
                if (refused != null) {
                    return answer("0", refused);
                }
                order = newOrder(state, user, r.get("type"), "0");
                JsonObject place = place(state, r.get("type"), r.get("station_id"));
                fill(user, order, place, r.get("station_id"), r.get("station_name"), r.get("carnumber"),
                        r.get("price"), r.get("umoney"), r.get("coupon_id"), r.get("invoice"));
            } else {
                order = state.order(r.get("out_trade_no"));
                if (order == null || !user.phone.equals(order.get("username"))) {
                    return answer("0", "订单不存在");
                }
                if ("1".equals(order.get("state"))) {
                    return receipt(answer("888", "订单已完成"), order);
                }
                if (!Boolean.TRUE.equals(order.get("paid"))) {
                    return answer("0", "订单未支付");
                }
            }
            complete(state, user, order);
            return receipt(answer("1", "支付成功"), order);
        };
        server.route("usecoupon1.php", useCoupon);
        server.route("usecoupon.php", useCoupon);
        // WeChat Pay / Alipay order query: "100" once the money is in, unpaid otherwise
        UplusServer.Endpoint orderQuery = r -> {
            Map<String, Object> order = state.order(r.get("out_trade_no"));
            return order != null && Boolean.TRUE.equals(order.get("paid"))
                    ? answer("100", "支付成功") : answer("0", "订单未支付");
        };
        server.route("Public/Wxpay_result/wxpay/orderquery.php", orderQuery);
        server.route("Public/Alipay/orderquery.php", orderQuery);
        // the red-packet card of a fuel order
        server.route("gob.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            for (Map<String, Object> order : state.orders) {
                if (user.phone.equals(order.get("username")) && r.get("certificate_id").equals(order.get("certificate_id"))
                        && r.get("type").equals(order.get("type")) && "1".equals(order.get("state"))) {
                    Map<String, Object> map = answer("1", "");
                    map.put("title", "优加油红包");
                    map.put("body", "我在" + order.get("station_name") + "加油获得" + order.get("fl_money")
                            + "U币，送你一个红包");
                    map.put("html", state.base + "/hongbao.html?id=" + order.get("certificate_id"));
                    return map;
                }
            }
            return answer("2", "");
        });
        server.route("coupon_text.php", r -> {
            Map<String, Object> map = answer("1", "");
            map.put("img_url", state.base + "/img/buycoupon.png");
            return map;
        });
        // what buying this much U-money gives
        server.route("coupon_rebate.php", r -> {
            double gift = buyRebate(num(r.get("umoney")));
            Map<String, Object> map = answer("1", "");
            map.put("content", "购买" + money(num(r.get("umoney"))) + "元U币，需支付" + money(num(r.get("cash"))) + "元");
            map.put("rebate", gift > 0 ? "赠送" + money(gift) + "元油礼券" : "");
            return map;
        });
        server.route("box.php", r -> answer(find(state, "stations", r.get("stationid")) != null ? "1" : "0", ""));

        server.route("shop_push.php", r -> {
            JsonObject merchant = find(state, "merchants", r.get("shopid"));
            Map<String, Object> map = answer(merchant == null ? "2" : "1", "");
            List<Object> list = new ArrayList<>();
            if (merchant != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("shop_id", text(merchant, "shop_id", text(merchant, "id", "")));
                item.put("shop_name", text(merchant, "shop_name", text(merchant, "name", "")));
                item.put("address", text(merchant, "address", ""));
                item.put("hot_line", text(merchant, "hot_line", ""));
                item.put("imgurl", state.base + text(merchant, "imgurl", "/img/shop/" + item.get("shop_id") + ".png"));
                item.put("lat", text(merchant, "lat", ""));
                item.put("lng", text(merchant, "lng", ""));
                item.put("min", "");
                item.put("rebate", text(merchant, "rebate", "0"));
                item.put("coupon_state", text(merchant, "coupon_state", "0"));
                list.add(item);
            }
            map.put("list", list);
            return map;
        });
        // a merchant order with a cash part (WeChat/Alipay); it waits for the merchant where he confirms each one
        server.route("shopcash.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            String refused = check(user, r.get("price"), r.get("umoney"), r.get("couponid"), r.get("cash"));
            if (refused != null) {
                return answer("0", refused);
            }
            Map<String, Object> order = shopOrder(state, user, r, r.get("paytype"));
            Map<String, Object> map = answer("1", "下单成功");
            map.put("state", order.get("confirm_state"));
            map.put("order", order.get("out_trade_no"));
            Map<String, Object> item = payParams(order);
            // WxflashPay reads these names
            item.put("appid", item.get("partner"));
            item.put("partnerid", item.get("seller_id"));
            item.put("prepayid", item.get("service"));
            List<Object> list = new ArrayList<>();
            list.add(item);
            map.put("list", list);
            return map;
        });
        // a merchant order paid with U-money (and coupons) alone
        server.route("shopumoneytiming.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            String refused = check(user, r.get("price"), r.get("umoney"), r.get("couponid"), "0");
            if (refused != null) {
                return answer("0", refused);
            }
            Map<String, Object> order = shopOrder(state, user, r, "3");
            Map<String, Object> map = answer("1", "下单成功");
            map.put("state", order.get("confirm_state"));
            map.put("order", order.get("out_trade_no"));
            return map;
        });
        // the merchant's answer so far
        server.route("shoptiming.php", r -> {
            if (state.session(r) == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            Map<String, Object> order = state.order(r.get("ordernum"));
            if (order == null) {
                return answer("0", "订单不存在");
            }
            Map<String, Object> map = answer("1", SHOP_STATES.get(order.get("confirm_state")));
            map.put("state", order.get("confirm_state"));
            return map;
        });
        server.route("shop_cancel_order.php", r -> {
            Map<String, Object> order = state.order(r.get("ordernum"));
            if (order == null || !"4".equals(order.get("confirm_state"))) {
                return answer("0", "订单无法取消");
            }
            order.put("confirm_state", "1".equals(r.get("type")) ? "7" : "6");
            order.put("state", "3");
            return answer("1", SHOP_STATES.get(order.get("confirm_state")));
        });
        // settles a U-money merchant order (out_trade_no), or makes and settles one at once (shopid)
        server.route("shopumoney.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            Map<String, Object> order;
            if (r.params.containsKey("out_trade_no")) {
                order = state.order(r.get("out_trade_no"));
                if (order == null || !user.phone.equals(order.get("username"))) {
                    return answer("0", "订单不存在");
                }
            } else {
                String refused = check(user, r.get("price"), r.get("umoney"), r.get("couponid"), "0");
                if (refused != null) {
                    return answer("0", refused);
                }
                order = shopOrder(state, user, r, "3");
            }
            return settle(state, order);
        });
        // settles a merchant order whose cash WeChat/Alipay received
        server.route("shoppay.php", r -> {
            Map<String, Object> order = state.order(r.get("ordernum"));
            if (order == null) {
                return answer("0", "订单不存在");
            }
            if (!Boolean.TRUE.equals(order.get("paid"))) {
                return answer("0", "订单未支付");
            }
            return settle(state, order);
        });
    }

    /**
     * The merchant's side is not in the app: a test tells the stand-in whether the merchant accepts (state "1") or
     * refuses (state "5") an order that waits for him (state "4").
     */
    public static void merchantAnswers(State state, String order, boolean accept) {
        state.order(order).put("confirm_state", accept ? "1" : "5");
    }

    private static final Map<Object, String> SHOP_STATES = new HashMap<>();

    static {
        SHOP_STATES.put("4", "等待商家确认");
        SHOP_STATES.put("1", "商家已确认");
        SHOP_STATES.put("5", "商家拒绝了本次买单");
        SHOP_STATES.put("6", "订单已取消");
        SHOP_STATES.put("7", "商家未及时确认，订单已取消");
    }

    private static Map<String, Object> settle(State state, Map<String, Object> order) {
        if ("1".equals(order.get("state"))) {
            return shopReceipt(answer("888", "订单已完成"), order);
        }
        if (!"1".equals(order.get("confirm_state"))) {
            return answer("0", SHOP_STATES.get(order.get("confirm_state")));
        }
        complete(state, state.users.get(order.get("username")), order);
        return shopReceipt(answer("1", "支付成功"), order);
    }

    private static Map<String, Object> shopReceipt(Map<String, Object> map, Map<String, Object> order) {
        map.put("order", order.get("certificate_id"));
        map.put("price", order.get("price"));
        map.put("addtime", order.get("time"));
        map.put("umoney", order.get("umoney"));
        map.put("cash", order.get("cash"));
        map.put("fanli", order.get("fl_money"));
        map.put("password", order.get("password"));
        return map;
    }

    /** A store order (type 2) at the merchant or station shop the request names. */
    private static Map<String, Object> shopOrder(State state, State.User user, UplusServer.Request r, String paytype) {
        Map<String, Object> order = newOrder(state, user, "2", paytype);
        JsonObject merchant = find(state, "merchants", r.get("shopid"));
        fill(user, order, merchant, r.get("shopid"), r.get("shopname"), "0", r.get("price"), r.get("umoney"),
                r.get("couponid"), "0");
        order.put("shop_state", "3");
        order.put("confirm_state", merchant != null && "1".equals(text(merchant, "confirm", "0")) ? "4" : "1");
        return order;
    }

    private static Map<String, Object> receipt(Map<String, Object> map, Map<String, Object> order) {
        map.put("title", order.get("certificate_id"));
        map.put("price", order.get("price"));
        map.put("time", order.get("time"));
        map.put("password", order.get("password"));
        map.put("fanli", order.get("fl_money"));
        map.put("fpmoney", order.get("fp_money"));
        map.put("uhmoney", order.get("coupon_money"));
        map.put("ubmoney", order.get("umoney"));
        map.put("ujmoney", order.get("voucher_money"));
        map.put("xjmoney", order.get("cash"));
        return map;
    }

    private static Map<String, Object> newOrder(State state, State.User user, String type, String paytype) {
        String id = state.nextId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("out_trade_no", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + id);
        order.put("certificate_id", "YJY" + id);
        order.put("username", user.phone);
        order.put("type", type);
        order.put("paytype", paytype);
        order.put("password", String.valueOf(100000 + Integer.parseInt(id) * 7919 % 900000));
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        order.put("paid", false);
        order.put("state", "0");
        if ("2".equals(type)) {
            order.put("shop_state", "2");
        }
        state.orders.add(order);
        return order;
    }

    /** The order's goods and amounts; cash is what the coupons and U-money leave to pay. */
    private static void fill(State.User user, Map<String, Object> order, JsonObject place, String id, String name,
                             String carnumber, String price, String umoney, String couponid, String invoice) {
        double coupons = 0;
        double vouchers = 0;
        for (Map<String, Object> coupon : coupons(user, couponid)) {
            coupons += num((String) coupon.get("price"));
            if ("2".equals(coupon.get("use_type"))) {
                vouchers += num((String) coupon.get("price"));
            }
        }
        double cash = Math.max(0, num(price) - num(umoney) - coupons);
        order.put("station_id", id);
        order.put("station_name", name.isEmpty() && place != null ? text(place, "name", text(place, "shop_name", "")) : name);
        order.put("carnumber", carnumber);
        order.put("price", money(num(price)));
        order.put("umoney", money(num(umoney)));
        order.put("coupon_money", money(coupons));
        order.put("voucher_money", money(vouchers));
        order.put("cash", money(cash));
        order.put("couponid", couponid == null || couponid.isEmpty() ? "0" : couponid);
        order.put("fp_state", "1".equals(invoice) ? "1" : "0");
        order.put("fp_money", money("1".equals(invoice) ? cash : 0));
        String type = (String) order.get("type");
        order.put("fl_money", "5".equals(type) ? money(buyRebate(num(price)))
                : "1".equals(type) || "2".equals(type) || "4".equals(type) ? money(rebate(place, num(price)))
                : "0.00");
    }

    /** Spends the order's U-money and coupons and credits what it earns. */
    private static void complete(State state, State.User user, Map<String, Object> order) {
        String type = (String) order.get("type");
        String what = "1".equals(type) ? "加油消费" : "5".equals(type) ? "购买U币" : "2".equals(type) ? "商家消费" : "购买商品";
        double umoney = num((String) order.get("umoney"));
        if (umoney > 0) {
            user.umoney -= umoney;
            log(user, -umoney, what + "：" + order.get("station_name"));
        }
        for (Map<String, Object> coupon : coupons(user, (String) order.get("couponid"))) {
            coupon.put("state", "2");
        }
        double rebate = num((String) order.get("fl_money"));
        if ("5".equals(type)) {
            double price = num((String) order.get("price"));
            user.umoney += price;
            log(user, price, what);
            if (rebate > 0) {
                Map<String, Object> coupon = new LinkedHashMap<>();
                Calendar outtime = Calendar.getInstance();
                outtime.add(Calendar.YEAR, 1);
                coupon.put("couponid", state.nextId());
                coupon.put("title", "油礼券");
                coupon.put("price", money(rebate));
                coupon.put("cash", money(rebate));
                coupon.put("shop_price", "0");
                coupon.put("time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                coupon.put("outtime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(outtime.getTime()));
                coupon.put("text1", "购买U币赠送");
                coupon.put("text2", "全国通用");
                coupon.put("state", "1");
                coupon.put("coupon_state", "1");
                coupon.put("type", "2");
                coupon.put("get_state", "0");
                coupon.put("use_type", "1");
                user.coupons.add(coupon);
            }
        } else if (rebate > 0) {
            user.umoney += rebate;
            log(user, rebate, "消费返利：" + order.get("station_name"));
        }
        if ("1".equals(type)) {
            user.exp += (int) num((String) order.get("price"));
            Map<String, Object> hongbao = new LinkedHashMap<>();
            hongbao.put("couponid", order.get("certificate_id"));
            hongbao.put("shared", "0");
            user.hongbao.add(hongbao);
        }
        order.put("state", "1");
    }

    private static void log(State.User user, double amount, String what) {
        Date now = new Date();
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("time_a", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        entry.put("time_b", new SimpleDateFormat("HH:mm", Locale.US).format(now));
        entry.put("money", (amount > 0 ? "+" : "") + money(amount));
        entry.put("table_name", what);
        user.umoneyLog.add(0, entry);
    }

    /** Why the order cannot be made, else null: no amount, U-money beyond the balance, a coupon not usable. */
    private static String check(State.User user, String price, String umoney, String couponid, String cash) {
        if (num(price) <= 0) {
            return "请输入消费金额";
        }
        if (num(umoney) > user.umoney + 0.001) {
            return "U币余额不足";
        }
        List<Map<String, Object>> coupons = coupons(user, couponid);
        if (coupons.size() != ids(couponid).length) {
            return "优惠券不可用";
        }
        double coupon = 0;
        for (Map<String, Object> c : coupons) {
            coupon += num((String) c.get("price"));
        }
        if (num(price) - num(umoney) - coupon > num(cash) + 0.01) {
            return "支付金额有误";
        }
        return null;
    }

    /** The user's unused coupons among the comma-joined ids ("0" or "" for none). */
    private static List<Map<String, Object>> coupons(State.User user, String couponid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids(couponid)) {
            for (Map<String, Object> coupon : user.coupons) {
                if (id.equals(coupon.get("couponid")) && "1".equals(coupon.get("state"))) {
                    list.add(coupon);
                }
            }
        }
        return list;
    }

    private static String[] ids(String couponid) {
        return couponid == null || couponid.isEmpty() || "0".equals(couponid) ? new String[0] : couponid.split(",");
    }

    /** WeChat (partner = appId, seller_id = partnerId, service = prepayId...) and Alipay pay parameters. */
    private static Map<String, Object> payParams(Map<String, Object> order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("out_trade_no", order.get("out_trade_no"));
        // In the real WeChat Pay app flow, the prepay id comes from WeChat's unified-order API and
        // the merchant server signs the parameters. In this stub, the app id, partner id and sign
        // are fixed values, and the prepay id is built from the order number, so the parameters
        // carry no valid signature. Nothing here tells WeChat or Alipay about the order.
        item.put("partner", "wx0000000000000000");
        item.put("seller_id", "1900000000");
        item.put("service", "wx" + order.get("out_trade_no"));
        item.put("packagename", "Sign=WXPay");
        item.put("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        item.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        item.put("sign", "0");
        item.put("total_fee", order.get("cash"));
        return item;
    }

    private static Map<String, Object> stationItem(State state, JsonObject station, double lat, double lng) {
        double km = km(lat, lng, num(text(station, "lat", "0")), num(text(station, "lng", "0")));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", text(station, "id", ""));
        item.put("name", text(station, "name", ""));
        item.put("address", text(station, "address", ""));
        item.put("img", state.base + text(station, "img", ""));
        item.put("min", money(km));
        item.put("dist", String.valueOf(Math.round(km * 1000)));
        item.put("invoice", text(station, "invoice", "1"));
        item.put("invoice_content", text(station, "invoice_content", ""));
        return item;
    }

    private static double rebate(JsonObject place, double price) {
        return Math.round(price * num(place != null ? text(place, "rebate", "") : "", REBATE)) / 100.0;
    }

    private static double buyRebate(double umoney) {
        return Math.floor(umoney * BUY_REBATE / 100);
    }

    /** Where an order of this type is made: its station (types 1, 2), good (4) or merchant, else null. */
    private static JsonObject place(State state, String type, String id) {
        return "4".equals(type) ? MallEndpoints.good(state, id)
                : find(state, "1".equals(type) || "2".equals(type) ? "stations" : "merchants", id);
    }

    /** The element of the seed array (stations, merchants) whose id or shop_id is this id, else null. */
    private static JsonObject find(State state, String key, String id) {
        if (!state.seed.has(key)) {
            return null;
        }
        for (JsonElement element : state.seed.getAsJsonArray(key)) {
            JsonObject object = element.getAsJsonObject();
            if (id.equals(text(object, "id", null)) || id.equals(text(object, "shop_id", null))) {
                return object;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key, String otherwise) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : otherwise;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double num(String value) {
        return num(value, 0);
    }

    private static double num(String value, double otherwise) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
