/*
 * Backend stand-in (see UplusServer): promotions, shake for a prize, traffic violations, red packets and invites.
 */
package server;

import static server.UplusServer.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class SocialEndpoints {

    /** Each server's shake chances: phone → {prize (the big pool, type "2"), prizea (the small pool, type "1")}. */
    private static final Map<State, Map<String, int[]>> CHANCES = Collections.synchronizedMap(new WeakHashMap<>());
    /** Each server's saved vehicles: phone → {carnumber, lstype, engineno, frameno}. */
    private static final Map<State, Map<String, Map<String, Object>>> VEHICLES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private SocialEndpoints() {
    }

    /**
     * The shake chances left to the user (seeded from seed.json "shake" "chances"): [0] the prize pool, [1] the
     * prizea pool; prizecount.php answers them and prize.php spends them.
     */
    static int[] chances(State state, String phone) {
        Map<String, int[]> all = CHANCES.get(state);
        if (all == null) {
            all = new LinkedHashMap<>();
            JsonObject seeded = state.seed.getAsJsonObject("shake").getAsJsonObject("chances");
            for (Map.Entry<String, JsonElement> entry : seeded.entrySet()) {
                JsonObject pools = entry.getValue().getAsJsonObject();
                all.put(entry.getKey(), new int[]{pools.get("prize").getAsInt(), pools.get("prizea").getAsInt()});
            }
            CHANCES.put(state, all);
        }
        int[] left = all.get(phone);
        if (left == null) {
            left = new int[2];
            all.put(phone, left);
        }
        return left;
    }

    /** The vehicle each user saved last (seeded from seed.json "vehicles"). */
    private static Map<String, Map<String, Object>> vehicles(State state) {
        Map<String, Map<String, Object>> all = VEHICLES.get(state);
        if (all == null) {
            all = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : state.seed.getAsJsonObject("vehicles").entrySet()) {
                Map<String, Object> car = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> field : entry.getValue().getAsJsonObject().entrySet()) {
                    car.put(field.getKey(), field.getValue().getAsString());
                }
                all.put(entry.getKey(), car);
            }
            VEHICLES.put(state, all);
        }
        return all;
    }

    static void register(UplusServer server) {
        State state = server.state;
        // one campaign of seed.json "activities" by id: its page and what a share of it carries
        server.route("activity_push.php", r -> {
            for (JsonElement element : state.seed.getAsJsonArray("activities")) {
                JsonObject activity = element.getAsJsonObject();
                if (r.get("id").equals(activity.get("id").getAsString())) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", activity.get("id").getAsString());
                    item.put("activity", activity.get("activity").getAsString());
                    item.put("content", activity.get("content").getAsString());
                    item.put("imgurl", state.base + activity.get("imgurl").getAsString());
                    item.put("url", state.base + activity.get("url").getAsString());
                    Map<String, Object> map = answer("1", "");
                    map.put("list", Collections.singletonList(item));
                    return map;
                }
            }
            return answer("2", "活动不存在");
        });
        // one shake: spends a chance of the pool the app names (type "2" prize, "1" prizea) and draws from
        // seed.json "shake" "draws" by the chances left; an amount above 0 is a fuel voucher put into the user's
        // coupons (code 1), 0 wins nothing (code 2); an empty pool answers code 3 (no chances left)
        server.route("prize.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            int pool = "2".equals(r.get("type")) ? 0 : 1;
            int[] left = chances(state, user.phone);
            Map<String, Object> map;
            if (left[pool] <= 0) {
                map = answer("3", "您的机会已用完");
                map.put("coupon", 0);
                return map;
            }
            JsonArray draws = state.seed.getAsJsonObject("shake").getAsJsonObject("draws")
                    .getAsJsonArray(pool == 0 ? "prize" : "prizea");
            int amount = draws.get(left[pool] % draws.size()).getAsInt();
            left[pool]--;
            if (amount <= 0) {
                map = answer("2", "没有摇中");
                map.put("coupon", 0);
                return map;
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, Object> coupon = new LinkedHashMap<>();
            coupon.put("couponid", state.nextId());
            coupon.put("title", "摇一摇加油券");
            coupon.put("price", String.valueOf(amount));
            coupon.put("cash", String.valueOf(amount));
            coupon.put("shop_price", "0");
            coupon.put("time", day.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 30);
            coupon.put("outtime", day.format(calendar.getTime()));
            coupon.put("text1", "加油抵现");
            coupon.put("text2", "全国通用");
            coupon.put("state", "1");
            coupon.put("coupon_state", "1");
            coupon.put("type", "1");
            coupon.put("get_state", "1");
            coupon.put("use_type", "2");
            user.coupons.add(coupon);
            map = answer("1", "恭喜您摇中" + amount + "元加油券");
            map.put("coupon", amount);
            return map;
        });
        // the user's saved vehicle for the violation form; "1" / "0" mark what is not saved
        server.route("Small/lst.php", r -> {
            if (!state.users.containsKey(r.get("username"))) {
                return answer("201", "用户不存在");
            }
            Map<String, Object> car = vehicles(state).get(r.get("username"));
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("carnumber", car == null ? "1" : car.get("carnumber"));
            list.put("lstype", car == null ? "0" : car.get("lstype"));
            list.put("engineno", car == null ? "0" : car.get("engineno"));
            list.put("frameno", car == null ? "0" : car.get("frameno"));
            Map<String, Object> map = answer("200", "");
            map.put("list", list);
            return map;
        });
        // saves the vehicle for the user and lists the violations held for its plate (seed.json "violations")
        server.route("Small/demand.php", r -> {
            if (!state.users.containsKey(r.get("username"))) {
                return answer("201", "用户不存在");
            }
            Map<String, Object> car = new LinkedHashMap<>();
            for (String key : new String[]{"carnumber", "lstype", "engineno", "frameno"}) {
                car.put(key, r.get(key));
            }
            vehicles(state).put(r.get("username"), car);
            List<Map<String, Object>> list = new ArrayList<>();
            JsonArray violations = state.seed.getAsJsonObject("violations").getAsJsonArray(r.get("carnumber"));
            if (violations != null) {
                for (JsonElement element : violations) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                        row.put(field.getKey(), field.getValue().getAsString());
                    }
                    list.add(row);
                }
            }
            Map<String, Object> map = answer("200", list.isEmpty() ? "暂无违章记录" : "");
            map.put("list", list);
            return map;
        });
        // marks the shared red packet (hongbao_url.php then counts one less); the invite card sends couponid 0
        server.route("hongbao_over.php", r -> {
            State.User user = state.users.get(r.get("username"));
            if (user != null) {
                for (Map<String, Object> hongbao : user.hongbao) {
                    if (r.get("couponid").equals(hongbao.get("couponid"))) {
                        hongbao.put("shared", "1");
                    }
                }
            }
            return answer("1", "");
        });
    }
}
