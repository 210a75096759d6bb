/*
 * Backend stand-in (see UplusServer): merchants, goods, favourites, search.
 * Catalogue from seed.json: "merchants" (each with its "products"), "goods" (the mall's own goods) and
 * "hot_words"; picture paths there start with "/" and are answered under state.base.
 */
package server;

import static server.UplusServer.answer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MallEndpoints {

    /** Rows a page; small, so that the seed's few rows already fill more than one page. */
    static final int PAGE_SIZE = 3;

    private MallEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
        // a mall good's details, and whether it is this user's favourite
        server.route("shopinfor.php", r -> {
            JsonObject good = good(state, r.get("shopnum"));
            if (good == null) {
                return answer("2", "商品不存在");
            }
            State.User user = state.users.get(r.get("username"));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", user != null && user.favourites.contains(r.get("shopnum")) ? "1" : "0");
            item.put("shopimg", images(state, good.getAsJsonArray("imgs")));
            item.put("shopid", text(good, "shopid"));
            item.put("shopnum", text(good, "shopnum"));
            item.put("shopprice", text(good, "shopprice"));
            item.put("Seckillprice", text(good, "seckil"));
            item.put("shop_str", text(good, "shop_str"));
            item.put("shopparameter", text(good, "shopparameter"));
            item.put("shopexplain", text(good, "shopexplain"));
            item.put("shop_privilege", text(good, "shop_privilege"));
            List<Map<String, Object>> details = new ArrayList<>();
            for (String url : images(state, good.getAsJsonArray("detail_imgs"))) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("shop_img_id", String.valueOf(details.size() + 1));
                image.put("shop_img_url", url);
                details.add(image);
            }
            Map<String, Object> map = answer("1", "");
            map.put("rebate", text(good, "rebate"));
            map.put("fanli", text(good, "fanli"));
            map.put("shop_sales", text(good, "shop_sales"));
            map.put("shop_postage", text(good, "shop_postage"));
            map.put("shop_img_list", details);
            map.put("list", Collections.singletonList(item));
            return map;
        });
        // collects ("1") or uncollects ("0") a good
        server.route("goodslist.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            if (good(state, r.get("shopnum")) == null) {
                return answer("0", "商品不存在");
            }
            if ("1".equals(r.get("type"))) {
                user.favourites.add(r.get("shopnum"));
                return answer("1", "收藏成功");
            }
            user.favourites.remove(r.get("shopnum"));
            return answer("2", "取消收藏");
        });
        // the user's favourites, the latest first, paged
        server.route("goodskeep.php", r -> {
            State.User user = state.session(r);
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String shopnum : user.favourites) {
                JsonObject good = good(state, shopnum);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("goodsid", shopnum);
                row.put("goodsname", text(good, "shopid"));
                row.put("shopimg", image(state, text(good, "shopimg")));
                row.put("shopprice", text(good, "shopprice"));
                row.put("seckil", text(good, "seckil"));
                rows.add(0, row);
            }
            return page(rows, r.get("page"), "list", "暂无收藏");
        });
        // ListGoodsActivity: a merchant and its products (business_id, paged);
        // HotcommodityInfo: one merchant product (product_id)
        server.route("Business/get_business.php", r -> {
            if (r.params.containsKey("product_id")) {
                return product(state, r.get("product_id"));
            }
            JsonObject merchant = merchant(state, r.get("business_id"));
            if (merchant == null) {
                return answer("2", "商家不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement element : merchant.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("product_id", text(product, "product_id"));
                row.put("product_name", text(product, "product_name"));
                row.put("product_brief_intro", strings(product.getAsJsonArray("product_brief_intro")));
                row.put("product_price", text(product, "product_price"));
                row.put("product_service", text(product, "product_service"));
                row.put("product_img", image(state, text(product, "product_img")));
                row.put("product_specs", strings(product.getAsJsonArray("product_specs")));
                rows.add(row);
            }
            Map<String, Object> paged = page(rows, r.get("page"), "list", "暂无商品");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("business_name", text(merchant, "shop_name"));
            data.put("min", distance(r.get("lat"), r.get("lng"), merchant));
            data.put("top_img", image(state, text(merchant, "top_img")));
            data.put("business_logo", image(state, text(merchant, "imgurl")));
            data.put("page", paged.get("page"));
            data.put("list", paged.get("list"));
            Map<String, Object> map = answer("1", "");
            map.put("dataArray", data);
            return map;
        });
        // after an order: the merchant's other products, then the mall's goods
        server.route("Business/recommend_product.php", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            JsonObject bought = merchantOf(state, r.get("product_id"));
            List<JsonObject> merchants = merchants(state);
            if (bought != null) {
                merchants.remove(bought);
                merchants.add(0, bought);
            }
            for (JsonObject merchant : merchants) {
                for (JsonElement element : merchant.getAsJsonArray("products")) {
                    JsonObject product = element.getAsJsonObject();
                    if (!text(product, "product_id").equals(r.get("product_id"))) {
                        rows.add(recommended("1", text(product, "product_id"), text(merchant, "shop_id"),
                                image(state, text(product, "product_img")), text(product, "product_name"),
                                text(product, "product_price")));
                    }
                }
            }
            for (JsonElement element : state.seed.getAsJsonArray("goods")) {
                JsonObject good = element.getAsJsonObject();
                rows.add(recommended("0", text(good, "shopnum"), text(good, "shopnum"),
                        image(state, text(good, "shopimg")), text(good, "shopid"), text(good, "shopprice")));
            }
            Map<String, Object> map = answer("1", "");
            map.put("data", rows.subList(0, Math.min(4, rows.size())));
            return map;
        });
        // the postage of a good to a province (seed: "postage" by province, else "其他")
        server.route("cityexpress.php", r -> {
            if (state.session(r) == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            JsonObject good = good(state, r.get("shop_id"));
            if (good == null) {
                return answer("2", "商品不存在");
            }
            if (r.get("parent_name").trim().isEmpty() || r.get("city_name").trim().isEmpty()) {
                return answer("0", "请填写省份和城市");
            }
            JsonObject postage = good.getAsJsonObject("postage");
            String money = text(postage, "其他");
            for (Map.Entry<String, JsonElement> entry : postage.entrySet()) {
                if (r.get("parent_name").startsWith(entry.getKey())) {
                    money = entry.getValue().getAsString();
                }
            }
            Map<String, Object> map = answer("1", "");
            map.put("money", money);
            return map;
        });
        server.route("Business/get_hot_words.php", r -> {
            Map<String, Object> map = answer("200", "");
            map.put("list", strings(state.seed.getAsJsonArray("hot_words")));
            return map;
        });
        // merchants of the city whose name, labels or products hold the words (all for no words),
        // the nearest first, with the distance from the position sent
        server.route("Business/search_keywords.php", r -> {
            String words = r.get("search_words").trim().toLowerCase(Locale.ROOT);
            String city = r.get("city_num");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject merchant : merchants(state)) {
                if ((city.isEmpty() || city.equals(text(merchant, "city_num"))) && matches(merchant, words)) {
                    found.add(merchant);
                }
            }
            if (!found.isEmpty() && km(r.get("lat"), r.get("lng"), found.get(0)) != null) {
                found.sort(Comparator.comparingDouble(m -> km(r.get("lat"), r.get("lng"), m)));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject merchant : found) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("business_id", text(merchant, "shop_id"));
                row.put("shop_id", text(merchant, "shop_id"));
                row.put("shop_name", text(merchant, "shop_name"));
                row.put("imgurl", image(state, text(merchant, "imgurl")));
                row.put("address", text(merchant, "address"));
                row.put("lat", text(merchant, "lat"));
                row.put("lng", text(merchant, "lng"));
                row.put("trading", text(merchant, "trading"));
                row.put("min", distance(r.get("lat"), r.get("lng"), merchant));
                row.put("sales", text(merchant, "sales"));
                row.put("coupon_state", text(merchant, "coupon_state"));
                row.put("rebate", text(merchant, "rebate"));
                row.put("eltion", strings(merchant.getAsJsonArray("eltion")));
                rows.add(row);
            }
            return page(rows, r.get("page"), "list", "没有找到相关商家");
        });
        // the user's unused merchant coupons that hold for this product or its merchant, paged
        server.route("Business/get_coupon.php", r -> {
            State.User user = state.users.get(r.get("username"));
            if (user == null) {
                return answer("205", "登录已失效，请重新登录");
            }
            JsonObject merchant = merchantOf(state, r.get("product_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> coupon : user.coupons) {
                Object shopid = coupon.get("shopid");
                if ("1".equals(coupon.get("state")) && !"1".equals(coupon.get("coupon_state")) && shopid != null
                        && (shopid.equals(r.get("product_id"))
                        || merchant != null && shopid.equals(text(merchant, "shop_id")))) {
                    rows.add(coupon);
                }
            }
            return page(rows, r.get("page"), "list", "暂无可用商家券");
        });
    }

    /** One page of rows as {code, detail, page (page count), list}; "2" when there are none. */
    static Map<String, Object> page(List<Map<String, Object>> rows, String page, String key, String none) {
        if (rows.isEmpty()) {
            Map<String, Object> map = answer("2", none);
            map.put("page", "0");
            map.put(key, new ArrayList<>());
            return map;
        }
        int number;
        try {
            number = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            number = 1;
        }
        int from = Math.min((number - 1) * PAGE_SIZE, rows.size());
        Map<String, Object> map = answer("1", "");
        map.put("page", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        map.put(key, new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()))));
        return map;
    }

    /** A merchant product as MerchandiseBean, with its merchant's rebate. */
    private static Map<String, Object> product(State state, String productId) {
        JsonObject merchant = merchantOf(state, productId);
        if (merchant == null) {
            return answer("2", "商品不存在");
        }
        JsonObject product = null;
        for (JsonElement element : merchant.getAsJsonArray("products")) {
            if (text(element.getAsJsonObject(), "product_id").equals(productId)) {
                product = element.getAsJsonObject();
            }
        }
        List<String> images = Arrays.asList(image(state, text(product, "product_img")),
                image(state, text(merchant, "top_img")));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("shopid", text(product, "product_name"));
        item.put("shopprice", text(product, "product_price"));
        item.put("shopnum", productId);
        item.put("shop_str", text(product, "shop_str"));
        item.put("shopimg", images);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rebate", text(merchant, "rebate"));
        data.put("type", "0");
        data.put("is_crease", text(product, "is_crease"));
        data.put("shopparameter", text(product, "shopparameter"));
        data.put("shopexplain", text(product, "shopexplain"));
        data.put("fanli", "0".equals(text(merchant, "rebate")) ? "" : "返" + text(merchant, "rebate") + "%U币");
        data.put("shop_sales", text(product, "shop_sales"));
        data.put("shop_home", text(merchant, "address"));
        data.put("shop_postage", "到店消费");
        data.put("shop_img_list", images);
        data.put("list", Collections.singletonList(item));
        Map<String, Object> map = answer("1", "");
        map.put("dataArray", data);
        return map;
    }

    private static Map<String, Object> recommended(String isBusiness, String productId, String businessId,
                                                   String img, String name, String price) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("is_business", isBusiness);
        row.put("product_id", productId);
        row.put("business_id", businessId);
        row.put("product_img", img);
        row.put("product_name", name);
        row.put("product_price", price);
        return row;
    }

    private static boolean matches(JsonObject merchant, String words) {
        if (words.isEmpty() || text(merchant, "shop_name").toLowerCase(Locale.ROOT).contains(words)) {
            return true;
        }
        for (String label : strings(merchant.getAsJsonArray("eltion"))) {
            if (label.toLowerCase(Locale.ROOT).contains(words)) {
                return true;
            }
        }
        for (JsonElement element : merchant.getAsJsonArray("products")) {
            if (text(element.getAsJsonObject(), "product_name").toLowerCase(Locale.ROOT).contains(words)) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> merchants(State state) {
        List<JsonObject> merchants = new ArrayList<>();
        for (JsonElement element : state.seed.getAsJsonArray("merchants")) {
            merchants.add(element.getAsJsonObject());
        }
        return merchants;
    }

    static JsonObject merchant(State state, String shopId) {
        for (JsonObject merchant : merchants(state)) {
            if (text(merchant, "shop_id").equals(shopId)) {
                return merchant;
            }
        }
        return null;
    }

    /** The merchant that sells this product, else null. */
    static JsonObject merchantOf(State state, String productId) {
        for (JsonObject merchant : merchants(state)) {
            for (JsonElement element : merchant.getAsJsonArray("products")) {
                if (text(element.getAsJsonObject(), "product_id").equals(productId)) {
                    return merchant;
                }
            }
        }
        return null;
    }

    static JsonObject good(State state, String shopnum) {
        for (JsonElement element : state.seed.getAsJsonArray("goods")) {
            if (text(element.getAsJsonObject(), "shopnum").equals(shopnum)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Kilometres from the position sent to the merchant, as "0.00"; "" when no position was sent. */
    static String distance(String lat, String lng, JsonObject merchant) {
        Double km = km(lat, lng, merchant);
        return km == null ? "" : String.format(Locale.US, "%.2f", km);
    }

    /** Kilometres from the position sent to the merchant, else null when no position was sent. */
    private static Double km(String lat, String lng, JsonObject merchant) {
        double lat1;
        double lng1;
        try {
            lat1 = Math.toRadians(Double.parseDouble(lat));
            lng1 = Math.toRadians(Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            return null;
        }
        double lat2 = Math.toRadians(Double.parseDouble(text(merchant, "lat")));
        double lng2 = Math.toRadians(Double.parseDouble(text(merchant, "lng")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    static List<String> strings(Iterable<JsonElement> array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }

    /** A seed picture path under the server's own base URL. */
    static String image(State state, String path) {
        return path.startsWith("/") ? state.base + path : path;
    }

    static List<String> images(State state, Iterable<JsonElement> paths) {
        List<String> list = new ArrayList<>();
        for (String path : strings(paths)) {
            list.add(image(state, path));
        }
        return list;
    }
}
