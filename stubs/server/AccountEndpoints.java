/*
 * Backend stand-in (see UplusServer): log in with an SMS code, the user's profile, the red packets to share,
 * a scanned referrer's code.
 */
package server;

import static server.UplusServer.answer;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
        // issues a code for a mobile; with no SMS here the code travels in detail
        server.route("authcode.php", r -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return answer("0", "手机号码格式不正确");
            }
            return answer("1", state.issueAuthcode(mobile));
        });
        // checks the code, creates the user on the first login and returns a loginkey
        server.route("login.php", r -> {
            String code = state.authcodes.get(r.get("username"));
            if (code == null || !code.equals(r.get("authcode"))) {
                return answer("0", "验证码错误");
            }
            state.authcodes.remove(r.get("username"));
            Map<String, Object> map = answer("1", "登录成功");
            map.put("loginkey", state.login(r.get("username")));
            return map;
        });
        // the user's profile: balance, coupon counts, level and experience
        server.route("pc.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            int level = 1 + user.exp / 1000;
            int fuel = 0;
            int shop = 0;
            for (Map<String, Object> coupon : user.coupons) {
                if ("1".equals(coupon.get("state"))) {
                    if ("1".equals(coupon.get("coupon_state"))) {
                        fuel++;
                    } else {
                        shop++;
                    }
                }
            }
            Map<String, Object> map = answer("1", "");
            map.put("user", user.phone);
            map.put("umoney_on", String.format(Locale.US, "%.2f", user.umoney));
            map.put("umoney", String.format(Locale.US, "%.2f", user.umoney));
            map.put("promotion", String.valueOf(fuel + shop));
            map.put("promotion_Oil", String.valueOf(fuel));
            map.put("promotion_shop", String.valueOf(shop));
            map.put("exp", String.valueOf(user.exp));
            map.put("exp_dn", String.valueOf(level * 1000));
            map.put("exp_name", "V" + level);
            map.put("exp_dj", String.valueOf(level));
            map.put("exp_centent", "恭喜升级到 V" + level);
            map.put("exp_img", state.base + "/img/exp.png");
            map.put("exp_http", state.base + "/img/bg" + level + ".png");
            map.put("pc_img", state.base + "/img/level" + level + ".png");
            map.put("carnumber", "1");
            // the coupons chosen for one payment may be worth in cash at most the stored value (U-money balance)
            map.put("ye_money", String.format(java.util.Locale.US, "%.2f", user.umoney));
            map.put("ye_str", "优惠券抵现金额不能超过可用储值");
            return map;
        });
        // seeded red packets (seed.json "hongbao": phone → [{couponid, shared}])
        if (state.seed.has("hongbao")) {
            for (Map.Entry<String, JsonElement> entry
                    : state.seed.getAsJsonObject("hongbao").entrySet()) {
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    Map<String, Object> hongbao = new LinkedHashMap<>();
                    hongbao.put("couponid", element.getAsJsonObject().get("couponid").getAsString());
                    hongbao.put("shared", element.getAsJsonObject().get("shared").getAsString());
                    state.users.get(entry.getKey()).hongbao.add(hongbao);
                }
            }
        }
        // the user's red packets with their share links, the shared ones first; count = those left to share,
        // so the app's list[size - count] is the next one to share
        server.route("hongbao_url.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            int count = 0;
            for (String shared : new String[]{"1", "0"}) {
                for (Map<String, Object> hongbao : user.hongbao) {
                    if (shared.equals(hongbao.get("shared"))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("couponid", hongbao.get("couponid"));
                        item.put("coupon_url", state.base + "/hongbao/share.html?couponid=" + hongbao.get("couponid"));
                        list.add(item);
                        count += "0".equals(shared) ? 1 : 0;
                    }
                }
            }
            Map<String, Object> map = answer("1", "");
            map.put("count", String.valueOf(count));
            map.put("list", list);
            map.put("title", "加油送红包，好友一起抢");
            map.put("content", "我在U+加油得了一个红包，分享给你，快来抢！");
            map.put("text1", "每次加油可得一个红包，分享给好友就能一起抢");
            return map;
        });
        // the scanned text names the user who recommended us: a registered phone becomes the referrer (code 1);
        // anything else is no user code (code 2, the app opens it if it is a link)
        Map<String, String> referrers = new HashMap<>();
        server.route("scancode.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            String upuser = r.get("upuser");
            if (!state.users.containsKey(upuser)) {
                return answer("2", "不是U+的推荐码");
            }
            if (upuser.equals(user.phone)) {
                return answer("0", "不能扫描自己的推荐码");
            }
            if (referrers.containsKey(user.phone)) {
                return answer("0", "您已有推荐人" + referrers.get(user.phone));
            }
            referrers.put(user.phone, upuser);
            return answer("1", "已绑定推荐人" + upuser);
        });
    }
}
