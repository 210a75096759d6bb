/*
 * Backend stand-in (see UplusServer): messages, feedback, system notices.
 */
package server;

import static server.UplusServer.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageEndpoints {

    /** system notices a page */
    static final int PAGE_SIZE = 5;

    private MessageEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
        // seeded messages (seed.json "messages": phone → [{id, addtime, type, value, targetHtml}], newest first;
        // targetHtml a page on this server or "")
        for (Map.Entry<String, JsonElement> entry : state.seed.getAsJsonObject("messages").entrySet()) {
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                Map<String, Object> message = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                    message.put(field.getKey(), field.getValue().getAsString());
                }
                message.put("user", entry.getKey());
                state.users.get(entry.getKey()).messages.add(message);
            }
        }
        // the user's messages newer than msgid (the last one the app has), newest first; none → code 2
        server.route("issetmsg.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            long seen = Long.parseLong(r.get("msgid").isEmpty() ? "0" : r.get("msgid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> message : user.messages) {
                if (Long.parseLong(String.valueOf(message.get("id"))) > seen) {
                    Map<String, Object> item = new LinkedHashMap<>(message);
                    String page = String.valueOf(item.get("targetHtml"));
                    if (!page.isEmpty() && !page.startsWith("http")) {
                        item.put("targetHtml", state.base + "/msg/" + page);
                    }
                    list.add(item);
                }
            }
            if (list.isEmpty()) {
                return answer("2", "暂无新消息");
            }
            list.sort((a, b) -> Long.compare(Long.parseLong(String.valueOf(b.get("id"))),
                    Long.parseLong(String.valueOf(a.get("id")))));
            Map<String, Object> map = answer("1", "");
            map.put("list", list);
            return map;
        });
        // the support chat of each user (seed.json "chats": phone → [{is_service, content, time}]):
        // lst answers the thread (code 200, or 201 when empty), leave adds the user's message to it
        Map<String, List<Map<String, Object>>> chats = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : state.seed.getAsJsonObject("chats").entrySet()) {
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                JsonObject seeded = element.getAsJsonObject();
                addChat(state, chats, entry.getKey(), "1".equals(seeded.get("is_service").getAsString()),
                        seeded.get("content").getAsString(), seeded.get("time").getAsString());
            }
        }
        server.route("chitchat.php", r -> {
            String user = r.get("user");
            if ("leave".equals(r.get("action"))) {
                addChat(state, chats, user, false, r.get("content"),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return answer("200", "留言成功");
            }
            List<Map<String, Object>> thread = chats.get(user);
            Map<String, Object> map = answer(thread == null ? "201" : "200", "");
            map.put("detail", thread == null ? new ArrayList<>() : thread);
            return map;
        });
        // system notices (seed.json "abouts", newest first), PAGE_SIZE a page; page = the page count
        server.route("abouts.php", r -> {
            JsonArray abouts = state.seed.getAsJsonArray("abouts");
            int pages = (abouts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            int page = Integer.parseInt(r.get("page").isEmpty() ? "1" : r.get("page"));
            if (page < 1 || page > pages) {
                return answer("2", "暂无系统通知");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, abouts.size()); i++) {
                JsonObject about = abouts.get(i).getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", about.get("title").getAsString());
                item.put("time", about.get("time").getAsString());
                item.put("content", about.get("content").getAsString());
                list.add(item);
            }
            Map<String, Object> map = answer("1", "");
            map.put("page", String.valueOf(pages));
            map.put("list", list);
            return map;
        });
    }

    private static void addChat(State state, Map<String, List<Map<String, Object>>> chats, String user,
                                boolean service, String content, String time) {
        List<Map<String, Object>> thread = chats.computeIfAbsent(user, k -> new ArrayList<>());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", state.nextId());
        item.put("pid", thread.isEmpty() ? "0" : thread.get(0).get("id"));
        item.put("user", user);
        item.put("is_service", service ? "1" : "0");
        item.put("is_user", service ? "0" : "1");
        item.put("answer_time", service ? time : "");
        item.put("content_1", service ? content : "");
        item.put("leave_time", service ? "" : time);
        item.put("content", service ? "" : content);
        item.put("service_status", "1");
        item.put("user_status", "1");
        thread.add(item);
    }
}
