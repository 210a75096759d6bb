/*
 * The in-memory state of the backend stand-in (see UplusServer): users and their sessions, balances,
 * coupons and orders, and the catalogue (stations, merchants, goods, cities...) seeded from seed.json.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class State {

    public static class User {
        public final String phone;
        public String loginkey;

        User(String phone) {
            this.phone = phone;
        }
    }

    /** Catalogue data, as read from seed.json. */
    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** The SMS code last issued for each mobile. */
    public final Map<String, String> authcodes = new LinkedHashMap<>();
    private int nextCode = 4711;

    State(JsonObject seed) {
        this.seed = seed;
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
