/*
 * Backend stand-in (see UplusServer): start, splash ad, skin, analytics, app updates.
 */
package server;

import static server.UplusServer.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShellEndpoints {

    /** The splash ad's picture (an orange 4x4 PNG); its MD5 is the img_md5 the app checks its cached copy by. */
    static final byte[] AD_IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mP438HwHxkzkC4AAGGPKGF//GW3AAAAAElFTkSuQmCC");

    /** What the stand-in serves for any *.apk it names (update package, skin package): no real package. */
    static final byte[] APK = "PK uplus stand-in package".getBytes(StandardCharsets.UTF_8);

    private ShellEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
        // the skin campaign running now (seed.json "skins": [{addtime, deltime, skin_md5_ad, skin_url_ad}],
        // times "yyyy-MM-dd HH:mm", url a path on this server), else code 2
        server.route("skin.php", r -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            for (JsonElement element : state.seed.getAsJsonArray("skins")) {
                JsonObject skin = element.getAsJsonObject();
                if (now.compareTo(skin.get("addtime").getAsString()) >= 0
                        && now.compareTo(skin.get("deltime").getAsString()) < 0) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("addtime", skin.get("addtime").getAsString());
                    item.put("deltime", skin.get("deltime").getAsString());
                    item.put("skin_md5_ad", md5(APK));
                    item.put("skin_url_ad", state.base + skin.get("skin_url_ad").getAsString());
                    Map<String, Object> map = answer("1", "");
                    map.put("list", list(item));
                    return map;
                }
            }
            return answer("2", "暂无换肤活动");
        });
        // the splash ad for the city (seed.json "ads", img_city "" = every city), else code 2
        server.route("adpicture.php", r -> {
            for (JsonElement element : state.seed.getAsJsonArray("ads")) {
                JsonObject ad = element.getAsJsonObject();
                String city = ad.get("img_city").getAsString();
                if (city.isEmpty() || city.equals(r.get("cityid"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("img_id", ad.get("img_id").getAsString());
                    item.put("img_city", city);
                    item.put("img_md5", md5(AD_IMAGE));
                    item.put("img_url", state.base + "/ad/" + ad.get("img_file").getAsString());
                    item.put("img_html", state.base + "/ad/" + ad.get("img_html").getAsString());
                    item.put("img_deltime", ad.get("img_deltime").getAsString());
                    Map<String, Object> map = answer("1", "");
                    map.put("list", list(item));
                    return map;
                }
            }
            return answer("2", "暂无广告");
        });
        for (JsonElement element : state.seed.getAsJsonArray("ads")) {
            server.route(element.getAsJsonObject().get("img_file").getAsString(), r -> AD_IMAGE);
        }
        // analytics: every event is kept in state.counts as it was sent
        server.route("count.php", r -> {
            Map<String, String> event = new LinkedHashMap<>();
            for (String key : new String[]{"username", "id", "type", "gaode_id"}) {
                event.put(key, r.get(key));
            }
            state.counts.add(event);
            return answer("1", "");
        });
        // the latest version (seed.json "version"; file = the package's name on this server)
        server.route("version.php", r -> {
            JsonObject version = state.seed.getAsJsonObject("version");
            Map<String, Object> map = answer("1", "");
            map.put("versioncode", version.get("versioncode").getAsString());
            map.put("type", version.get("type").getAsString());
            map.put("title", version.get("title").getAsString());
            map.put("content", version.get("content").getAsString());
            map.put("url", state.base + "/download/" + version.get("file").getAsString());
            return map;
        });
        server.route(state.seed.getAsJsonObject("version").get("file").getAsString(), r -> APK);
        server.route("skin.apk", r -> APK);
    }

    private static List<Object> list(Object item) {
        List<Object> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /** The MD5 in upper-case hex, as the app's MD5.getFileMD5 gives it. */
    static String md5(byte[] bytes) throws Exception {
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
