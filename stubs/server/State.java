/*
 * The in-memory state of the backend stand-in (see UplusServer): users and their sessions, balances,
 * coupons and orders, and the catalogue (stations, merchants, goods, cities...) seeded from seed.json.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {

    public static class User {
        public final String phone;
        public String loginkey;
        /** U-money balance */
        public double umoney;
        public int exp;
        /**
         * the user's coupons, each with the keys that the coupon lists answer: couponid, title, price, cash,
         * shop_price, time, outtime, text1, text2, state ("1" unused, "2" used, "3" expired), coupon_state
         * ("1" fuel, else merchant), type ("2" may be split or given), get_state ("1" may not be split),
         * and use_type ("1" fuel gift coupon, "2" cash voucher) and shopid where they apply
         */
        public final List<Map<String, Object>> coupons = new ArrayList<>();
        /**
         * red packets the user may share (one a paid fuel order), oldest first, each with couponid (the order's
         * certificate id) and shared ("1" once hongbao_over.php marked it, else "0"); hongbao_url.php lists them
         * with their share links; seeded from seed.json "hongbao" (phone → list)
         */
        public final List<Map<String, Object>> hongbao = new ArrayList<>();
        /**
         * U-money movements, newest first, each with the keys that umoneylist.php answers: time_a (date
         * "yyyy-MM-dd"), time_b (time "HH:mm:ss"), money (signed, "-12.00" / "+20.00"), table_name (what it
         * was, e.g. "加油消费", "赠送给138****0002"); logUmoney adds one
         */
        public final List<Map<String, Object>> umoneyLog = new ArrayList<>();

        /** Notes a U-money movement (negative when spent) at the head of umoneyLog. */
        public void logUmoney(double money, String what) {
            Map<String, Object> entry = new LinkedHashMap<>();
            java.util.Date now = new java.util.Date();
            entry.put("time_a", new java.text.SimpleDateFormat("yyyy-MM-dd").format(now));
            entry.put("time_b", new java.text.SimpleDateFormat("HH:mm:ss").format(now));
            entry.put("money", String.format(java.util.Locale.US, "%+.2f", money));
            entry.put("table_name", what);
            umoneyLog.add(0, entry);
        }
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** ids of the goods the user collected */
        public final Set<String> favourites = new LinkedHashSet<>();

        User(String phone) {
            this.phone = phone;
        }
    }

    /** Catalogue data, as read from seed.json. */
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** The SMS code last issued for each mobile. */
    public final Map<String, String> authcodes = new LinkedHashMap<>();
    /** orders of every kind, each with out_trade_no, username, type, paid... */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** analytics events sent to count.php (username, id, type, gaode_id), oldest first */
    public final List<Map<String, String>> counts = new ArrayList<>();
    /** the server's own base URL, for the links and images that its answers carry */
    public String base = "";
    private int nextCode = 4711;
    private int nextId = 1000;

    State(JsonObject seed) {
        this.seed = seed;
        if (seed.has("users")) {
            for (JsonElement element : seed.getAsJsonArray("users")) {
                JsonObject seeded = element.getAsJsonObject();
                User user = new User(seeded.get("phone").getAsString());
                user.umoney = seeded.has("umoney") ? seeded.get("umoney").getAsDouble() : 0;
                user.exp = seeded.has("exp") ? seeded.get("exp").getAsInt() : 0;
                if (seeded.has("coupons")) {
                    for (JsonElement coupon : seeded.getAsJsonArray("coupons")) {
                        Map<String, Object> map = new LinkedHashMap<>();
                        for (Map.Entry<String, JsonElement> entry : coupon.getAsJsonObject().entrySet()) {
                            map.put(entry.getKey(), entry.getValue().getAsString());
                        }
                        user.coupons.add(map);
                    }
                }
                users.put(user.phone, user);
            }
        }
    }

    /** Reads seed.json from stubs/server (or the file that the property uplus.seed names). */
    static State seeded() {
        String file = System.getProperty("uplus.seed", "stubs/server/seed.json");
        try {
            return new State(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)),
                    StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** A fresh id for coupons, orders and messages. */
    public String nextId() {
        return String.valueOf(nextId++);
    }

    /** The order with this out_trade_no, else null. */
    public Map<String, Object> order(String outTradeNo) {
        for (Map<String, Object> order : orders) {
            if (outTradeNo.equals(order.get("out_trade_no"))) {
                return order;
            }
        }
        return null;
    }

    /**
     * Marks an order paid as WeChat Pay or Alipay would report it. The billing services cannot be had here,
     * so only a test's own call does this; the payment queries answer unpaid otherwise.
     */
    public void markPaid(String outTradeNo) {
        order(outTradeNo).put("paid", true);
    }

    public String issueAuthcode(String mobile) {
        String code = String.valueOf(nextCode++);
        authcodes.put(mobile, code);
        return code;
    }

    /** Logs the mobile in, creating the user on the first login, and returns the new loginkey. */
    public String login(String mobile) {
        User user = users.get(mobile);
        if (user == null) {
            user = new User(mobile);
            users.put(mobile, user);
        }
        user.loginkey = UUID.randomUUID().toString().replace("-", "");
        return user.loginkey;
    }

    /** The user whose session the request carries (username or user, and loginkey), else null. */
    public User session(UplusServer.Request request) {
        String phone = request.params.containsKey("username") ? request.get("username") : request.get("user");
        User user = users.get(phone);
        return user != null && user.loginkey != null && user.loginkey.equals(request.get("loginkey")) ? user : null;
    }
}
