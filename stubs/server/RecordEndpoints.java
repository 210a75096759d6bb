/*
 * Backend stand-in (see UplusServer): orders and bills.
 * The bills are the orders of state.orders as the pay and wallet endpoints keep them (see PayEndpoints):
 * out_trade_no, certificate_id (the bill's odd_number; a phone top-up has none and goes by out_trade_no),
 * username, type (as detailslist.php numbers them: "1" fuel, "2" store, "3" merchant product, "4" goods,
 * "5" U-money purchase, "6" phone), paytype, price, umoney, coupon_money, cash, couponid, station_id,
 * station_name, carnumber, fp_state, fl_money, password, time, phone, paid and state ("0" open, "1" completed,
 * "2" topped up, "3" cancelled, "4" top-up in progress). An order is a bill once paid, completed or cancelled.
 */
package server;

import static server.UplusServer.answer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RecordEndpoints {

    /** bills a page of detailslist.php */
    private static final int PAGE_SIZE = 10;

    /** the order types of each orderCateGory: "1" all, "2" fuel, "3" goods, "4" merchant */
    private static final Map<String, List<String>> CATEGORIES = new LinkedHashMap<>();

    static {
        CATEGORIES.put("1", Arrays.asList("1", "2", "3", "4", "5", "6"));
        CATEGORIES.put("2", Arrays.asList("1"));
        CATEGORIES.put("3", Arrays.asList("4", "5", "6"));
        CATEGORIES.put("4", Arrays.asList("2", "3"));
    }

    private RecordEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
        // the user's bills of one category, newest first, a page at a time
        server.route("detailslist.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            List<String> types = CATEGORIES.get(r.get("orderCateGory"));
            List<Map<String, Object>> bills = new ArrayList<>();
            for (Map<String, Object> order : state.orders) {
                if (user.phone.equals(order.get("username")) && types != null && types.contains(text(order, "type"))
                        && (Boolean.TRUE.equals(order.get("paid"))
                        || Arrays.asList("1", "2", "3").contains(text(order, "state")))) {
                    bills.add(0, bill(state, order));
                }
            }
            if (bills.isEmpty()) {
                return answer("2", "暂无订单");
            }
            int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
            int from = Math.min((page - 1) * PAGE_SIZE, bills.size());
            Map<String, Object> map = answer("1", "");
            map.put("page", String.valueOf((bills.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            map.put("list", bills.subList(from, Math.min(from + PAGE_SIZE, bills.size())));
            return map;
        });
        // the whole record of one of the user's orders
        server.route("detailsdetail.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            Map<String, Object> order = find(state, r.get("odd_number"));
            if (order == null || !user.phone.equals(order.get("username"))) {
                return answer("2", "订单不存在");
            }
            Map<String, Object> map = answer("1", "");
            map.put("list", Collections.singletonList(detail(state, order)));
            return map;
        });
        // cancels a completed merchant product order (not yet collected) and gives its U-money and coupons back;
        // its cash goes back through WeChat Pay / Alipay
        server.route("Business/cancel_order.php", r -> {
            Map<String, Object> order = find(state, r.get("certificate_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            Map<String, Object> map = answer("0", "");
            map.put("data", data);
            if (order == null || !r.get("username").equals(order.get("username")) || !cancellable(order)) {
                data.put("msg", "该订单不能取消");
                return map;
            }
            State.User user = state.users.get(r.get("username"));
            double umoney = number(order, "umoney");
            if (umoney > 0) {
                user.umoney += umoney;
                user.logUmoney(umoney, "取消订单退还：" + text(order, "station_name"));
            }
            List<String> couponids = Arrays.asList(text(order, "couponid").split(","));
            for (Map<String, Object> coupon : user.coupons) {
                if (couponids.contains(String.valueOf(coupon.get("couponid"))) && "2".equals(coupon.get("state"))) {
                    coupon.put("state", "1");
                }
            }
            order.put("state", "3");
            map.put("code", "1");
            data.put("msg", "订单已取消");
            return map;
        });
    }

    /** The order whose certificate_id (else out_trade_no) is this bill number. */
    private static Map<String, Object> find(State state, String oddNumber) {
        for (Map<String, Object> order : state.orders) {
            if (oddNumber.equals(oddNumber(order))) {
                return order;
            }
        }
        return null;
    }

    private static String oddNumber(Map<String, Object> order) {
        return order.containsKey("certificate_id") ? text(order, "certificate_id") : text(order, "out_trade_no");
    }

    /** a completed merchant product order may be cancelled */
    private static boolean cancellable(Map<String, Object> order) {
        return "3".equals(text(order, "type")) && "1".equals(text(order, "state"));
    }

    /** One row of detailslist.php. */
    private static Map<String, Object> bill(State state, Map<String, Object> order) {
        String type = text(order, "type");
        String[] time = text(order, "time").split(" ", 2);
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("odd_number", oddNumber(order));
        bill.put("type", type);
        bill.put("state", billState(order));
        bill.put("imges", state.base + "/img/order" + type + ".png");
        bill.put("time_a", time[0]);
        bill.put("time_b", time.length > 1 ? time[1] : "");
        bill.put("money", text(order, "price"));
        bill.put("table_name", "6".equals(type) ? "话费充值" + text(order, "phone") : text(order, "station_name"));
        return bill;
    }

    /** "1" voucher (fuel, store), "2" details, "3" failed or cancelled, "4" in progress (a top-up) */
    private static String billState(Map<String, Object> order) {
        String type = text(order, "type");
        String state = text(order, "state");
        if ("3".equals(state) || "4".equals(state)) {
            return state;
        }
        return "1".equals(type) || "2".equals(type) ? "1" : "2";
    }

    /** The record of detailsdetail.php: the order's own keys, then the names the screens read. */
    private static Map<String, Object> detail(State state, Map<String, Object> order) {
        Map<String, Object> detail = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : order.entrySet()) {
            detail.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        String type = text(order, "type");
        detail.put("certificate_id", oddNumber(order));
        detail.put("ordernum", oddNumber(order));
        detail.put("user", text(order, "username"));
        detail.put("addtime", text(order, "time"));
        detail.put("money", text(order, "price"));
        detail.put("xj_money", text(order, "cash"));
        detail.put("ub_money", text(order, "umoney"));
        detail.put("uh_money", order.containsKey("coupon_money") ? text(order, "coupon_money") : "0.00");
        detail.put("fl_money", order.containsKey("fl_money") ? text(order, "fl_money") : "0.00");
        detail.put("invoice", text(order, "fp_state"));
        detail.put("tracking_id", "");
        // the merchant product's QR is its verification code
        detail.put("qr_code", text(order, "password"));
        detail.put("cancel", cancellable(order) ? "1" : "0");
        detail.put("state", "6".equals(type) ? ("2".equals(text(order, "state")) ? "充值成功" : "充值中")
                : billState(order));
        detail.put("img", state.base + "/img/order" + type + ".png");
        return detail;
    }

    private static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static double number(Map<String, Object> map, String key) {
        String value = text(map, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
