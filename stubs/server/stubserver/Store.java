// Stand-in for the app's API server, written for this project's tests and start: the in-memory
// state (seeded from stubs/server/data.json) and the work behind each route of IServiceApi.
// Answers carry exactly the JSON keys of the app's entity classes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Call;

class Store {
    static final String[] EXPOSE = {"type", "id", "detail", "hazardClass", "hazardClassimg", "img", "jumpUrl",
            "resourcesId", "shortTitle", "updateDateStr", "source", "sourceImg", "status", "summary", "thumbnail", "title"};
    static final String[] GOODS = {"attention", "category", "certificateFile", "countryType", "createDate",
            "createDateStr", "id", "ingredients", "jumpUrl", "name", "officeName", "originCountry", "ownershipFile",
            "packingType", "regNo", "reportFile", "weight", "manufacturer", "goodsImg", "provenance", "updateDate",
            "updateDateStr", "thumbnail", "list_ceccGoodsField"};
    static final String[] HISTORY = {"id", "goodsName", "goodsType", "goodsImg", "lotId", "lotName", "manufacturer",
            "enterpriseName", "name", "province", "category", "weight", "officeId", "officeName", "provenance",
            "country", "remark", "attention", "packingSpec", "packingType", "ingredients", "certificateFile",
            "ownershipFile", "thumbnail", "countryType", "list_ceccGoodsField"};
    static final String[] USER = {"id", "mobile", "nickName", "avatar", "score", "createDateStr", "updateDateStr",
            "token", "createDate", "updateDate", "genuid"};
    static final String[] PRICE = {"brandName", "className", "commentCount", "commentUrl", "id", "siteName", "siteid",
            "spname", "sppic", "spprice", "spurl", "TitleHighLighter", "ziying"};
    static final String[] MESSAGE = {"imagethum", "title", "time"};

    final String base;
    final JsonObject cfg;
    final Map<String, List<JsonObject>> lists = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    Store(JsonObject cfg, String base) {
        this.cfg = cfg;
        this.base = base;
        for (String name : new String[]{"users", "banners", "exposures", "preferences", "goods", "codes", "prices",
                "comments", "messages", "cities", "scans", "favorites", "praises", "scores", "feedbacks", "reports"}) {
            List<JsonObject> list = new ArrayList<>();
            if (cfg.has(name)) {
                for (JsonElement e : cfg.getAsJsonArray(name)) {
                    list.add(e.getAsJsonObject());
                }
            }
            lists.put(name, list);
        }
    }

    // ---------------------------------------------------------------- helpers

    List<JsonObject> list(String name) {
        return lists.get(name);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k));
            }
        }
        return o;
    }

    JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list)) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> where(String list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(list)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    JsonObject record(String list, String prefix) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId(prefix));
        list(list).add(o);
        return o;
    }

    static String id(JsonObject o) {
        return s(o, "id");
    }

    /** The catalogue a resource type names: "0" goods, "1" exposures, "2" preferred goods. */
    JsonObject resource(String type, String id) {
        String list = "0".equals(type) ? "goods" : "1".equals(type) ? "exposures" : "2".equals(type) ? "preferences" : null;
        return list == null ? null : find(list, "id", id);
    }

    boolean faved(JsonObject user, String type, String id) {
        return user != null && !where("favorites", f -> id(user).equals(s(f, "userId"))
                && type.equals(s(f, "type")) && id.equals(s(f, "resourceId"))).isEmpty();
    }

    int praises(String target, String id, JsonObject user) {
        return where("praises", p -> target.equals(s(p, "target")) && id.equals(s(p, "id"))
                && (user == null || id(user).equals(s(p, "userId")))).size();
    }

    // ---------------------------------------------------------------- entities as the app reads them

    JsonObject expose(JsonObject e, JsonObject user) {
        JsonObject o = pick(e, EXPOSE);
        o.addProperty("isFavorites", faved(user, s(e, "type"), id(e)) ? "0" : "1");
        return o;
    }

    List<JsonObject> exposes(List<JsonObject> list, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : list) {
            out.add(expose(e, user));
        }
        return out;
    }

    /** A goods record in the shape of ScanHistoryEntity (goods detail, history, favourites). */
    JsonObject goodsDetail(JsonObject g, JsonObject user) {
        JsonObject o = pick(g, HISTORY);
        o.addProperty("isFavorites", faved(user, "0", id(g)) ? "0" : "1");
        o.addProperty("favoritesNum", n(g, "favoritesNum")
                + where("favorites", f -> "0".equals(s(f, "type")) && id(g).equals(s(f, "resourceId"))).size());
        return o;
    }

    /** A goods record in the shape of CeccGoodsBean (scan result, report list). */
    JsonObject goodsBean(JsonObject g, JsonObject user) {
        JsonObject o = pick(g, GOODS);
        o.addProperty("praiseNum", n(g, "praiseNum") + praises("res0", id(g), null));
        o.addProperty("isPraised", user != null && praises("res0", id(g), user) > 0);
        return o;
    }

    JsonObject userJson(JsonObject u) {
        JsonObject o = pick(u, USER);
        o.addProperty("messageNum", list("messages").size());
        o.addProperty("collectionNum", where("favorites", f -> id(u).equals(s(f, "userId"))).size());
        o.addProperty("feedbackNum", where("feedbacks", f -> id(u).equals(s(f, "owner"))).size());
        return o;
    }

    JsonObject comment(JsonObject c, JsonObject viewer) {
        JsonObject author = find("users", "id", s(c, "userId"));
        JsonObject o = pick(c, "id", "type", "resourcesId", "userId", "content");
        o.addProperty("createDateStr", s(c, "createDate"));
        o.addProperty("nickName", s(author, "nickName"));
        o.addProperty("avatar", s(author, "avatar"));
        o.addProperty("praiseNum", n(c, "praiseNum") + praises("comment", id(c), null));
        o.addProperty("isPraised", viewer != null && praises("comment", id(c), viewer) > 0);
        return o;
    }

    // ---------------------------------------------------------------- users, tokens, codes

    /** The user of a token; null for a guest unless required (then -2, or -3 for a replaced token). */
    JsonObject userFor(String token, boolean required) throws ApiError {
        String userId = blank(token) ? null : tokens.get(token);
        JsonObject u = find("users", "id", userId);
        if (u != null && token.equals(s(u, "token"))) {
            return u;
        }
        if (!required) {
            return null;
        }
        if (u != null) {
            throw new ApiError(-3, "该账号在其他设备登录");
        }
        throw new ApiError(-2, blank(token) ? "请先登录" : "登录已失效，请重新登录");
    }

    JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        u.addProperty("token", token);
        tokens.put(token, id(u));
        return userJson(u);
    }

    JsonObject newUser(String nickName, String avatar) {
        JsonObject u = record("users", "u");
        String time = now();
        u.addProperty("nickName", nickName);
        u.addProperty("avatar", avatar == null ? "" : avatar);
        u.addProperty("score", 0);
        u.addProperty("genuid", String.valueOf(100000 + list("users").size()));
        u.addProperty("createDate", time);
        u.addProperty("createDateStr", time.substring(0, 10));
        return u;
    }

    Object sendCode(Call c) throws ApiError {
        String mobile = c.q("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError(-1, "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS code for " + mobile + ": " + code);
        return "验证码已发送";
    }

    private void useCode(String mobile, String code) throws ApiError {
        String[] sent = mobile == null ? null : smsCodes.get(mobile);
        long age = sent == null ? Long.MAX_VALUE : System.currentTimeMillis() - Long.parseLong(sent[1]);
        if (sent == null || !sent[0].equals(code) || age > n(cfg, "smsCodeMinutes") * 60000L) {
            throw new ApiError(-1, "验证码错误或已过期");
        }
        smsCodes.remove(mobile);
    }

    Object loginByPhone(Call c) throws ApiError {
        String mobile = c.b("mobile");
        useCode(mobile, c.b("password"));
        JsonObject u = find("users", "mobile", mobile);
        if (u == null) {
            u = newUser("用户" + mobile.substring(mobile.length() - 4), "");
            u.addProperty("mobile", mobile);
        }
        return login(u);
    }

    Object login3(Call c) throws ApiError {
        String authId = c.b("authId");
        String regType = c.b("regType");
        if (blank(authId) || blank(regType)) {
            throw new ApiError(-1, "授权信息不完整");
        }
        List<JsonObject> known = where("users", u -> authId.equals(s(u, "authId")) && regType.equals(s(u, "regType")));
        JsonObject u = known.isEmpty() ? null : known.get(0);
        if (u == null) {
            String nick = c.b("nickName");
            u = newUser(blank(nick) ? ("6".equals(regType) ? "eID用户" : "用户") + authId.substring(Math.max(0, authId.length() - 4)) : nick,
                    c.b("avatar"));
            u.addProperty("authId", authId);
            u.addProperty("regType", regType);
        }
        return login(u);
    }

    Object bindMobile(Call c) throws ApiError {
        JsonObject u = c.user();
        String mobile = c.b("mobile");
        JsonObject other = find("users", "mobile", mobile);
        if (other != null && other != u) {
            throw new ApiError(-1, "该手机号已绑定其他账号");
        }
        useCode(mobile, c.b("password"));
        u.addProperty("mobile", mobile);
        return "绑定成功";
    }

    Object updateProfile(Call c) throws ApiError {
        JsonObject u = c.user();
        String nick = c.b("nickName");
        String avatar = c.b("avatar");
        if (nick == null && avatar == null) {
            throw new ApiError(-1, "没有要修改的内容");
        }
        if (nick != null && blank(nick)) {
            throw new ApiError(-1, "昵称不能为空");
        }
        if (nick != null) {
            u.addProperty("nickName", nick.trim());
        }
        if (avatar != null) {
            u.addProperty("avatar", avatar);
        }
        String time = now();
        u.addProperty("updateDate", time);
        u.addProperty("updateDateStr", time.substring(0, 10));
        return "修改成功";
    }

    // ---------------------------------------------------------------- home, articles, preferred goods

    Object home(Call c) {
        JsonObject user = c.userOrNull();
        List<JsonObject> ex = list("exposures");
        List<JsonObject> pr = list("preferences");
        JsonObject o = new JsonObject();
        o.add("list_banner", array(exposes(list("banners"), user)));
        o.add("list_exposurebar", array(exposes(ex.subList(0, Math.min(n(cfg, "homeExposures"), ex.size())), user)));
        o.add("list_preference", array(exposes(pr.subList(0, Math.min(n(cfg, "homePreferences"), pr.size())), user)));
        return o;
    }

    Object exposeList(Call c) {
        String newsType = c.q("newsType");
        return c.page(exposes(where("exposures", e -> blank(newsType) || newsType.equals(s(e, "newsType"))), c.userOrNull()));
    }

    Object detail(Call c, String list) throws ApiError {
        JsonObject e = find(list, "id", c.q("id"));
        if (e == null) {
            throw new ApiError(-1, "内容不存在");
        }
        return expose(e, c.userOrNull());
    }

    // ---------------------------------------------------------------- goods, scan, history

    Object findGoods(Call c) throws ApiError {
        JsonObject g = find("goods", "id", c.q("id"));
        if (g == null) {
            throw new ApiError(-1, "商品不存在");
        }
        return goodsDetail(g, c.userOrNull());
    }

    Object comparePrices(Call c) throws ApiError {
        String keyword = c.q("keyword");
        if (blank(keyword)) {
            throw new ApiError(-1, "关键词不能为空");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("prices")) {
            String text = s(p, "spname") + " " + s(p, "brandName");
            for (String word : keyword.trim().split("\\s+")) {
                if (text.contains(word) || (!blank(s(p, "brandName")) && word.contains(s(p, "brandName")))) {
                    out.add(pick(p, PRICE));
                    break;
                }
            }
        }
        out.sort(Comparator.comparingDouble(p -> Double.parseDouble(s(p, "spprice"))));
        return out;
    }

    String city(double longitude, double latitude) {
        String best = "未知地点";
        double bestDist = 4;
        for (JsonObject city : list("cities")) {
            double dx = city.get("longitude").getAsDouble() - longitude;
            double dy = city.get("latitude").getAsDouble() - latitude;
            if (dx * dx + dy * dy < bestDist) {
                bestDist = dx * dx + dy * dy;
                best = s(city, "name");
            }
        }
        return best;
    }

    static String model(String ua) {
        int from = ua == null ? -1 : ua.lastIndexOf("; ");
        int to = from < 0 ? -1 : ua.indexOf(')', from);
        return to > from ? ua.substring(from + 2, to) : blank(ua) ? "未知机型" : ua;
    }

    Object scan(Call c) {
        String code = c.b("code") == null ? "" : c.b("code").trim();
        JsonObject user = c.userOrNull();
        JsonObject known = find("codes", "code", code);
        JsonObject rec = record("scans", "s");
        double longitude = c.body.has("longitude") ? c.body.get("longitude").getAsDouble() : 0;
        double latitude = c.body.has("latitude") ? c.body.get("latitude").getAsDouble() : 0;
        rec.addProperty("code", code);
        rec.addProperty("goodsId", s(known, "goodsId"));
        rec.addProperty("uuid", c.device());
        rec.addProperty("userId", id(user));
        rec.addProperty("scanTime", now());
        rec.addProperty("longitude", longitude);
        rec.addProperty("latitude", latitude);
        rec.addProperty("city", city(longitude, latitude));
        rec.addProperty("model", model(c.header("ua")));

        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        JsonObject g = known == null ? null : find("goods", "id", s(known, "goodsId"));
        if (g == null) {
            return r;
        }
        List<JsonObject> scans = where("scans", s -> code.equals(s(s, "code")));
        Map<String, Boolean> scanners = new HashMap<>();
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject s : scans) {
            scanners.put(s(s, "uuid") != null ? s(s, "uuid") : s(s, "userId"), true);
            records.add(pick(s, "scanTime", "city", "model"));
        }
        int quality = n(known, "quality") == 0 && scanners.size() > 1 ? 1 : n(known, "quality");
        JsonObject bean = goodsBean(g, user);
        bean.addProperty("code", code);
        bean.addProperty("quality", quality);
        r.addProperty("codeId", s(known, "codeId"));
        r.add("ceccGoods", bean);
        for (String key : new String[]{"list_batch", "list_ceccGoodsLotBatch", "station"}) {
            if (g.has(key)) {
                r.add(key, g.get(key));
            }
        }
        r.add("list_ceccScanrecordForSuspectProduct", array(records));
        r.add("firstRecord", records.get(0));
        return r;
    }

    private Predicate<JsonObject> mine(Call c, String device) {
        JsonObject user = c.userOrNull();
        return s -> (device != null && device.equals(s(s, "uuid"))) || (user != null && id(user).equals(s(s, "userId")));
    }

    /** One row per goods this device or user scanned, the latest scan first. */
    Object history(Call c) {
        String device = c.q("uuid") != null ? c.q("uuid") : c.device();
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject s : newestFirst(where("scans", mine(c, device)))) {
            if (s(s, "goodsId") != null && !latest.containsKey(s(s, "goodsId"))) {
                latest.put(s(s, "goodsId"), s);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : latest.values()) {
            JsonObject row = goodsDetail(find("goods", "id", s(s, "goodsId")), c.userOrNull());
            row.addProperty("codeId", s(find("codes", "code", s(s, "code")), "codeId"));
            row.addProperty("createDateStr", s(s, "scanTime"));
            row.add("uuid", s.get("uuid"));
            row.add("userId", s.get("userId"));
            row.add("longitude", s.get("longitude"));
            row.add("latitude", s.get("latitude"));
            row.add("city", s.get("city"));
            row.add("scanLoc", s.get("city"));
            rows.add(row);
        }
        return c.page(rows);
    }

    Object deleteScans(Call c, String goodsId) throws ApiError {
        Predicate<JsonObject> mine = mine(c, c.device());
        boolean removed = list("scans").removeIf(s -> mine.test(s) && (goodsId == null || goodsId.equals(s(s, "goodsId"))));
        if (!removed && goodsId != null) {
            throw new ApiError(-1, "记录不存在");
        }
        return "删除成功";
    }

    // ---------------------------------------------------------------- favourites

    Object favorite(Call c) throws ApiError {
        JsonObject user = c.user();
        String type = c.q("type");
        String id = c.q("resourceId");
        if (resource(type, id) == null) {
            throw new ApiError(-1, "收藏的内容不存在");
        }
        boolean add = "0".equals(c.q("flag"));
        if (add && !faved(user, type, id)) {
            JsonObject f = record("favorites", "f");
            f.addProperty("userId", id(user));
            f.addProperty("type", type);
            f.addProperty("resourceId", id);
            f.addProperty("countryType", c.q("countryType"));
            f.addProperty("time", now());
        } else if (!add) {
            list("favorites").removeIf(f -> id(user).equals(s(f, "userId")) && type.equals(s(f, "type")) && id.equals(s(f, "resourceId")));
        }
        return add ? "收藏成功" : "已取消收藏";
    }

    Object favorites(Call c, String type) throws ApiError {
        JsonObject user = c.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : newestFirst(where("favorites", f -> id(user).equals(s(f, "userId")) && type.equals(s(f, "type"))))) {
            JsonObject r = resource(type, s(f, "resourceId"));
            out.add("0".equals(type) ? goodsDetail(r, user) : expose(r, user));
        }
        return c.page(out);
    }

    // ---------------------------------------------------------------- comments and praise

    Object comments(Call c) throws ApiError {
        String type = c.q("type");
        String id = c.q("id");
        if (resource(type, id) == null) {
            throw new ApiError(-1, "评论对象不存在");
        }
        JsonObject viewer = c.userOrNull();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject cm : newestFirst(where("comments", cm -> type.equals(s(cm, "type")) && id.equals(s(cm, "resourcesId"))))) {
            all.add(comment(cm, viewer));
        }
        all.sort(Comparator.comparing((JsonObject o) -> s(o, "createDateStr")).reversed());
        List<JsonObject> shown = all;
        if ("true".equals(c.q("isforHotFive"))) {
            shown = new ArrayList<>(all);
            shown.sort(Comparator.comparingInt((JsonObject o) -> n(o, "praiseNum")).reversed());
            shown = c.pageNo() == 1 ? shown.subList(0, Math.min(5, shown.size())) : new ArrayList<>();
        } else {
            shown = c.page(all);
        }
        JsonObject o = new JsonObject();
        o.add("list_comment", array(shown));
        o.addProperty("sum", all.size());
        return o;
    }

    Object myComments(Call c, String type) throws ApiError {
        JsonObject user = c.user();
        String key = "0".equals(type) ? "ceccGoods" : "1".equals(type) ? "ceccExposurebar" : "ceccPreference";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cm : newestFirst(where("comments", cm -> id(user).equals(s(cm, "userId")) && type.equals(s(cm, "type"))))) {
            JsonObject o = comment(cm, user);
            JsonObject r = resource(type, s(cm, "resourcesId"));
            o.add(key, "0".equals(type) ? goodsDetail(r, user) : expose(r, user));
            out.add(o);
        }
        return c.page(out);
    }

    Object publish(Call c) throws ApiError {
        JsonObject user = c.user();
        String content = c.b("content") == null ? "" : c.b("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(-1, "评论内容不能为空");
        }
        if (content.length() > 150) {
            throw new ApiError(-1, "评论字数超出长度限制，最长150字");
        }
        if (resource(c.b("type"), c.b("resourcesId")) == null) {
            throw new ApiError(-1, "评论对象不存在");
        }
        JsonObject cm = record("comments", "cm");
        cm.addProperty("type", c.b("type"));
        cm.addProperty("resourcesId", c.b("resourcesId"));
        cm.addProperty("countryType", c.b("countryType"));
        cm.addProperty("userId", id(user));
        cm.addProperty("content", content);
        cm.addProperty("createDate", now());
        cm.addProperty("praiseNum", 0);
        return "评论成功";
    }

    /** Praises a comment by its id, or else the resource of that id and type. */
    Object praise(Call c) throws ApiError {
        JsonObject user = c.user();
        String id = c.q("id");
        JsonObject cm = find("comments", "id", id);
        String target = cm != null ? "comment" : "res" + c.q("type");
        if (cm == null && resource(c.q("type"), id) == null) {
            throw new ApiError(-1, "点赞的内容不存在");
        }
        if (praises(target, id, user) > 0) {
            throw new ApiError(-1, "您已经赞过了");
        }
        JsonObject p = record("praises", "pr");
        p.addProperty("userId", id(user));
        p.addProperty("target", target);
        p.addProperty("id", id);
        return praises(target, id, null) + (cm != null ? n(cm, "praiseNum") : n(resource(c.q("type"), id), "praiseNum"));
    }

    // ---------------------------------------------------------------- score, messages

    Object addScore(Call c) throws ApiError {
        JsonObject user = c.user();
        String type = c.q("type");
        JsonObject rule = type == null || !cfg.getAsJsonObject("scoreRules").has(type) ? null
                : cfg.getAsJsonObject("scoreRules").getAsJsonObject(type);
        if (rule == null) {
            throw new ApiError(-1, "未知的积分类型");
        }
        String today = now().substring(0, 10);
        if (where("scores", s -> id(user).equals(s(s, "userId")) && type.equals(s(s, "type"))
                && s(s, "time").startsWith(today)).size() >= n(rule, "perDay")) {
            throw new ApiError(-1, "今日该项积分已达上限");
        }
        JsonObject s = record("scores", "sc");
        s.addProperty("userId", id(user));
        s.addProperty("type", type);
        s.addProperty("operation", s(rule, "reason"));
        s.addProperty("time", now());
        s.addProperty("numbers", String.valueOf(n(rule, "points")));
        user.addProperty("score", n(user, "score") + n(rule, "points"));
        return String.valueOf(n(user, "score"));
    }

    Object scores(Call c) throws ApiError {
        JsonObject user = c.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : newestFirst(where("scores", s -> id(user).equals(s(s, "userId"))))) {
            out.add(pick(s, "operation", "time", "numbers"));
        }
        return c.page(out);
    }

    Object messages(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list("messages")) {
            out.add(pick(m, MESSAGE));
        }
        return c.page(out);
    }

    // ---------------------------------------------------------------- feedback and reports

    private String owner(Call c) {
        JsonObject user = c.userOrNull();
        return user != null ? id(user) : "device:" + c.device();
    }

    Object addFeedback(Call c) throws ApiError {
        if (blank(c.b("question"))) {
            throw new ApiError(-1, "反馈内容不能为空");
        }
        JsonObject f = record("feedbacks", "fb");
        String time = now();
        f.addProperty("owner", owner(c));
        f.addProperty("type", c.b("type"));
        f.addProperty("question", c.b("question"));
        f.addProperty("mobile", c.b("mobile"));
        f.addProperty("image", c.b("image") == null ? "" : c.b("image"));
        f.addProperty("qtime", time);
        f.addProperty("createDate", time);
        f.addProperty("createDateStr", time.substring(0, 10));
        return "提交成功";
    }

    Object feedbacks(Call c) {
        String owner = owner(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : newestFirst(where("feedbacks", f -> owner.equals(s(f, "owner"))))) {
            out.add(pick(f, "id", "question", "mobile", "image", "qtime", "answer", "atime", "createDate", "createDateStr"));
        }
        return c.page(out);
    }

    Object addReport(Call c) throws ApiError {
        JsonObject user = c.user();
        if (find("goods", "id", c.b("productid")) == null) {
            throw new ApiError(-1, "举报的商品不存在");
        }
        JsonObject r = record("reports", "rp");
        String time = now();
        r.addProperty("userId", id(user));
        for (String key : new String[]{"productid", "sn", "cause", "mobile", "name", "countryType"}) {
            r.addProperty(key, c.b(key));
        }
        r.addProperty("contents", c.b("report_contents"));
        r.addProperty("image1", c.b("image1") == null ? "" : c.b("image1"));
        r.addProperty("createDate", time);
        r.addProperty("createDateStr", time.substring(0, 10));
        return "举报成功";
    }

    Object reports(Call c) throws ApiError {
        JsonObject user = c.user();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : newestFirst(where("reports", r -> id(user).equals(s(r, "userId"))))) {
            JsonObject o = pick(r, "id", "contents", "image1", "mobile", "sn", "answer", "atime", "createDate", "createDateStr");
            o.add("ceccGoods", goodsBean(find("goods", "id", s(r, "productid")), user));
            out.add(o);
        }
        return c.page(out);
    }

    // ---------------------------------------------------------------- upload token, eID

    private String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(s(cfg.getAsJsonObject("upload"), "secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A token in the storage service's form: accessKey:sign:policy, the policy naming bucket and deadline. */
    Object uploadToken(Call c) throws Exception {
        String bucket = c.b("bucket");
        if (blank(bucket)) {
            throw new ApiError(-1, "bucket不能为空");
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("token", s(cfg.getAsJsonObject("upload"), "accessKey") + ":" + hmac(encoded) + ":" + encoded);
        o.addProperty("domain", base + "files");
        o.addProperty("directory", bucket + "/");
        return o;
    }

    boolean validUploadToken(String token) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !parts[0].equals(s(cfg.getAsJsonObject("upload"), "accessKey")) || !parts[1].equals(hmac(parts[2]))) {
            return false;
        }
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
    }

    static String sha1(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Encrypts the eID plain text (app_id and biz_time) under the app's DESede key, Base64. */
    Object encodeEid(Call c) throws Exception {
        JsonObject plain;
        try {
            plain = new JsonParser().parse(c.b("plainText")).getAsJsonObject();
        } catch (RuntimeException e) {
            plain = null;
        }
        if (plain == null || blank(s(plain, "app_id")) || blank(s(plain, "biz_time"))) {
            throw new ApiError(-1, "参数错误");
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(s(cfg, "eidKey").getBytes(StandardCharsets.UTF_8), "DESede"));
        JsonObject o = new JsonObject();
        o.addProperty("encode", Base64.getEncoder().encodeToString(cipher.doFinal(c.b("plainText").getBytes(StandardCharsets.UTF_8))));
        return o;
    }
}
