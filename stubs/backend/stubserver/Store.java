package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.Json.Params;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The in-memory store: seed data (places, activities, articles, ...) plus what users create. */
final class Store {
    static final String SEED = "stubs/backend/seed.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] INFORTYPES = {"榜单", "小知识", "攻略"};
    private static final String[] DETAIL_TEXT = {"maturity", "desc", "typecode", "updatetime", "tel", "searchkey",
            "treeheight", "seat", "tese", "name", "openhours", "treeage", "facilities", "species", "haspaper",
            "label", "price", "px", "py", "address", "treestory", "district"};

    static final class User { long id; String phone, username, nickname, sex = "", password, head = ""; }
    static final class Comment { long id, user, poi; int score; String text, time; }
    static final class Fav { long user, ref; int type; String time; }
    static final class Signup { long id, user, act, poi; String name, phone, acttime, time; }
    static final class Message { long id, user, act; int type; boolean read; String title, content, time; }

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private JsonObject seed;
    private final Map<Long, JsonObject> places = new LinkedHashMap<>();
    private final Map<Long, JsonObject> acts = new LinkedHashMap<>();
    private final Map<Long, JsonObject> articles = new LinkedHashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();   // live codes, consumed on use
    private final Map<String, String> issued = new HashMap<>();  // last code issued, for tests
    private final List<Comment> comments = new ArrayList<>();
    private final List<Fav> favs = new ArrayList<>();
    private final List<Signup> signups = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<JsonObject> opinions = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();

    Store(String base) {
        this.base = base;
        reset();
    }

    synchronized void reset() {
        try {
            seed = JsonParser.parseString(Files.readString(Path.of(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + Path.of(SEED).toAbsolutePath(), e);
        }
        places.clear(); acts.clear(); articles.clear();
        Json.list(seed, "places").forEach(e -> places.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
        Json.list(seed, "activities").forEach(e -> acts.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
        Json.list(seed, "articles").forEach(e -> articles.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
        users.clear(); codes.clear(); issued.clear(); comments.clear(); favs.clear(); signups.clear(); messages.clear();
        opinions.clear(); images.clear();
        sequences.clear();
    }

    synchronized String lastCode(String phone, int codetype) {
        return issued.get(phone + "/" + codetype);
    }

    synchronized JsonObject call(String name, Params p) {
        switch (name) {
            case "get_code": return sendCode(p, 1);
            case "foget_and_revise_code": return sendCode(p, 2);
            case "check_code": return checkCode(p);
            case "liji_register": return register(p);
            case "reset_pwd": return resetPassword(p);
            case "userlogin": return login(p);
            case "checkusername": return checkUsername(p);
            case "saveuserinfo": return saveUserInfo(p);
            case "getmymessageandsignupcount": return counts(p);
            case "versionlist": return version(p);
            case "inopinion": return opinion(p);
            case "getappbanner": return banners();
            case "getpoicode": return categories();
            case "load_home_conf": return home(p);
            case "getpoilist": return placeList(p);
            case "getpoidetail": return placeDetail(p);
            case "getpoicommect": return placeComments(p);
            case "insertcomment": return addComment(p);
            case "getmycommect": return myComments(p);
            case "incollect": return addFav(p);
            case "delcollect": return removeFav(p);
            case "getmycollect": return myFavs(p);
            case "getactdetail": return activityDetail(p);
            case "insertsignup": return signUp(p);
            case "getmysignup": return mySignups(p);
            case "getmymessage": return myMessages(p);
            case "emptymessage": return clearMessages(p);
            case "getinformlist": return informList(p);
            case "getinformdetail": return informDetail(p);
            default: return null;
        }
    }

    // ---- accounts --------------------------------------------------------------------------

    private JsonObject sendCode(Params p, int codetype) {
        String phone = p.str("userphone");
        if (!phone.matches("1\\d{10}")) return Json.fail("请输入正确的手机号码");
        if (codetype == 1 && byPhone(phone) != null) return Json.fail("该手机号已注册，请直接登录");
        if (codetype == 2 && byPhone(phone) == null) return Json.fail("该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "/" + codetype, code);
        issued.put(phone + "/" + codetype, code);
        System.out.println("[sms] " + phone + " codetype " + codetype + " verification code: " + code);
        return Json.ok("验证码已发送，请注意查收");
    }

    private boolean codeMatches(String phone, int codetype, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone + "/" + codetype));
    }

    private JsonObject checkCode(Params p) {
        int type = p.integer("codetype", 1);
        return codeMatches(p.str("userphone"), type, p.str("verifycode"))
                ? Json.ok("验证成功") : Json.fail("验证码错误或已失效");
    }

    private JsonObject register(Params p) {
        String phone = p.str("userphone"), password = p.str("password");
        if (!codeMatches(phone, 1, p.str("verifycode"))) return Json.fail("验证码错误或已失效");
        if (byPhone(phone) != null) return Json.fail("该手机号已注册，请直接登录");
        if (password.length() < 6) return Json.fail("密码长度不能少于6位");
        User u = new User();
        u.id = next("user");
        u.phone = phone;
        u.username = phone;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.password = password;
        users.put(u.id, u);
        codes.remove(phone + "/1");
        message(u.id, 0, 1, "欢迎加入", "注册成功！在这里可以发现身边的公园、果园、古树和美食。");
        message(u.id, 0, 1, "账号提示", "您的登录账号为手机号 " + phone + "，可在个人资料中修改昵称和性别。");
        message(u.id, 0, 1, "使用小贴士", "收藏喜欢的地点、报名参加活动后，可在“我的”中随时查看。");
        return Json.ok("注册成功，请登录");
    }

    private JsonObject resetPassword(Params p) {
        String phone = p.str("userphone"), password = p.str("password");
        User u = byPhone(phone);
        if (u == null) return Json.fail("该手机号尚未注册");
        if (!codeMatches(phone, 2, p.str("verifycode"))) return Json.fail("验证码错误或已失效");
        if (password.length() < 6) return Json.fail("密码长度不能少于6位");
        u.password = password;
        codes.remove(phone + "/2");
        return Json.ok("密码修改成功，请重新登录");
    }

    private JsonObject login(Params p) {
        String id = p.has("userphone") ? p.str("userphone") : p.str("username");
        User u = users.values().stream().filter(x -> id.equals(x.phone) || id.equals(x.username) || id.equals(x.nickname)).findFirst().orElse(null);
        if (id.isEmpty() || u == null) return Json.fail("用户不存在");
        if (!passwordMatches(u, p.str("password"))) return Json.fail("用户名或密码错误");
        return Json.ok("登录成功", userJson(u));
    }

    private JsonObject checkUsername(Params p) {
        String name = p.str("username");
        if (name.isEmpty()) return Json.reply("-1", "用户名不能为空", List.of());
        return nameTaken(name, p.lng("userid"))
                ? Json.reply("0", "已有相同用户名", List.of()) : Json.reply("1", "该用户名可以使用", List.of());
    }

    private JsonObject saveUserInfo(Params p) {
        User u = auth(p);
        if (u == null) return Json.fail("用户验证失败，请重新登录");
        String name = p.str("username"), sex = p.str("sex");
        if (!name.isEmpty() && nameTaken(name, u.id)) return Json.fail("已有相同用户名");
        if (!name.isEmpty()) u.nickname = name;
        if (sex.equals("1") || sex.equals("2")) u.sex = sex;
        return Json.ok("保存成功", userJson(u));
    }

    /** Stores an uploaded avatar (re-encoded as PNG) and points the user's headportrait at it. */
    synchronized JsonObject uploadHead(Params p, byte[] file) {
        User u = auth(p);
        if (u == null) return Json.fail("用户验证失败，请重新登录");
        if (file == null || file.length == 0) return Json.fail("请选择头像图片");
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            if (img == null) return Json.fail("图片格式不支持");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            u.head = "img/head_" + u.id + ".png";
            images.put(u.head, png.toByteArray());
        } catch (IOException e) {
            return Json.fail("图片格式不支持");
        }
        return Json.ok("头像上传成功", userJson(u));
    }

    private JsonObject counts(Params p) {
        User u = users.get(p.lng("userid"));
        JsonObject r = Json.ok("");
        Json.infoMap(r).addProperty("signupcount", u == null ? 0 : signupsOf(u.id).size());
        Json.infoMap(r).addProperty("messagecount", u == null ? 0 : messagesOf(u.id).size());
        return r;
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private boolean nameTaken(String name, long self) {
        return users.values().stream().anyMatch(u -> u.id != self && (name.equals(u.nickname) || name.equals(u.username)));
    }

    /** The user named by userid whose password (plain, or its lowercase hex MD5) matches; else null. */
    private User auth(Params p) {
        User u = users.get(p.lng("userid"));
        return u != null && passwordMatches(u, p.str("password")) ? u : null;
    }

    private static boolean passwordMatches(User u, String given) {
        return !given.isEmpty() && (given.equals(u.password) || given.equalsIgnoreCase(md5(u.password)));
    }

    private JsonObject userJson(User u) {
        return Json.obj("userid", u.id, "password", u.password, "username", u.username, "nickname", u.nickname,
                "sex", u.sex, "userphone", u.phone, "headportrait", url(u.head),
                "signupcount", signupsOf(u.id).size(), "messagecount", messagesOf(u.id).size());
    }

    // ---- app-wide ----------------------------------------------------------------------------

    private JsonObject version(Params p) {
        JsonObject v = seed.getAsJsonObject("version");
        if (compareVersions(p.str("vername"), Json.str(v, "vername")) >= 0) return Json.reply("1", "已是最新版本", List.of());
        JsonObject row = Json.obj("vername", Json.str(v, "vername"), "vertype", Json.str(v, "vertype"),
                "verlink", url(Json.str(v, "verlink")), "content", Json.str(v, "content"), "createtime", Json.str(v, "createtime"));
        return Json.reply("0", "发现新版本 " + Json.str(v, "vername"), List.of(row));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try { return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0; } catch (NumberFormatException e) { return 0; }
    }

    /** Feedback (poiid 0 or absent) or an error report on a place. info codes follow FragmentFeedback. */
    private JsonObject opinion(Params p) {
        long uid = 0;
        if (p.has("userid")) {
            User u = users.get(p.lng("userid"));
            if (u == null) return Json.reply("-1", "用户不存在", List.of());
            if (!passwordMatches(u, p.str("password"))) return Json.reply("-2", "用户名或者密码错误", List.of());
            uid = u.id;
        }
        String content = p.str("content");
        long poiid = p.lng("poiid");
        if (content.isEmpty() || content.length() > 200) return Json.reply("-5", "反馈失败，内容应为1-200字", List.of());
        if (poiid > 0 && !places.containsKey(poiid)) return Json.reply("-5", "反馈失败，地点不存在", List.of());
        opinions.add(Json.obj("id", next("opinion"), "userid", uid, "poiid", poiid, "content", content, "tel", p.str("tel"), "createtime", now()));
        return Json.ok(poiid > 0 ? "纠错信息已提交，感谢您的帮助" : "反馈已提交，感谢您的宝贵意见");
    }

    private JsonObject banners() {
        String today = LocalDate.now().toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Json.list(seed, "banners")) {
            JsonObject b = e.getAsJsonObject();
            String start = Json.str(b, "starttime"), end = Json.str(b, "endTime");
            if (!start.isEmpty() && start.compareTo(today) > 0 || !end.isEmpty() && end.compareTo(today) < 0) continue;
            String link = Json.str(b, "linkvalue");
            rows.add(Json.obj("id", b.get("id"), "title", Json.str(b, "title"), "picurl", url(Json.str(b, "picurl")),
                    "linktype", Json.str(b, "linktype"), "linkvalue", Json.str(b, "linktype").equals("1") ? url(link) : link,
                    "starttime", start, "endTime", end, "sortno", Json.num(b, "sortno")));
        }
        rows.sort(Comparator.comparingInt(b -> Json.num(b, "sortno")));
        return Json.reply("1", "", rows);
    }

    private JsonObject categories() {
        List<JsonObject> rows = new ArrayList<>();
        Json.list(seed, "categories").forEach(e -> rows.add(category(e.getAsJsonObject())));
        return Json.reply("1", "", rows);
    }

    private static JsonObject category(JsonObject c) {
        List<JsonObject> children = new ArrayList<>();
        Json.list(c, "children").forEach(e -> children.add(category(e.getAsJsonObject())));
        return Json.obj("type_code", Json.str(c, "type_code"), "type_name", Json.str(c, "type_name"), "children", Json.arr(children));
    }

    private String typename(String typecode) {
        for (JsonElement e : Json.list(seed, "categories")) {
            JsonObject c = e.getAsJsonObject();
            if (typecode.length() >= 2 && typecode.startsWith(Json.str(c, "type_code"))) return Json.str(c, "type_name");
        }
        return "";
    }

    // ---- home and places ---------------------------------------------------------------------

    /** The request's lat/lng, or the seed's city centre when the device position is unknown (absent or 0,0). */
    private double[] location(Params p) {
        double lat = p.dbl("lat"), lng = p.dbl("lng");
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat == 0 && lng == 0) {
            JsonObject c = seed.getAsJsonObject("center");
            return new double[]{Json.dbl(c, "lat"), Json.dbl(c, "lng")};
        }
        return new double[]{lat, lng};
    }

    /** Haversine distance in whole metres. */
    static long metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(h)));
    }

    private long distance(JsonObject place, double[] loc) {
        return metres(loc[0], loc[1], Json.dbl(place, "px"), Json.dbl(place, "py"));
    }

    private JsonObject home(Params p) {
        double[] loc = location(p);
        // The home panel shows the nearest park (typecode 01); any place if the data held no park.
        JsonObject near = places.values().stream().min(Comparator.comparing((JsonObject x) -> !Json.str(x, "typecode").startsWith("01"))
                .thenComparingLong(x -> distance(x, loc))).orElseThrow();
        long nid = near.get("id").getAsLong();
        String acttitle = acts.values().stream().filter(a -> linked(a, nid)).map(a -> Json.str(a, "title")).findFirst().orElse("");
        JsonArray weathers = Json.list(seed, "weather");
        LocalDate today = LocalDate.now();
        JsonObject w = weathers.get(today.getDayOfYear() % weathers.size()).getAsJsonObject();
        JsonObject nearpoi = Json.obj("id", nid, "poiid", nid, "name", Json.str(near, "name"), "typecode", Json.str(near, "typecode"),
                "pic", url(Json.str(near, "pic")), "distance", distance(near, loc), "acttitle", acttitle,
                "weather", Json.str(w, "weather"), "temperature", Json.str(w, "temperature"),
                "date", today.format(DateTimeFormatter.ofPattern("MM月dd日 ")) + WEEK[today.getDayOfWeek().getValue() - 1]);
        List<JsonObject> featured = new ArrayList<>();
        for (JsonElement e : Json.list(seed, "featured")) {
            JsonObject f = e.getAsJsonObject();
            boolean isAct = Json.str(f, "chtype").equals("1");
            JsonObject item = (isAct ? acts : articles).get(f.get("id").getAsLong());
            if (item == null) continue;
            featured.add(Json.obj("id", item.get("id"), "chtype", isAct ? "1" : "2", "title", Json.str(item, "title"),
                    "informtype", isAct ? "" : String.valueOf(List.of(INFORTYPES).indexOf(Json.str(item, "infortype")) + 1),
                    "infortype", isAct ? "" : Json.str(item, "infortype"), "subtitle", Json.str(item, "subtitle"),
                    "pic", url(Json.str(item, "pic"))));
        }
        return Json.ok("", Json.obj("nearpoi", Json.arr(List.of(nearpoi)), "choiceness", Json.arr(featured)));
    }

    private JsonObject placeList(Params p) {
        double[] loc = location(p);
        String typecode = p.str("typecode"), keyword = p.str("selname"), area = p.str("area");
        int radius = p.integer("distance", 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : places.values()) {
            if (!Json.str(x, "typecode").startsWith(typecode)) continue;
            if (!keyword.isEmpty() && !(Json.str(x, "name") + " " + Json.str(x, "label") + " " + Json.str(x, "address")
                    + " " + typename(Json.str(x, "typecode"))).contains(keyword)) continue;
            if (!area.isEmpty() && !Json.str(x, "district").startsWith(area)) continue;
            if (radius > 0 && distance(x, loc) > radius) continue;
            hits.add(x);
        }
        Comparator<JsonObject> nearest = Comparator.comparingLong(x -> distance(x, loc));
        Comparator<JsonObject> order;
        switch (p.integer("ordertype", 2)) {
            case 1: order = Comparator.comparingInt((JsonObject x) -> -score(x)).thenComparing(nearest); break;
            case 3: order = Comparator.comparingInt((JsonObject x) -> -Json.num(x, "pv")).thenComparing(nearest); break;
            case 4: order = Comparator.comparing((JsonObject x) -> Json.str(x, "treestory").isEmpty()).thenComparing(nearest); break;
            default: order = nearest;
        }
        hits.sort(order);
        List<JsonObject> rows = hits.stream().map(x -> Json.obj("id", x.get("id"), "name", Json.str(x, "name"),
                "pic", url(Json.str(x, "pic")), "label", Json.str(x, "label"), "score", score(x),
                "distance", String.valueOf(distance(x, loc)), "typecode", Json.str(x, "typecode"),
                "typename", typename(Json.str(x, "typecode")), "district", Json.str(x, "district"),
                "address", Json.str(x, "address"), "px", Json.str(x, "px"), "py", Json.str(x, "py"))).collect(Collectors.toList());
        return Json.page("1", "", rows, p);
    }

    /** The seed score counted as one vote, averaged with every user comment's score. */
    private int score(JsonObject place) {
        long id = place.get("id").getAsLong();
        List<Comment> cs = comments.stream().filter(c -> c.poi == id).collect(Collectors.toList());
        return (int) Math.round((Json.num(place, "score") + cs.stream().mapToInt(c -> c.score).sum()) / (1.0 + cs.size()));
    }

    private JsonObject placeDetail(Params p) {
        User u = auth(p);
        JsonObject x = places.get(p.lng("poiid"));
        if (x == null) return Json.fail("该地点不存在");
        long id = x.get("id").getAsLong();
        x.addProperty("pv", Json.num(x, "pv") + 1);
        JsonObject d = new JsonObject();
        for (String k : DETAIL_TEXT) d.addProperty(k, Json.str(x, k));
        List<JsonObject> pics = new ArrayList<>();
        Json.list(x, "piclist").forEach(e -> pics.add(Json.obj("picurl", url(e.getAsString()))));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : Json.list(x, "goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.add(Json.obj("id", Json.num(g, "id"), "poiid", id, "goodsname", Json.str(g, "goodsname"),
                    "goodstitle", Json.str(g, "goodstitle"), "goodsprice", (float) Json.dbl(g, "goodsprice"),
                    "goodspic", url(Json.str(g, "goodspic")), "createtime", Json.str(x, "updatetime"),
                    "buyurl", "", "buytel", Json.str(x, "tel"), "isvalid", "1"));
        }
        List<JsonObject> actlist = acts.values().stream().filter(a -> linked(a, id)).map(a -> Json.obj("id", a.get("id"),
                "title", Json.str(a, "title"), "subtitle", Json.str(a, "subtitle"), "pic", url(Json.str(a, "pic"))))
                .collect(Collectors.toList());
        d.addProperty("id", id);
        d.addProperty("iscol", isFav(u, 1, id));
        d.addProperty("score", score(x));
        d.addProperty("pv", Json.num(x, "pv"));
        d.addProperty("isvalid", 1);
        d.addProperty("picccount", pics.size());
        d.addProperty("typename", typename(Json.str(x, "typecode")));
        d.addProperty("pic", url(Json.str(x, "pic")));
        d.addProperty("audiourl", url(Json.str(x, "audiourl")));
        d.add("piclist", Json.arr(pics));
        d.add("goodslist", Json.arr(goods));
        d.add("actlist", Json.arr(actlist));
        d.add("couponlist", new JsonArray());
        return Json.ok("", d);
    }

    private static boolean linked(JsonObject item, long poiid) {
        for (JsonElement e : Json.list(item, "poiids")) if (e.getAsLong() == poiid) return true;
        return false;
    }

    private JsonObject poiJson(JsonObject x) {
        String tn = typename(Json.str(x, "typecode"));
        return Json.obj("id", x.get("id"), "poiid", x.get("id"), "name", Json.str(x, "name"), "typename", tn, "title", tn,
                "typecode", Json.str(x, "typecode"), "pic", url(Json.str(x, "pic")), "address", Json.str(x, "address"));
    }

    // ---- comments ----------------------------------------------------------------------------

    private JsonObject placeComments(Params p) {
        long poiid = p.lng("poiid");
        List<JsonObject> rows = newest(comments, c -> c.poi == poiid, c -> c.id).stream().map(c -> {
            User u = users.get(c.user);
            return Json.obj("id", c.id, "userid", c.user, "nickname", u == null ? "" : u.nickname,
                    "headportrait", u == null ? "" : url(u.head), "createtime", c.time, "comment", c.text, "score", c.score);
        }).collect(Collectors.toList());
        return Json.page("1", "", rows, p);
    }

    private JsonObject addComment(Params p) {
        User u = auth(p);
        if (u == null) return Json.fail("请先登录");
        JsonObject x = places.get(p.lng("poiid"));
        if (x == null) return Json.fail("该地点不存在");
        int score = p.integer("score", 0);
        if (score < 1 || score > 5) return Json.fail("请先为该地点评分");
        String text = p.str("comment");
        if (text.length() > 200) return Json.fail("点评内容不能超过200字");
        Comment c = new Comment();
        c.id = next("comment"); c.user = u.id; c.poi = x.get("id").getAsLong(); c.score = score; c.text = text; c.time = now();
        comments.add(c);
        return Json.ok("点评成功");
    }

    private JsonObject myComments(Params p) {
        User u = auth(p);
        if (u == null) return Json.pageFail("请先登录", p);
        List<JsonObject> rows = new ArrayList<>();
        for (Comment c : newest(comments, c -> c.user == u.id, c -> c.id)) {
            JsonObject x = places.get(c.poi);
            if (x == null) continue;
            rows.add(Json.obj("id", c.id, "poiid", c.poi, "createtime", c.time, "typecode", Json.str(x, "typecode"),
                    "typename", typename(Json.str(x, "typecode")), "name", Json.str(x, "name"), "pic", url(Json.str(x, "pic")),
                    "score", c.score, "comment", c.text));
        }
        return Json.page("1", "", rows, p);
    }

    // ---- favourites --------------------------------------------------------------------------

    private Map<Long, JsonObject> favTarget(int coltype) {
        return coltype == 1 ? places : coltype == 2 ? acts : coltype == 3 ? articles : Map.of();
    }

    private int isFav(User u, int coltype, long ref) {
        return u != null && favs.stream().anyMatch(f -> f.user == u.id && f.type == coltype && f.ref == ref) ? 1 : 0;
    }

    private JsonObject addFav(Params p) {
        User u = auth(p);
        if (u == null) return Json.fail("请先登录");
        int type = p.integer("coltype", 0);
        long ref = p.lng("recolid");
        if (!favTarget(type).containsKey(ref)) return Json.fail("收藏的内容不存在");
        if (isFav(u, type, ref) == 1) return Json.ok("已收藏");
        Fav f = new Fav();
        f.user = u.id; f.type = type; f.ref = ref; f.time = now();
        favs.add(f);
        return Json.ok("收藏成功");
    }

    private JsonObject removeFav(Params p) {
        User u = auth(p);
        if (u == null) return Json.fail("请先登录");
        int type = p.integer("coltype", 0);
        Set<Long> ids = idSet(p.str("recolids").isEmpty() ? p.str("recolid") : p.str("recolids"));
        int before = favs.size();
        favs.removeIf(f -> f.user == u.id && f.type == type && ids.contains(f.ref));
        return favs.size() < before ? Json.ok("已取消收藏") : Json.fail("尚未收藏");
    }

    /** The favourites of one coltype, newest first, paged like the other lists. */
    private JsonObject myFavs(Params p) {
        User u = auth(p);
        if (u == null) return Json.pageFail("请先登录", p);
        int type = p.integer("coltype", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = favs.size() - 1; i >= 0; i--) {
            Fav f = favs.get(i);
            JsonObject x = favTarget(type).get(f.ref);
            if (f.user != u.id || f.type != type || x == null) continue;
            String tc = Json.str(x, "typecode");
            rows.add(Json.obj("createtime", f.time, "pic", url(Json.str(x, "pic")),
                    "poiid", type == 1 ? f.ref : 0, "typecode", tc, "typename", type == 1 ? typename(tc) : "",
                    "name", Json.str(x, "name"), "actid", type == 2 ? f.ref : 0, "title", Json.str(x, "title"),
                    "needsignup", Json.str(x, "needsignup"), "datestate", type == 2 ? dateState(x) : "",
                    "infoid", type == 3 ? f.ref : 0, "infortype", Json.str(x, "infortype")));
        }
        return Json.page("1", "", rows, p);
    }

    // ---- activities, sign-ups and messages ---------------------------------------------------

    private String dateState(JsonObject act) {
        String today = LocalDate.now().toString();
        if (today.compareTo(Json.str(act, "begdate")) < 0) return "未开始";
        return today.compareTo(Json.str(act, "enddate")) > 0 ? "已结束" : "进行中";
    }

    private JsonObject activityDetail(Params p) {
        User u = auth(p);
        JsonObject a = acts.get(p.lng("actid"));
        if (a == null) return Json.fail("该活动不存在");
        long id = a.get("id").getAsLong();
        JsonObject d = Json.obj("id", id, "iscol", isFav(u, 2, id), "pic", url(Json.str(a, "pic")));
        for (String k : new String[]{"title", "subtitle", "begdate", "enddate", "begtime", "endtime", "isfree",
                "actway", "actaward", "actcon", "needsignup"}) d.addProperty(k, Json.str(a, k));
        d.addProperty("datestate", dateState(a));
        d.addProperty("signupcount", signups.stream().filter(s -> s.act == id).count());
        d.add("poilist", Json.arr(activityPlaces(a).stream().map(this::poiJson).collect(Collectors.toList())));
        return Json.ok("", d);
    }

    private List<JsonObject> activityPlaces(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        Json.list(a, "poiids").forEach(e -> { if (places.containsKey(e.getAsLong())) out.add(places.get(e.getAsLong())); });
        return out;
    }

    private JsonObject signUp(Params p) {
        User u = auth(p);
        if (u == null) return Json.fail("请先登录后再报名");
        JsonObject a = acts.get(p.lng("actid"));
        if (a == null) return Json.fail("该活动不存在");
        if (dateState(a).equals("已结束")) return Json.fail("活动已结束，无法报名");
        String name = p.str("signupname"), phone = p.str("signupphone");
        if (name.isEmpty() || phone.isEmpty()) return Json.fail("请填写姓名和联系电话");
        List<JsonObject> venues = activityPlaces(a);
        long poiid = p.lng("poiid");
        if (poiid == 0 && !venues.isEmpty()) poiid = venues.get(0).get("id").getAsLong();
        if (poiid != 0 && !linked(a, poiid)) return Json.fail("请选择该活动的举办地点");
        String acttime = p.has("acttime") ? p.str("acttime") : now();
        long actid = a.get("id").getAsLong(), venue = poiid;
        if (signups.stream().anyMatch(s -> s.user == u.id && s.act == actid && s.poi == venue && s.acttime.equals(acttime)))
            return Json.fail("您已报名该场次，请勿重复提交");
        Signup s = new Signup();
        s.id = next("signup"); s.user = u.id; s.act = actid; s.poi = poiid; s.name = name; s.phone = phone;
        s.acttime = acttime; s.time = now();
        signups.add(s);
        message(u.id, actid, 2, "活动报名成功", "您已成功报名「" + Json.str(a, "title") + "」，时间：" + acttime
                + (poiid == 0 ? "" : "，地点：" + Json.str(places.get(poiid), "name")) + "。");
        return Json.ok("报名成功");
    }

    private JsonObject mySignups(Params p) {
        User u = auth(p);
        if (u == null) return Json.pageFail("请先登录", p);
        List<JsonObject> rows = new ArrayList<>();
        for (Signup s : newest(signups, s -> s.user == u.id, s -> s.id)) {
            JsonObject a = acts.get(s.act);
            String venue = s.poi == 0 || !places.containsKey(s.poi) ? "" : Json.str(places.get(s.poi), "name");
            String reply = "请于 " + s.acttime + (venue.isEmpty() ? "" : " 前往" + venue) + " 参加活动";
            rows.add(Json.obj("id", s.id, "actid", s.act, "poiid", s.poi, "poiname", venue, "title", Json.str(a, "title"),
                    "createtime", s.time, "acttime", s.acttime, "signupname", s.name, "signupphone", s.phone,
                    "state", a == null ? "" : dateState(a).equals("已结束") ? "已结束" : "报名成功",
                    "replycon", reply, "content", reply, "isread", 1, "type", 2));
        }
        return Json.page("1", "", rows, p);
    }

    private void message(long user, long act, int type, String title, String content) {
        Message m = new Message();
        m.id = next("message"); m.user = user; m.act = act; m.type = type; m.title = title; m.content = content; m.time = now();
        messages.add(m);
    }

    private List<Message> messagesOf(long user) {
        return messages.stream().filter(m -> m.user == user).collect(Collectors.toList());
    }

    private List<Signup> signupsOf(long user) {
        return signups.stream().filter(s -> s.user == user).collect(Collectors.toList());
    }

    /** My messages, newest first; rows carry message and sign-up fields. Listing marks them read. */
    private JsonObject myMessages(Params p) {
        User u = auth(p);
        if (u == null) return Json.pageFail("请先登录", p);
        List<JsonObject> rows = newest(messages, m -> m.user == u.id, m -> m.id).stream().map(m -> Json.obj(
                "id", m.id, "title", m.title, "content", m.content, "createtime", m.time, "isread", m.read ? 1 : 0,
                "type", m.type, "actid", m.act, "state", m.read ? "已读" : "未读", "replycon", m.content))
                .collect(Collectors.toList());
        JsonObject r = Json.page("1", "", rows, p);
        Set<Long> shown = new HashSet<>();
        Json.list(r, "resultList").forEach(e -> shown.add(e.getAsJsonObject().get("id").getAsLong()));
        messages.forEach(m -> { if (shown.contains(m.id)) m.read = true; });
        return r;
    }

    /** Deletes the user's messages whose ids are in messids. */
    private JsonObject clearMessages(Params p) {
        User u = auth(p);
        if (u == null) return Json.fail("请先登录");
        Set<Long> ids = idSet(p.str("messids"));
        int before = messages.size();
        messages.removeIf(m -> m.user == u.id && ids.contains(m.id));
        return Json.ok("已清空" + (before - messages.size()) + "条消息");
    }

    // ---- discovery ---------------------------------------------------------------------------

    private JsonObject informList(Params p) {
        List<JsonObject> rows = new ArrayList<>();
        if (p.integer("type", 2) == 1) {
            acts.values().forEach(a -> rows.add(Json.obj("id", a.get("id"), "title", Json.str(a, "title"),
                    "subtitle", Json.str(a, "subtitle"), "pic", url(Json.str(a, "pic")), "type", 0,
                    "begdate", Json.str(a, "begdate"), "enddate", Json.str(a, "enddate"), "datestate", dateState(a))));
        } else {
            articles.values().forEach(a -> rows.add(Json.obj("id", a.get("id"), "title", Json.str(a, "title"),
                    "infortype", Json.str(a, "infortype"), "pic", url(Json.str(a, "pic")), "type", 1,
                    "createtime", Json.str(a, "createtime"))));
        }
        return Json.page("1", "", rows, p);
    }

    private JsonObject informDetail(Params p) {
        User u = auth(p);
        JsonObject a = articles.get(p.lng("informid"));
        Params single = new Params(Map.of());
        if (a == null) return Json.pageFail("该资讯不存在", single);
        long id = a.get("id").getAsLong();
        List<JsonObject> pois = new ArrayList<>();
        Json.list(a, "poiids").forEach(e -> { JsonObject x = places.get(e.getAsLong()); if (x != null) pois.add(poiJson(x)); });
        JsonObject row = Json.obj("id", id, "title", Json.str(a, "title"), "infortype", Json.str(a, "infortype"),
                "pic", url(Json.str(a, "pic")), "content", Json.str(a, "content"), "createtime", Json.str(a, "createtime"),
                "iscol", isFav(u, 3, id), "poilist", Json.arr(pois));
        return Json.page("1", "", List.of(row), single);
    }

    // ---- web pages and pictures --------------------------------------------------------------

    synchronized String articlePage(long id) {
        JsonObject a = articles.get(id);
        if (a == null) return html("资讯不存在", "<p>该资讯不存在或已下线。</p>");
        StringBuilder body = new StringBuilder("<p><img src=\"" + url(Json.str(a, "pic")) + "\"></p><p>【" + esc(Json.str(a, "infortype"))
                + "】" + esc(Json.str(a, "createtime")) + "</p><div>" + Json.str(a, "content") + "</div><ul>");
        Json.list(a, "poiids").forEach(e -> { JsonObject x = places.get(e.getAsLong());
            if (x != null) body.append("<li>").append(esc(Json.str(x, "name"))).append(" · ").append(esc(Json.str(x, "address"))).append("</li>"); });
        return html(Json.str(a, "title"), body + "</ul>");
    }

    synchronized String downloadPage() {
        JsonObject v = seed.getAsJsonObject("version");
        return html("版本 " + Json.str(v, "vername"), "<p>" + esc(Json.str(v, "content")) + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An uploaded avatar, or a 64x48 placeholder PNG in a colour derived from the name. */
    synchronized byte[] image(String path) {
        return images.computeIfAbsent(path, k -> {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int h = k.hashCode();
            g.setColor(new Color(80 + (h & 0x7F), 80 + ((h >> 8) & 0x7F), 80 + ((h >> 16) & 0x7F)));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
            return out.toByteArray();
        });
    }

    /** An audio guide named in the data ("audio/x.wav"): a placeholder of one second of a 440 Hz tone. */
    static byte[] tone() {
        byte[] pcm = new byte[8000];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (40 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length), AudioFileFormat.Type.WAVE, out);
        } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    // ---- small helpers -----------------------------------------------------------------------

    /** A picture or link named in the data ("img/x.png") as an absolute URL on this server. */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path == null ? "" : path;
        return base + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static <T> List<T> newest(List<T> all, Predicate<T> keep, java.util.function.ToLongFunction<T> id) {
        return all.stream().filter(keep).sorted(Comparator.comparingLong(id).reversed()).collect(Collectors.toList());
    }

    private static Set<Long> idSet(String csv) {
        Set<Long> ids = new HashSet<>();
        for (String s : csv.split(",")) {
            try { if (!s.isBlank()) ids.add(Long.parseLong(s.trim())); } catch (NumberFormatException ignored) { }
        }
        return ids;
    }

    /** Ids count from 1 per kind of record. */
    private long next(String kind) {
        return sequences.merge(kind, 1L, Long::sum);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
