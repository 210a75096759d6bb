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
    }
}
