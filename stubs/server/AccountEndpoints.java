/*
 * Backend stand-in (see UplusServer): log in with an SMS code, the user's profile.
 */
package server;

import static server.UplusServer.answer;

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
            java.util.Map<String, Object> map = answer("1", "登录成功");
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
            for (java.util.Map<String, Object> coupon : user.coupons) {
                if ("1".equals(coupon.get("state"))) {
                    if ("1".equals(coupon.get("coupon_state"))) {
                        fuel++;
                    } else {
                        shop++;
                    }
                }
            }
            java.util.Map<String, Object> map = answer("1", "");
            map.put("user", user.phone);
            map.put("umoney_on", String.format(java.util.Locale.US, "%.2f", user.umoney));
            map.put("umoney", String.format(java.util.Locale.US, "%.2f", user.umoney));
            map.put("promotion", String.valueOf(fuel + shop));
            map.put("promotion_Oil", String.valueOf(fuel));
            map.put("promotion_shop", String.valueOf(shop));
            map.put("exp", String.valueOf(user.exp));
            map.put("exp_dn", String.valueOf(level * 1000));
            map.put("exp_name", "V" + level);
            map.put("exp_dj", String.valueOf(level));
            map.put("exp_centent", "恭喜升级到 V" + level);
            map.put("exp_img", state.base + "/img/exp.png");
            map.put("exp_http", state.base + "/img/level" + level + ".png");
            map.put("pc_img", state.base + "/img/level" + level + ".png");
            map.put("carnumber", "1");
            map.put("ye_money", "0");
            map.put("ye_str", "");
            return map;
        });
    }
}
