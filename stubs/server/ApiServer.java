/*
 * Replacement for the app's own API server, which cannot be had (stubs/server). Serves on
 * 127.0.0.1 (an ephemeral port) every API path of ApiConstants, the upgrade check and its APK,
 * the media-log upload (/upload.php) and the room-info websocket (/ws), from in-memory state
 * loaded from data.json beside it (times in minutes/days relative to the start). Answers in the
 * {code, msg, data, ts} envelope, after checking the request signature that LiveApiSignature makes
 * (md5 of auth_token$model$method$timestamp$salt) and the auth_token. SMS codes it "sends" are
 * printed and kept in smsCodes. A new endpoint is one route(...) line in the constructor.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ApiServer extends Dispatcher {

    static final int ERR_SIGN = 1001, ERR_TOKEN = 1002, ERR_PARAM = 2001, ERR_SMS = 2002, ERR_ACCOUNT = 2003,
            ERR_CODE_UNKNOWN = 3001, ERR_CODE_CANCELLED = 3002, ERR_NOT_FOUND = 4004;
    static final int PRE_ENTER = 1800, POST_ENTER = 1800, PAGE = 20;
    /** Token levels of a route: none needed, any token (anonymous too), a logged-in account. */
    static final int NONE = 0, ANY = 1, ACCOUNT = 2;

    /** Codes sent by SMS, by mobile; tests read them here. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Feedback received: "content / contact / picture URL". */
    public final List<String> feedback = new ArrayList<>();
    /** Number of media-log files received at /upload.php. */
    public int uploadedLogFiles;

    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());    // quiet per-request lines
    private final MockWebServer web = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> storage = new HashMap<>();
    private final Random random = new Random();
    private String base;
    private JsonObject data;
    private String salt;
    private int nextId = 30001;

    private interface Handler {
        Object handle(Req r);
    }

    private static class Route {
        int level;
        Handler handler;
    }

    private static class Session {
        JsonObject account;     // null for an anonymous token
        String partner;
    }

    private static class Req {
        Map<String, String> params = new HashMap<>();
        List<String[]> files = new ArrayList<>();    // {field name, file name, bytes as ISO-8859-1}
        Session session;

        String get(String key) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) throw new ApiError(ERR_PARAM, "缺少参数 " + key);
            return value;
        }

        String opt(String key, String def) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? def : value;
        }

        int num(String key, int def) {
            return Integer.parseInt(opt(key, String.valueOf(def)));
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public ApiServer() {
        // 游客, 短信, 登录
        route(NONE, this::anonymous, "liveapp/user/anonymous", "orgapp/auth/anonymous");
        route(ANY, r -> sendSms(r.get("mobile"), r.opt("type", "")), "liveapp/user/getSmsCode", "orgapp/sms/send");
        route(ANY, r -> { checkSms(r.get("mobile"), r.get("code")); return ""; }, "liveapp/user/checkSmsCode");
        route(ANY, r -> { checkSms(r.get("mobile"), r.get("code")); return partnerList(account(r.get("mobile"))); },
                "orgapp/auth/getPartnerList");
        route(ACCOUNT, r -> partnerList(r.session.account), "orgapp/account/getPartnerList");
        route(ANY, this::mobileLogin, "orgapp/auth/login");
        route(ACCOUNT, r -> login(r.session.account, r.get("super_partner_id")), "orgapp/auth/switch");
        route(ACCOUNT, r -> login(r.session.account, r.session.partner), "liveapp/user/getUserInfo");
        route(ACCOUNT, this::userInfo, "orgapp/account/getUserInfo");
        route(ANY, this::register, "liveapp/user/register", "liveapp/user/newRegister");
        route(ANY, this::resetPassword, "liveapp/user/resetPwd");
        route(ACCOUNT, this::setDetail, "liveapp/user/setUserInfo");
        route(NONE, r -> obj("area_list", data.get("areas")), "liveapp/user/getAreaInfo");
        route(ANY, r -> obj("sections", data.get("user_center")), "liveapp/user/userCenter");
        route(ANY, r -> { feedback.add(r.opt("content", "") + " / " + r.opt("contact", "") + " / " + r.opt("img_url", ""));
                    System.out.println("[server] feedback: " + feedback.get(feedback.size() - 1)); return obj(); },
                "liveapp/user/feedback");
        route(ANY, this::storeImage, "liveapp/storage/upload");
        route(ANY, r -> { sessions.remove(r.params.get("auth_token")); return obj(); }, "liveapp/course_user/logout", "orgapp/auth/logout");
        route(ACCOUNT, this::uploadAvatar, "liveapp/user/uploadAvatar");
        route(ACCOUNT, r -> { partner(r.session.partner).addProperty("contact_name", r.get("contact_name")); return obj(); },
                "liveapp/user/modifyContacts");
        // 口令, 教室, 课表
        // The login screen looks up a copied invitation before any token is had.
        route(NONE, this::joinCode, "liveapp/course_user/codeLogin");
        route(ACCOUNT, this::roomList, "liveapp/room/list");
        route(ACCOUNT, this::createRoom, "liveapp/room/create");
        route(ACCOUNT, r -> { fillRoom(ownRoom(r), r); return ""; }, "liveapp/room/update");
        route(ACCOUNT, r -> { rooms().remove(ownRoom(r)); return ""; }, "liveapp/room/delete");
        route(ACCOUNT, r -> share(ownRoom(r)), "liveapp/room/share");
        route(ANY, r -> share(room(r.get("room_id"))), "liveapp/klass/share");
        // The transport screen is opened from the login screen, before any token is had.
        route(NONE, this::enterInfo, "liveapp/room_elevator/getEnterInfo");
        route(ACCOUNT, this::dailyCount, "orgapp/schedule/getDailyClassCount");
        route(ACCOUNT, r -> lessonPage(r, rm -> date(rm.get("start_time").getAsLong()).startsWith(r.get("date")), 100),
                "orgapp/schedule/getDayClassList");
        route(ACCOUNT, r -> lessonPage(r, rm -> r.get("course_id").equals(str(rm, "course_id")), 10),
                "liveapp/course/getCourseLessonList");
        route(ACCOUNT, this::courseList, "liveapp/course/getTotalCourseList");
        // 回放
        route(ACCOUNT, r -> playbackList(r, null), "liveapp/playback/list");
        route(ACCOUNT, r -> playbackList(r, r.get("room_id")), "liveapp/playback/getSessionList");
        route(ACCOUNT, r -> { video(r).addProperty("title", r.get("name")); return obj(); }, "liveapp/playback/update");
        route(ACCOUNT, r -> { videos().remove(video(r)); return obj(); }, "liveapp/playback/delete");
        route(ACCOUNT, r -> { video(r).addProperty("publish_status", 1); return obj(); }, "liveapp/playback/publish");
        route(ACCOUNT, r -> { video(r).addProperty("publish_status", 0); return obj(); }, "liveapp/playback/cancelPublish");
        route(ACCOUNT, r -> listOf(coursePlaybacks(r, r.get("group_by").equals("date"), v -> true)),
                "liveapp/course_playback/getCoursePlaybackList");
        route(ACCOUNT, r -> listOf(coursePlaybacks(r, false, v -> day(v).equals(r.get("date")))), "liveapp/course_playback/getPlaybackListByDate");
        route(ACCOUNT, r -> {
            JsonObject course = coursePlaybacks(r, false, v -> true).get(r.get("course_id"));
            return course == null ? obj("total", 0, "list", new JsonArray()) : obj("total", course.get("playback_total"), "list", course.get("playback_list"));
        }, "liveapp/course_playback/getPlaybackListByCourseId");
        route(ACCOUNT, r -> recent(r, true), "orgapp/course_playback/getRecentList");
        route(ACCOUNT, r -> recent(r, false), "orgapp/class_playback/getRecentList");
        route(ACCOUNT, r -> groups(r, true), "orgapp/course_playback/getCourseList");
        route(ACCOUNT, r -> groups(r, false), "orgapp/class_playback/getLongTermRoomList");
        route(ACCOUNT, r -> videoPage(r, v -> !v.has("course_id") && !longTerm(str(v, "room_id"))),
                "orgapp/class_playback/getShortTermList");
        route(ACCOUNT, r -> videoPage(r, v -> r.get("room_id").equals(str(v, "room_id"))), "orgapp/class_playback/getLongTermList");
        route(ACCOUNT, r -> videoPage(r, v -> r.get("course_id").equals(str(v, "course_id"))), "orgapp/course_playback/getLessonList");
        // A playback still on the server can be played from its download; the downloaded file's
        // video_id is the download SDK's own, not a playback id.
        route(ACCOUNT, r -> obj("available", ownVideos(r, v -> str(v, "room_id").equals(r.get("room_id"))
                && str(v, "session_id").equals(r.get("session_id"))).isEmpty() ? 0 : 1), "orgapp/playback/checkAvailable");
    }

    private void route(int level, Handler handler, String... paths) {
        Route route = new Route();
        route.level = level;
        route.handler = handler;
        for (String path : paths) routes.put(path, route);
    }

    /** Starts on 127.0.0.1 at a free port and returns the base URL, ending in "/". */
    public String start() throws IOException {
        LOG.setLevel(Level.WARNING);
        web.setDispatcher(this);
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + web.getPort() + "/";
        long now = now();
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("{base}", base);
            data = new JsonParser().parse(text).getAsJsonObject();
        }
        salt = data.get("salt").getAsString();
        for (JsonElement e : rooms()) {
            JsonObject room = e.getAsJsonObject();
            room.addProperty("start_time", now + room.remove("start").getAsLong() * 60);
            room.addProperty("end_time", now + room.remove("end").getAsLong() * 60);
        }
        for (JsonElement e : videos()) {
            JsonObject video = e.getAsJsonObject();
            video.addProperty("date", now + video.remove("day").getAsLong() * 86400);
        }
        return base;
    }

    /** The newest app version that the upgrade check answers with (data.json's app.version). */
    public synchronized void setAppVersion(String version) {
        data.getAsJsonObject("app").addProperty("version", version);
    }

    /** The oldest version that may go on without upgrading (data.json's app.min_version). */
    public synchronized void setMinAppVersion(String version) {
        data.getAsJsonObject("app").addProperty("min_version", version);
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    /** The password the account of the mobile logs in with; tests read it here. */
    public synchronized String password(String mobile) {
        return str(account(mobile), "password");
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().replaceAll("^/+", "");
        try {
            if (path.equals("ws")) return new MockResponse().withWebSocketUpgrade(roomInfoSocket());
            // 212 KB: read 8 KB at a time, the download's progress goes up under 4 % a step, so its last report of
            // 5 % or more before the end is above 95 %.
            if (path.startsWith("apk/") && path.endsWith(".apk")) return new MockResponse().setBody(new Buffer().write(new byte[212 * 1024]));
            if (path.startsWith("storage/") && storage.containsKey(path)) return new MockResponse().setBody(new Buffer().write(storage.get(path)));
            // Every page/ path answers a bare HTML page whose only content is the rest of the path
            // as a heading.
            if (path.startsWith("page/")) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>" + path.substring(5) + "</h1></body></html>");
            Req r = parse(request);
            if (path.equals("apk/upgrade")) return envelope(upgrade(r));
            if (path.equals("upload.php")) {
                if (r.files.isEmpty()) throw new ApiError(ERR_PARAM, "没有文件");
                // Media-log uploads are only counted here; the contents of the files are dropped.
                uploadedLogFiles += r.files.size();
                return envelope(obj());
            }
            Route route = routes.get(path);
            if (route == null) return new MockResponse().setResponseCode(404).setBody("not found");
            String[] segments = path.split("/");
            String token = r.params.get("auth_token");
            String sign = md5(token + "$" + segments[segments.length - 2] + "$" + segments[segments.length - 1] + "$"
                    + r.params.get("timestamp") + "$" + r.params.get("salt"));
            if (!salt.equals(r.params.get("salt")) || !sign.equals(r.params.get("signature"))) throw new ApiError(ERR_SIGN, "签名错误");
            r.session = sessions.get(token);
            if (route.level > NONE && r.session == null || route.level == ACCOUNT && r.session.account == null) {
                throw new ApiError(ERR_TOKEN, "登录已失效，请重新登录");
            }
            return envelope(route.handler.handle(r));
        } catch (ApiError e) {
            return new MockResponse().setBody(envelope(e.code, e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setBody(envelope(ERR_PARAM, "参数错误", null));
        }
    }

    // ---- request and response

    private Req parse(RecordedRequest request) {
        Req r = new Req();
        for (String name : request.getRequestUrl().queryParameterNames()) {
            r.params.put(name, request.getRequestUrl().queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                r.params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        } else if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=\"")) {
                    r.files.add(new String[]{name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), content});
                } else {
                    r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return r;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse envelope(Object result) {
        return new MockResponse().setBody(envelope(0, "", result));
    }

    private String envelope(int code, String msg, Object result) {
        JsonObject o = obj("code", code, "msg", msg, "ts", System.currentTimeMillis() / 1000);
        o.add("data", result instanceof JsonElement ? (JsonElement) result : new Gson().toJsonTree(result));
        return o.toString();
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return o;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- state lookups

    private JsonArray rooms() {
        return data.getAsJsonArray("rooms");
    }

    private JsonArray videos() {
        return data.getAsJsonArray("videos");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static JsonObject find(Iterable<? extends JsonElement> array, Predicate<JsonObject> test) {
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<JsonObject> filter(Iterable<? extends JsonElement> array, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject account(String mobile) {
        JsonObject account = find(data.getAsJsonArray("accounts"), a -> str(a, "mobile").equals(mobile));
        if (account == null) throw new ApiError(ERR_ACCOUNT, "该手机号未注册");
        return account;
    }

    private JsonObject partner(String id) {
        return find(data.getAsJsonArray("partners"), p -> str(p, "super_partner_id").equals(id));
    }

    private JsonObject room(String id) {
        JsonObject room = find(rooms(), rm -> str(rm, "room_id").equals(id));
        if (room == null) throw new ApiError(ERR_NOT_FOUND, "教室不存在");
        return room;
    }

    private JsonObject ownRoom(Req r) {
        JsonObject room = room(r.get("room_id"));
        if (!str(room, "partner").equals(r.session.partner)) throw new ApiError(ERR_NOT_FOUND, "教室不存在");
        return room;
    }

    private boolean longTerm(String roomId) {
        JsonObject room = find(rooms(), rm -> str(rm, "room_id").equals(roomId));
        return room != null && str(room, "is_long_term").equals("1");
    }

    private JsonObject video(Req r) {
        JsonObject video = find(videos(), v -> str(v, "id").equals(r.get("id")));
        if (video == null) throw new ApiError(ERR_NOT_FOUND, "回放不存在");
        return video;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    /** One page ("page" from 1, "page_size") of the list, with its total. */
    private static JsonObject page(Req r, List<?> all, String listKey, int size) {
        int page = r.num("page", 1);
        size = r.num("page_size", size);
        int from = Math.min(all.size(), (page - 1) * size);
        return obj("total", all.size(), "total_count", all.size(), "page", page, "page_size", size,
                listKey, all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- accounts

    private Object anonymous(Req r) {
        return obj("auth_token", newToken(null, null));
    }

    private String newToken(JsonObject account, String partner) {
        Session session = new Session();
        session.account = account;
        session.partner = partner;
        String token = md5(Long.toHexString(random.nextLong()) + System.nanoTime());
        sessions.put(token, session);
        return token;
    }

    private Object sendSms(String mobile, String type) {
        if (!mobile.matches("1\\d{10}")) throw new ApiError(ERR_PARAM, "请输入正确的手机号");
        boolean registered = find(data.getAsJsonArray("accounts"), a -> str(a, "mobile").equals(mobile)) != null;
        if (type.equals("1") && registered) throw new ApiError(ERR_ACCOUNT, "该手机号已注册");
        if (!type.equals("1") && !registered) throw new ApiError(ERR_ACCOUNT, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // No SMS goes out: the code is only printed and kept in smsCodes, where a test can read
        // it.
        System.out.println("[server] SMS to " + mobile + ": 验证码 " + code);
        return "";
    }

    private void checkSms(String mobile, String code) {
        if (!code.equals(smsCodes.get(mobile))) throw new ApiError(ERR_SMS, "验证码错误");
    }

    private JsonObject partnerList(JsonObject account) {
        JsonArray list = new JsonArray();
        for (JsonElement id : account.getAsJsonArray("partners")) {
            JsonObject p = partner(id.getAsString());
            list.add(obj("super_partner_id", p.get("super_partner_id"), "company", p.get("company")));
        }
        return obj("list", list);
    }

    private Object mobileLogin(Req r) {
        checkSms(r.get("mobile"), r.get("code"));
        JsonObject login = login(account(r.get("mobile")), r.get("super_partner_id"));
        smsCodes.remove(r.get("mobile"));
        return login;
    }

    /** LoginModel (and SwitchLoginModel) of a new token for the account at one of its partners. */
    private JsonObject login(JsonObject account, String partnerId) {
        if (!account.getAsJsonArray("partners").toString().contains("\"" + partnerId + "\"")) {
            throw new ApiError(ERR_ACCOUNT, "无权登录该机构");
        }
        JsonObject p = partner(partnerId);
        return obj("auth_token", newToken(account, partnerId), "mobile", account.get("mobile"), "env", "product",
                "has_user_info", account.has("email") ? 1 : 0, "show_playback_tab", p.get("show_playback_tab"),
                "private_domain", p.get("private_domain"), "partner_info", obj("partner_name", p.get("company"),
                        "contact_name", p.get("contact_name"), "user_limit", p.get("user_limit"),
                        "live_charge_type", p.get("live_charge_type"), "avatar", str(p, "avatar")));
    }

    /** UserInfoModel of the session's account at its partner. */
    private Object userInfo(Req r) {
        JsonObject account = r.session.account, p = partner(r.session.partner);
        return obj("name", account.get("name"), "role", account.get("role"), "mobile", account.get("mobile"),
                "company", p.get("company"), "superPartnerId", r.session.partner, "partner_id", Long.parseLong(r.session.partner));
    }

    /** register (code, mobile, password) answers a LoginModel; newRegister (SignUpModel fields) wraps it. */
    private Object register(Req r) {
        String mobile = r.get("mobile");
        checkSms(mobile, r.params.containsKey("sms_code") ? r.get("sms_code") : r.get("code"));
        if (find(data.getAsJsonArray("accounts"), a -> str(a, "mobile").equals(mobile)) != null) {
            throw new ApiError(ERR_ACCOUNT, "该手机号已注册");
        }
        String partnerId = String.valueOf(nextId++);
        data.getAsJsonArray("partners").add(obj("super_partner_id", partnerId, "company", r.opt("company", mobile),
                "contact_name", r.opt("contact_name", ""), "private_domain", "", "show_playback_tab", 1,
                "user_limit", 50, "live_charge_type", 1));
        JsonObject account = obj("mobile", mobile, "password", r.get("password"), "partners", new String[]{partnerId},
                "name", r.opt("contact_name", mobile), "role", 1);
        if (r.params.containsKey("email")) account.addProperty("email", r.get("email"));
        data.getAsJsonArray("accounts").add(account);
        smsCodes.remove(mobile);
        JsonObject login = login(account, partnerId);
        return r.params.containsKey("sms_code") ? obj("msg", "注册成功", "url", base + "page/welcome", "succ", login) : login;
    }

    private Object resetPassword(Req r) {
        checkSms(r.get("mobile"), r.get("code"));
        account(r.get("mobile")).addProperty("password", r.get("password"));
        smsCodes.remove(r.get("mobile"));
        return "";
    }

    private Object setDetail(Req r) {
        JsonObject account = r.session.account;
        account.addProperty("email", r.get("email"));
        JsonObject p = partner(r.session.partner);
        p.addProperty("company", r.opt("company", str(p, "company")));
        p.addProperty("contact_name", r.opt("principal", str(p, "contact_name")));
        return obj("msg", "提交成功", "url", base + "page/welcome", "succ", login(account, r.session.partner));
    }

    private Object storeImage(Req r) {
        if (r.files.isEmpty()) throw new ApiError(ERR_PARAM, "没有文件");
        String[] file = r.files.get(0);
        byte[] bytes = file[2].getBytes(StandardCharsets.ISO_8859_1);
        int fid = nextId++;
        String key = "storage/" + fid;
        // Uploaded images are kept only in this in-memory map, so they are gone once this server
        // stops.
        storage.put(key, bytes);
        int width = 0, height = 0;
        try {
            java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException ignored) {
        }
        return obj("fid", fid, "name", file[1], "url", base + key, "width", width, "height", height);
    }

    /** The stored picture becomes the avatar of the session's partner (AvatarModel). */
    private Object uploadAvatar(Req r) {
        JsonObject image = (JsonObject) storeImage(r);
        partner(r.session.partner).add("avatar", image.get("url"));
        return obj("url", image.get("url"), "partner_id", Long.parseLong(r.session.partner));
    }

    // ---- rooms, join codes, schedule

    private int status(JsonObject room) {
        long start = room.get("start_time").getAsLong(), end = room.get("end_time").getAsLong();
        return now() < start - PRE_ENTER ? 1 : now() > end + POST_ENTER ? 3 : 2;
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject enterParams(JsonObject room, String userName, int role, String code) {
        String userNumber = String.valueOf(Math.abs((userName + code).hashCode()) % 100000000);
        return obj("user_name", userName, "room_id", str(room, "room_id"), "user_number", userNumber, "user_role", role,
                "user_avatar", "", "code", code, "sign", md5(str(room, "room_id") + userNumber + role + salt));
    }

    /** LessonDetailEntity of a room (a course lesson or a single room). */
    private JsonObject lesson(JsonObject room, JsonObject enterParams) {
        long start = room.get("start_time").getAsLong(), end = room.get("end_time").getAsLong();
        return obj("title", room.get("title"), "room_id", Long.parseLong(str(room, "room_id")),
                "pre_enter_time", room.has("pre_enter_time") ? room.get("pre_enter_time") : PRE_ENTER,
                "start_time", date(start), "end_time", date(end), "length", end - start, "length_minute", (end - start) / 60,
                "status", status(room), "type", room.has("media_type") ? room.get("media_type") : 1, "playback_switch", 1,
                "teacher", obj("name", room.get("teacher")), "max_users", room.has("max_users") ? room.get("max_users") : 100,
                "enter_type", "live", "is_long_term", str(room, "is_long_term").equals("1") ? 1 : 0,
                "private_domain", partner(str(room, "partner")).get("private_domain"), "disable_app_tripple_ui", 0,
                "enter_params", enterParams);
    }

    private Object joinCode(Req r) {
        String code = r.get("code"), userName = r.opt("user_name", "");
        for (JsonElement e : rooms()) {
            JsonObject room = e.getAsJsonObject();
            String[] keys = {"student_code", "teacher_code", "admin_code"};
            for (int role = 0; role < keys.length; role++) {
                if (!code.equals(str(room, keys[role]))) continue;
                if (room.has("cancelled")) throw new ApiError(ERR_CODE_CANCELLED, "该直播已取消");
                JsonObject lesson = lesson(room, enterParams(room, userName, role, code));
                lesson.add("start_time_ts", room.get("start_time"));
                lesson.add("end_time_ts", room.get("end_time"));
                lesson.addProperty("post_enter_time", POST_ENTER);
                lesson.addProperty("class_type", room.has("class_type") ? room.get("class_type").getAsInt() : 0);
                lesson.addProperty("has_question", 0);
                return obj("type", "room", "user_role", role, "room", lesson);
            }
        }
        JsonObject course = find(data.getAsJsonArray("courses"), c -> code.equals(str(c, "code")));
        if (course == null) throw new ApiError(ERR_CODE_UNKNOWN, "口令不存在");
        JsonArray lessons = new JsonArray();
        for (JsonObject room : filter(rooms(), rm -> str(rm, "course_id").equals(str(course, "course_id")) && status(rm) != 3)) {
            lessons.add(lesson(room, enterParams(room, userName, 0, code)));
        }
        return obj("type", "course", "user_role", 0, "lesson_list", lessons);
    }

    private JsonObject course(JsonObject room) {
        JsonObject course = room.deepCopy();
        String id = str(room, "room_id");
        course.addProperty("url", base + "page/room/" + id);
        course.addProperty("student_url", base + "page/room/" + id + "?role=0");
        course.addProperty("teacher_url", base + "page/room/" + id + "?role=1");
        course.addProperty("msg", "开课前" + PRE_ENTER / 60 + "分钟可进入教室");
        return course;
    }

    private Object roomList(Req r) {
        String query = r.opt("query", "");
        List<JsonObject> list = filter(rooms(), rm -> str(rm, "partner").equals(r.session.partner) && !rm.has("course_id")
                && str(rm, "title").contains(query));
        list.sort(Comparator.comparingLong((JsonObject rm) -> rm.get("start_time").getAsLong()).reversed());
        int from = Math.min(list.size(), r.num("next_cursor", 0)), to = Math.min(list.size(), from + r.num("count", PAGE));
        JsonArray page = new JsonArray();
        for (JsonObject room : list.subList(from, to)) page.add(course(room));
        return obj("has_more", to < list.size(), "next_cursor", String.valueOf(to), "list", page);
    }

    private void fillRoom(JsonObject room, Req r) {
        room.addProperty("title", r.get("title"));
        room.addProperty("media_type", r.num("media_type", 1));
        room.addProperty("max_users", r.num("max_users", 100));
        room.addProperty("start_time", Long.parseLong(r.get("start_time")));
        room.addProperty("end_time", Long.parseLong(r.get("end_time")));
        if (room.get("end_time").getAsLong() <= room.get("start_time").getAsLong()) throw new ApiError(ERR_PARAM, "结束时间须晚于开始时间");
    }

    private Object createRoom(Req r) {
        String id = String.valueOf(nextId++);
        JsonObject room = obj("room_id", id, "partner", r.session.partner, "teacher", r.session.account.get("mobile"),
                "third_play", r.num("third_play", 0));
        fillRoom(room, r);
        for (String key : new String[]{"student_code", "teacher_code", "admin_code"}) {
            room.addProperty(key, key.charAt(0) + Integer.toString(100000 + random.nextInt(900000)));
        }
        rooms().add(room);
        JsonObject course = course(room);
        return obj("room_id", id, "url", course.get("url"), "teacher_code", room.get("teacher_code"),
                "admin_code", room.get("admin_code"), "msg", course.get("msg"));
    }

    private Object share(JsonObject room) {
        String[] roles = {"share_student", "share_teacher", "share_admin"};
        String[] codes = {"student_code", "teacher_code", "admin_code"};
        JsonObject content = new JsonObject();
        for (int i = 0; i < roles.length; i++) {
            JsonObject share = obj("title", room.get("title"), "url", base + "page/room/" + str(room, "room_id") + "?role=" + i,
                    "content", date(room.get("start_time").getAsLong()) + " 开课，口令 " + str(room, codes[i]), "img", "");
            JsonObject platforms = new JsonObject();
            for (String key : new String[]{"share_weixin", "share_pyq", "share_qq", "share_qqzone", "share_link", "share_weibo", "share_sms"}) {
                platforms.add(key, share);
            }
            content.add(roles[i], platforms);
        }
        return obj("room_id", str(room, "room_id"), "share_content", content);
    }

    private Object enterInfo(Req r) {
        JsonObject room = room(r.get("room_id"));
        String userNumber = r.get("user_number");
        int role = r.num("user_role", 0);
        return obj("room_id", Long.parseLong(str(room, "room_id")), "user_name", r.opt("user_name", ""),
                "user_number", Long.parseLong(userNumber), "user_role", role, "user_avatar", "",
                "private_domain", partner(str(room, "partner")).get("private_domain"),
                "sign", md5(str(room, "room_id") + userNumber + role + salt));
    }

    private Object dailyCount(Req r) {
        String from = r.get("start_date"), to = r.get("end_date");
        Map<String, JsonObject> counts = new LinkedHashMap<>();
        for (JsonObject room : filter(rooms(), rm -> str(rm, "partner").equals(r.session.partner) && !rm.has("cancelled"))) {
            String day = date(room.get("start_time").getAsLong()).substring(0, 10);
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            JsonObject count = counts.computeIfAbsent(day, d -> obj("total_count", 0));
            count.addProperty("total_count", count.get("total_count").getAsInt() + 1);
        }
        return obj("date_count", counts);
    }

    private Object lessonPage(Req r, Predicate<JsonObject> test, int size) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject room : filter(rooms(), rm -> str(rm, "partner").equals(r.session.partner) && !rm.has("cancelled") && test.test(rm))) {
            lessons.add(lesson(room, accountParams(r.session.account, room)));
        }
        lessons.sort(Comparator.comparing(l -> str(l, "start_time")));
        return page(r, lessons, "list", size);
    }

    /** Enter params of the account in a room: its name and role, its role's join code (a course lesson: the course's). */
    private JsonObject accountParams(JsonObject account, JsonObject room) {
        int role = account.get("role").getAsInt();
        String[] keys = {"student_code", "teacher_code", "admin_code"};
        JsonObject course = find(data.getAsJsonArray("courses"), c -> str(c, "course_id").equals(str(room, "course_id")));
        String code = course != null ? str(course, "code") : str(room, keys[role < keys.length ? role : 0]);
        return enterParams(room, str(account, "name"), role, code);
    }

    private Object courseList(Req r) {
        int wanted = r.num("status", 2);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : filter(data.getAsJsonArray("courses"), c -> str(c, "partner").equals(r.session.partner))) {
            List<JsonObject> lessons = filter(rooms(), rm -> str(rm, "course_id").equals(str(c, "course_id")));
            lessons.sort(Comparator.comparingLong(rm -> rm.get("start_time").getAsLong()));
            List<JsonObject> active = filter(lessons, rm -> status(rm) != 3);
            if (lessons.isEmpty() || (active.isEmpty() ? 3 : 2) != wanted) continue;
            JsonObject first = lessons.get(0), last = lessons.get(lessons.size() - 1);
            JsonArray activeLessons = new JsonArray();
            for (JsonObject rm : active) activeLessons.add(lesson(rm, null));
            list.add(obj("course_id", c.get("course_id"), "title", c.get("title"), "course_type", 1,
                    "start_time", date(first.get("start_time").getAsLong()), "end_time", date(last.get("end_time").getAsLong()),
                    "start_time_ts", first.get("start_time"), "end_time_ts", last.get("end_time"), "playback_switch", 1,
                    "nearest_lesson_time", active.isEmpty() ? "" : date(active.get(0).get("start_time").getAsLong()),
                    "lesson_count", lessons.size(), "finished_count", lessons.size() - active.size(), "active_lesson", activeLessons));
        }
        return page(r, list, "course_list", 10);
    }

    // ---- playbacks

    private List<JsonObject> ownVideos(Req r, Predicate<JsonObject> test) {
        List<JsonObject> list = filter(videos(), v -> {
            JsonObject room = find(rooms(), rm -> str(rm, "room_id").equals(str(v, "room_id")));
            return str(room == null ? v : room, "partner").equals(r.session.partner) && test.test(v);
        });
        list.sort(Comparator.comparingLong((JsonObject v) -> v.get("date").getAsLong()).reversed());
        return list;
    }

    /** BJYPlaybackCourse of a video. */
    private JsonObject playback(JsonObject v) {
        String date = date(v.get("date").getAsLong());
        return obj("id", v.get("id"), "vid", v.get("id"), "room_id", Long.parseLong(str(v, "room_id")), "session_id", v.get("session_id"),
                "course_id", v.has("course_id") ? v.get("course_id") : 0, "title", v.get("title"), "length", v.get("length"),
                "upload_date", date.substring(0, 16), "total_size", v.get("size"), "publish_status", str(v, "publish_status").equals("0") ? 0 : 1,
                "player_token", md5(str(v, "id") + salt), "play_url", base + "page/playback/" + str(v, "id"), "status", 1);
    }

    private Object videoPage(Req r, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : ownVideos(r, test)) list.add(playback(v));
        return page(r, list, "list", PAGE);
    }

    private Object recent(Req r, boolean courses) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : ownVideos(r, v -> v.has("course_id") == courses)) list.add(playback(v));
        return obj("total", list.size(), "list", list.subList(0, Math.min(6, list.size())));
    }

    private static String day(JsonObject v) {
        return date(v.get("date").getAsLong()).substring(0, 10);
    }

    private static JsonObject listOf(Map<String, JsonObject> groups) {
        return obj("total", groups.size(), "list", new ArrayList<>(groups.values()));
    }

    /**
     * The partner's course playbacks that pass test, newest first, in groups by day or by course
     * (PlaybackItemEntity, PlaybackDailyClassEntity): each with its count and its playbacks.
     */
    private Map<String, JsonObject> coursePlaybacks(Req r, boolean byDay, Predicate<JsonObject> test) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject v : ownVideos(r, v -> v.has("course_id") && test.test(v))) {
            String id = str(v, "course_id");
            JsonObject group = groups.computeIfAbsent(byDay ? day(v) : id, key -> {
                JsonElement title = byDay ? new JsonPrimitive(key) : find(data.getAsJsonArray("courses"), c -> str(c, "course_id").equals(id)).get("title");
                return obj("title", title, "course_title", title, byDay ? "date" : "course_id", byDay ? key : v.get("course_id"),
                        "playback_total", 0, "playback_list", new JsonArray());
            });
            group.addProperty("playback_total", group.get("playback_total").getAsInt() + 1);
            JsonObject item = playback(v);
            item.addProperty("length", v.get("length").getAsInt() / 60 + "分钟");
            item.addProperty("create_time", day(v));
            item.add("lesson_id", v.get("room_id"));
            group.getAsJsonArray("playback_list").add(item);
        }
        return groups;
    }

    /** Courses with playbacks (BJYPlaybackCourseModel) or long-term rooms with playbacks (BJYPlaybackRoomModel). */
    private Object groups(Req r, boolean courses) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject v : ownVideos(r, v -> courses ? v.has("course_id") : longTerm(str(v, "room_id")))) {
            String id = str(v, courses ? "course_id" : "room_id");
            JsonObject group = groups.get(id);
            if (group == null) {
                JsonObject source = courses ? find(data.getAsJsonArray("courses"), c -> str(c, "course_id").equals(id)) : room(id);
                group = obj(courses ? "course_id" : "room_id", Long.parseLong(id), "id", Long.parseLong(id), "title", source.get("title"),
                        "upload_date", date(v.get("date").getAsLong()).substring(0, 16), "playback_count", 0, "total_size", 0);
                groups.put(id, group);
            }
            group.addProperty("playback_count", group.get("playback_count").getAsInt() + 1);
            group.addProperty("total_size", group.get("total_size").getAsDouble() + v.get("size").getAsDouble());
        }
        return page(r, new ArrayList<>(groups.values()), "list", PAGE);
    }

    /** PlaybackCourse rows: each single-room video, and one row per long-term room (or its sessions when roomId is given). */
    private Object playbackList(Req r, String roomId) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> longTermRows = new HashMap<>();
        for (JsonObject v : ownVideos(r, v -> !v.has("course_id") && (roomId == null || roomId.equals(str(v, "room_id"))))) {
            String room = str(v, "room_id");
            if (roomId == null && longTerm(room)) {
                JsonObject row = longTermRows.get(room);
                if (row == null) {
                    row = obj("id", room, "room_id", room, "name", room(room).get("title"), "is_long_term", true, "sub_class_count", 0,
                            "publish_status", 1, "create_time", date(v.get("date").getAsLong()));
                    longTermRows.put(room, row);
                    list.add(row);
                }
                row.addProperty("sub_class_count", row.get("sub_class_count").getAsInt() + 1);
                continue;
            }
            JsonObject p = playback(v);
            list.add(obj("id", str(v, "id"), "video_id", str(v, "id"), "room_id", room, "session_id", str(v, "session_id"),
                    "name", v.get("title"), "length", v.get("length"), "total_size", (long) (v.get("size").getAsDouble() * 1024 * 1024),
                    "is_long_term", false, "publish_status", p.get("publish_status"), "player_token", p.get("player_token"),
                    "share_url", p.get("play_url"), "create_time", date(v.get("date").getAsLong())));
        }
        return page(r, list, "list", 10);
    }

    // ---- upgrade and websocket

    private Object upgrade(Req r) {
        JsonObject app = data.getAsJsonObject("app");
        String version = r.get("version"), newest = str(app, "version");
        boolean hasUpdate = compareVersions(version, newest) < 0;
        return obj("has_update", hasUpdate ? 1 : 0, "is_force", hasUpdate && compareVersions(version, str(app, "min_version")) < 0 ? 1 : 0,
                "notice", app.get("notice"), "new_version", newest, "url", base + "apk/live-" + newest + ".apk");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private WebSocketListener roomInfoSocket() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                JsonObject request = new JsonParser().parse(text).getAsJsonObject();
                if (!"all_room_info_req".equals(str(request, "message_type"))) return;
                JsonArray list = new JsonArray();
                synchronized (ApiServer.this) {
                    for (JsonObject room : filter(rooms(), rm -> !rm.has("course_id") && !rm.has("cancelled"))) {
                        // user_count and enrollment are always 0 here, however many users are in
                        // the room.
                        list.add(obj("class_id", str(room, "room_id"), "class_name", room.get("title"), "teacher", room.get("teacher"),
                                "class_start_time", date(room.get("start_time").getAsLong()), "started", status(room) == 2,
                                "max_user_count", room.has("max_users") ? room.get("max_users") : 100, "user_count", 0, "enrollment", 0));
                    }
                }
                socket.send(obj("message_type", "all_room_info_res", "room_info_list", list).toString());
            }
        };
    }
}
