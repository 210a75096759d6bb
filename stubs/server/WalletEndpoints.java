/*
 * Backend stand-in (see UplusServer): coupons, U-money transfers and history, phone top-up.
 */
package server;

import static server.UplusServer.answer;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class WalletEndpoints {

    /** rows per page of the coupon lists and the U-money history */
    private static final int PAGE_SIZE = 10;

    private WalletEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
        // the user's referral card: share texts, link and QR image
        server.route("qrcode.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            Map<String, Object> map = answer("1", "");
            map.put("fx_title", "U+加油，送你U币");
            map.put("fx_content", "我在用U+加油，注册即得U币，加油更省钱");
            String link = state.base + "/invite.html?u=" + user.phone;
            map.put("fx_html5url", link);
            map.put("fx_url", state.base + "/img/qr_" + user.phone + ".png");
            // the QR picture of the invitation link, at the address just given
            server.route("qr_" + user.phone + ".png", picture -> qrPicture(link));
            map.put("ym_html", "扫描二维码，注册U+");
            map.put("ym_centent", "邀请人：" + masked(user.phone));
            return map;
        });
        // coupon lists: state 5 fuel coupons (list.php), 4 merchant coupons (ucouponlist.php), 3 all (voucherlist.php)
        UplusServer.Endpoint coupons = r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> coupon : user.coupons) {
                boolean fuel = "1".equals(coupon.get("coupon_state"));
                if ("3".equals(r.get("state")) || "5".equals(r.get("state")) == fuel) {
                    rows.add(coupon);
                }
            }
            return page(rows, r, "暂无优惠券");
        };
        server.route("list.php", coupons);
        server.route("ucouponlist.php", coupons);
        server.route("voucherlist.php", coupons);
        // splits a coupon into money and the rest of its value
        server.route("resolution.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            Map<String, Object> coupon = unused(user, r.get("couponid"));
            if (coupon == null || !"2".equals(coupon.get("type")) || "1".equals(coupon.get("get_state"))) {
                return answer("0", "该优惠券不能拆分");
            }
            BigDecimal price = new BigDecimal((String) coupon.get("price"));
            BigDecimal money;
            try {
                money = new BigDecimal(r.get("money"));
            } catch (NumberFormatException e) {
                return answer("0", "请输入拆分金额");
            }
            if (money.signum() <= 0 || money.compareTo(price) >= 0) {
                return answer("0", "拆分金额须小于优惠券面值");
            }
            BigDecimal cash = new BigDecimal((String) coupon.get("cash"));
            BigDecimal part = cash.multiply(money).divide(price, 2, BigDecimal.ROUND_HALF_UP);
            Map<String, Object> split = new LinkedHashMap<>(coupon);
            split.put("couponid", state.nextId());
            split.put("price", plain(money));
            split.put("cash", plain(part));
            coupon.put("price", plain(price.subtract(money)));
            coupon.put("cash", plain(cash.subtract(part)));
            user.coupons.add(user.coupons.indexOf(coupon) + 1, split);
            return answer("1", "拆分成功");
        });
        // is getusername a registered user?
        server.route("getuser.php", r -> {
            if (state.session(r) == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            return state.users.containsKey(r.get("getusername")) ? answer("1", "")
                    : answer("403", "该用户还未注册U+");
        });
        // gives a coupon to getusername
        server.route("getcoupon.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            State.User to = state.users.get(r.get("getusername"));
            if (to == null) {
                return answer("403", "该用户还未注册U+");
            }
            if (to == user) {
                return answer("0", "不能赠送给自己");
            }
            Map<String, Object> coupon = unused(user, r.get("couponid"));
            if (coupon == null || !"2".equals(coupon.get("type"))) {
                return answer("0", "此优惠券不支持赠送");
            }
            user.coupons.remove(coupon);
            to.coupons.add(0, coupon);
            return answer("1", "赠送成功");
        });
        // gives getumoney U-money to getusername
        server.route("getmoney.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            State.User to = state.users.get(r.get("getusername"));
            if (to == null) {
                return answer("403", "该用户还未注册U+");
            }
            if (to == user) {
                return answer("0", "不能赠送给自己");
            }
            double money;
            try {
                money = Double.parseDouble(r.get("getumoney"));
            } catch (NumberFormatException e) {
                return answer("0", "请输入赠送数量");
            }
            if (money <= 0) {
                return answer("0", "请输入赠送数量");
            }
            if (money > user.umoney + 1e-9) {
                return answer("0", "U币余额不足");
            }
            user.umoney -= money;
            to.umoney += money;
            user.logUmoney(-money, "赠送给" + masked(to.phone));
            to.logUmoney(money, masked(user.phone) + "赠送");
            return answer("1", "赠送成功");
        });
        // the user's U-money history
        server.route("umoneylist.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            return page(user.umoneyLog, r, "暂无U币记录");
        });
        // phone top-up amounts: pmoney the face value, umoney the price
        server.route("phoneub.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement element : state.seed.getAsJsonArray("phoneub")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("pmoney", element.getAsJsonObject().get("pmoney").getAsString());
                row.put("umoney", element.getAsJsonObject().get("umoney").getAsString());
                list.add(row);
            }
            Map<String, Object> map = answer("1", "");
            map.put("list", list);
            return map;
        });
        // top-up paid entirely with U-money
        server.route("phonemoney.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            if (!r.get("number").matches("1\\d{10}")) {
                return answer("401", "手机号有误");
            }
            double price = Double.parseDouble(r.get("numberprice"));
            if (price > user.umoney + 1e-9) {
                return answer("402", "U币不足");
            }
            Map<String, Object> order = phoneOrder(state, user, r.get("number"), "0", price, price, 0);
            user.umoney -= price;
            user.logUmoney(-price, "话费充值" + r.get("number"));
            order.put("paid", true);
            order.put("state", "2");
            Map<String, Object> map = answer("1", "充值成功");
            map.put("order", order.get("out_trade_no"));
            map.put("deltime", order.get("time"));
            return map;
        });
        // top-up with cash by WeChat (paytype 1) or Alipay (2), the rest in U-money: the order and its pay parameters
        server.route("phonecash.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            double umoney = Double.parseDouble(r.get("umoney"));
            if (umoney > user.umoney + 1e-9) {
                return answer("402", "U币不足");
            }
            Map<String, Object> order = phoneOrder(state, user, r.get("phonenum"), r.get("paytype"),
                    Double.parseDouble(r.get("price")), umoney, Double.parseDouble(r.get("cash")));
            String no = (String) order.get("out_trade_no");
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("out_trade_no", no);
            // WeChat Pay's fields
            pay.put("appid", "YOUR_WX_APP_ID");
            pay.put("partnerid", "1900000109");
            pay.put("prepayid", "wx" + no);
            pay.put("packagename", "Sign=WXPay");
            pay.put("noncestr", Long.toHexString(System.nanoTime()));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is always the fixed string "0" in this stub, whereas WeChat Pay's
            // app-payment parameters carry a signature computed over the other fields with the
            // merchant's key.
            pay.put("sign", "0");
            // Alipay's fields
            pay.put("partner", "2088000000000000");
            pay.put("seller_id", "pay@uplus.example");
            pay.put("service", "mobile.securitypay.pay");
            pay.put("total_fee", r.get("cash"));
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(pay);
            Map<String, Object> map = answer("1", "");
            map.put("list", list);
            return map;
        });
        // after WeChat Pay / Alipay: tops up the phone once the cash is paid
        server.route("phonepay.php", r -> {
            Map<String, Object> order = state.order(r.get("ordernum"));
            if (order == null || !"6".equals(order.get("type"))) {
                return answer("0", "订单不存在");
            }
            if ("2".equals(order.get("state"))) {
                return answer("888", "订单已完成");
            }
            if (!Boolean.TRUE.equals(order.get("paid"))) {
                return answer("0", "支付未完成");
            }
            State.User user = state.users.get(order.get("username"));
            double umoney = Double.parseDouble((String) order.get("umoney"));
            if (umoney > user.umoney + 1e-9) {
                return answer("402", "U币不足");
            }
            user.umoney -= umoney;
            if (umoney > 0) {
                user.logUmoney(-umoney, "话费充值" + order.get("phone"));
            }
            order.put("state", "2");
            Map<String, Object> map = answer("1", "充值成功");
            map.put("order", order.get("out_trade_no"));
            map.put("addtime", order.get("time"));
            return map;
        });
    }

    /** A new phone top-up order (type 6, state 4 processing) in state.orders. */
    private static Map<String, Object> phoneOrder(State state, State.User user, String phone, String paytype,
                                                  double price, double umoney, double cash) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("out_trade_no", "HF" + state.nextId());
        order.put("username", user.phone);
        order.put("type", "6");
        order.put("paytype", paytype);
        order.put("price", money(price));
        order.put("umoney", money(umoney));
        order.put("cash", money(cash));
        order.put("phone", phone);
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("paid", false);
        order.put("state", "4");
        state.orders.add(order);
        return order;
    }

    /** The user's unused coupon with this id, else null. */
    private static Map<String, Object> unused(State.User user, String couponid) {
        for (Map<String, Object> coupon : user.coupons) {
            if (couponid.equals(coupon.get("couponid")) && "1".equals(coupon.get("state"))) {
                return coupon;
            }
        }
        return null;
    }

    /** One page (request's page, from 1) of rows with the page count; "2" when there are none. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, UplusServer.Request r, String none) {
        if (rows.isEmpty()) {
            return answer("2", none);
        }
        int page = r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page"));
        int from = Math.min((page - 1) * PAGE_SIZE, rows.size());
        Map<String, Object> map = answer("1", "");
        map.put("page", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        map.put("list", new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))));
        return map;
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** A black-on-white PNG QR code of the text, made with zxing core. */
    private static byte[] qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** 13800000002 → 138****0002 */
    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
