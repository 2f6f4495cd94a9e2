/*
 * Stand-in for the SDK's own server (game server, sign-in and billing) that UNION_SERVER_URL points at: an in-process
 * HTTP server on 127.0.0.1 answering every {@code POST api/<method>} that UnionHttpApi makes with
 * {@code {code,message,data}}, plus the small pages, pictures and update file its answers link to. State (users,
 * tokens, SMS codes, orders, roles, play time) lives in memory; answers are computed from the requests. Orders stay
 * unpaid until a test calls {@link #payOrder}.
 */
package com.dalrevex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnionStubServer {

    /** One call seen by the server: its method name and JSON body. */
    public static final class Call {
        public final String name;
        public final JsonObject body;

        Call(String name, JsonObject body) {
            this.name = name;
            this.body = body;
        }

        @Override
        public String toString() {
            return name + " " + body;
        }
    }

    /** A user; the non-transient fields are the UnionUser JSON. */
    static final class User {
        String userId, userType, username, account, token;
        List<String> bindList = new ArrayList<>();
        boolean authentication;
        transient String password, phone = "", wechat, device, realName, idNumber;
        transient boolean customerSeen, vipSeen;
        transient long deleteTime;
        transient Map<String, JsonObject> roles = new LinkedHashMap<>();
    }

    static final class Order {
        String orderId, userId, skuId, amount, currency, payWay;
        long created, paidAt;
    }

    private static final Gson GSON = new Gson();
    private static final long ORDER_LIFETIME_MS = 30 * 60 * 1000L;
    private static final int REGRET_DAYS = 7;
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
    private static final String WX_APP_ID = "wx_demo_app";
    private static UnionStubServer running;

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> playedMinutes = new HashMap<>();
    private final List<Call> received = Collections.synchronizedList(new ArrayList<>());
    private int nextId = 100001;
    private int updateVersion, forceUpdateVersion;
    private String updateNotes = "";
    private boolean canPhoneLogin = true;

    public static synchronized UnionStubServer start(int port) {
        if (running == null) {
            running = new UnionStubServer(port);
        }
        return running;
    }

    private UnionStubServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        synchronized (UnionStubServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    public String baseUrl() {
        return base;
    }

    // ---- test hooks ----

    public List<Call> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public synchronized boolean payOrder(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paidAt != 0) {
            return false;
        }
        order.paidAt = System.currentTimeMillis();
        return true;
    }

    /** The newest order's id, null when there is none. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String orderId : orders.keySet()) {
            last = orderId;
        }
        return last;
    }

    /** Ends an order's lifetime now: unless paid, queryOrder then says expired. */
    public synchronized boolean expireOrder(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.created -= ORDER_LIFETIME_MS + 1;
        return true;
    }

    public synchronized String lastSmsCode(String phone, String type) {
        return smsCodes.get(phone + "|" + type);
    }

    public synchronized void setUpdate(int updateVersion, int forceUpdateVersion, String notes) {
        this.updateVersion = updateVersion;
        this.forceUpdateVersion = forceUpdateVersion;
        this.updateNotes = notes;
    }

    /** The config's canPhoneLogin from the next initConfig on (true at start). */
    public synchronized void setCanPhoneLogin(boolean canPhoneLogin) {
        this.canPhoneLogin = canPhoneLogin;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                JsonObject body = json(readAll(ex.getRequestBody()));
                received.add(new Call(path.substring(5), body));
                JsonObject answer;
                synchronized (this) {
                    answer = api(path.substring(5), body);
                }
                if (answer != null) {
                    send(ex, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith("/page/")) {
                byte[] page = page(path.substring(6), query);
                if (page != null) {
                    send(ex, "text/html; charset=utf-8", page);
                    return;
                }
            } else if (path.startsWith("/pic/") && path.endsWith(".png")) {
                send(ex, "image/png", png(path));
                return;
            } else if (path.startsWith("/download/")) {
                // The update file is 16 KiB from a Random seeded with the path's hash, so one path
                // always gives the same bytes, but those bytes form no zip and so no APK that
                // Android could install, despite the content type sent.
                byte[] file = new byte[16 * 1024];
                new Random(path.hashCode()).nextBytes(file);
                sendFile(ex, "application/vnd.android.package-archive", file);
                return;
            }
            ex.sendResponseHeaders(404, -1);
        } finally {
            ex.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends the file, or the part a "Range: bytes=from-[to]" header asks for (206 with Content-Range), as file hosts do. */
    private static void sendFile(HttpExchange ex, String type, byte[] bytes) throws IOException {
        // Only a single "bytes=from-[to]" range is read, e.g. bytes=100- gives 206 with
        // "Content-Range: bytes 100-16383/16384"; a suffix range such as bytes=-500 or a list of
        // ranges does not match and gets the whole file with 200, where HTTP servers send the last
        // 500 bytes or the listed parts.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (!range.matches()) {
            send(ex, type, bytes);
            return;
        }
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(range.group(2)), bytes.length - 1);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        ex.sendResponseHeaders(206, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, to - from + 1);
        }
    }

    // ---- API ----

    private static JsonObject reply(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static JsonObject ok(String message, Object data) {
        return reply(0, message, data);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** The answer to one API call, or null for an unknown method (404). */
    private JsonObject api(String method, JsonObject b) {
        switch (method) {
            case "initConfig":
                return ok("ok", obj("canPhoneLogin", canPhoneLogin, "teamOfServiceUrl", base + "page/service",
                        "privacyAgreementUrl", base + "page/privacy", "isGetPhonePermission", 0,
                        "customerServiceUrl", base + "page/customer"));
            case "updateApp":
                return ok("ok", obj("updateVersion", updateVersion, "forceUpdateVersion", forceUpdateVersion,
                        "updateMsg", updateNotes, "downloadUrl",
                        updateVersion == 0 && forceUpdateVersion == 0 ? "" : base + "download/update-" + Math.max(updateVersion, forceUpdateVersion) + ".apk"));
            case "integrationConfig":
                return ok("ok", obj("oaid_certificate", "-----BEGIN CERTIFICATE-----\n" + Base64.getEncoder().encodeToString(
                        (str(b, "app_id") + ":" + str(b, "media") + ":" + str(b, "type")).getBytes(StandardCharsets.UTF_8))
                        + "\n-----END CERTIFICATE-----"));
            case "heartBeat":
            case "sdkLog":
                return ok("ok", null);
            case "getRandomUserName":
                String name;
                do {
                    name = "dx" + (100000 + random.nextInt(900000));
                } while (findByLogin(name) != null);
                StringBuilder password = new StringBuilder();
                while (password.length() < 8) {
                    password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
                }
                return ok("ok", obj("username", name, "password", password.toString()));
            case "registerCommon":
                return registerCommon(str(b, "account"), str(b, "password"));
            case "thirdLogin":
                return thirdLogin(str(b, "login_type"), json(str(b, "credential")));
            case "visitor":
                User visitor = null;
                for (User u : users.values()) {
                    if (str(b, "device_id").equals(u.device)) {
                        visitor = u;
                    }
                }
                if (visitor == null) {
                    visitor = newUser("visitor", "", "", null);
                    visitor.username = "游客" + visitor.userId;
                    visitor.device = str(b, "device_id");
                }
                return login(visitor);
            case "sendSms":
                if (str(b, "phone").isEmpty()) {
                    return reply(1010, "请输入手机号", null);
                }
                smsCodes.put(str(b, "phone") + "|" + str(b, "sms_type"), String.format("%06d", random.nextInt(1000000)));
                return ok("验证码已发送", null);
            case "cnChangePassword":
                User owner = findByPhone(str(b, "phone"));
                if (!smsOk(str(b, "phone"), "change", str(b, "code"))) {
                    return reply(1011, "验证码错误", null);
                } else if (owner == null) {
                    return reply(1013, "该手机号未绑定账号", null);
                } else if (str(b, "password").isEmpty()) {
                    return reply(1005, "密码不能为空", null);
                }
                owner.password = str(b, "password");
                return ok("密码修改成功", null);
            case "queryOrder":
                Order order = orders.get(str(b, "order_id"));
                if (order == null) {
                    return reply(1017, "订单不存在", null);
                }
                String status = order.paidAt != 0 ? "paid"
                        : System.currentTimeMillis() - order.created > ORDER_LIFETIME_MS ? "expired" : "unpaid";
                return ok("ok", obj("orderId", order.orderId, "status", status, "skuId", order.skuId,
                        "skuDesc", order.skuId, "payWay", order.payWay, "amount", order.amount, "currency", order.currency));
            default:
                break;
        }
        User u = tokens.get(str(b, "token"));
        if (u == null) {
            return isUserMethod(method) ? reply(1004, "登录已失效，请重新登录", null) : null;
        }
        switch (method) {
            case "accessToken":
                return ok("登录成功", u);
            case "realName":
                if (str(b, "real_name").trim().isEmpty()) {
                    return reply(1007, "请输入真实姓名", null);
                } else if (str(b, "id_number").trim().isEmpty()) {
                    return reply(1007, "请输入身份证号码", null);
                } else if (age(str(b, "id_number")) < 0) {
                    return reply(1008, "身份证号码格式不正确", null);
                }
                u.realName = str(b, "real_name").trim();
                u.idNumber = str(b, "id_number").toUpperCase();
                u.authentication = true;
                return ok("实名认证成功", u);
            case "bindWechat":
                if (str(b, "code").isEmpty()) {
                    return reply(1003, "微信授权失败", null);
                }
                for (User other : users.values()) {
                    if (other != u && str(b, "code").equals(other.wechat)) {
                        return reply(1009, "该微信已绑定其他账号", null);
                    }
                }
                u.wechat = str(b, "code");
                addBind(u, "wechat");
                return ok("绑定成功", u);
            case "bindPhone":
                if (!smsOk(str(b, "phone"), "", str(b, "code"))) {
                    return reply(1011, "验证码错误", null);
                } else if (findByPhone(str(b, "phone")) != null && findByPhone(str(b, "phone")) != u) {
                    return reply(1009, "该手机号已绑定其他账号", null);
                }
                u.phone = str(b, "phone");
                u.account = u.account.isEmpty() ? u.phone : u.account;
                addBind(u, "phone");
                return ok("绑定成功", u);
            case "verifyPhoneCode":
                if (!str(b, "phone").equals(u.phone)) {
                    return reply(1012, "手机号与当前账号绑定的手机号不一致", null);
                } else if (!smsOk(u.phone, str(b, "sms_type"), str(b, "code"))) {
                    return reply(1011, "验证码错误", null);
                }
                return ok("验证成功", obj("phone", u.phone));
            case "changePhone":
                if (!smsOk(u.phone, "check_old", str(b, "old_code"))) {
                    return reply(1011, "原手机号验证码错误", null);
                } else if (!smsOk(str(b, "phone"), "change_bind", str(b, "code"))) {
                    return reply(1011, "验证码错误", null);
                } else if (findByPhone(str(b, "phone")) != null) {
                    return reply(1009, "该手机号已绑定其他账号", null);
                }
                u.phone = str(b, "phone");
                u.account = u.phone;
                return ok("换绑成功", obj("phone", u.phone));
            case "getBindingStatus":
                return ok("ok", obj("currentUser", isCurrentUser(u, str(b, "bind_type"), json(str(b, "bind_content")))));
            case "getCanDeleteAccount":
                return ok("ok", obj("regretTime", REGRET_DAYS, "deleteTime", u.deleteTime));
            case "postDeleteAccount":
                u.deleteTime = System.currentTimeMillis() / 1000 + REGRET_DAYS * 86400L;
                tokens.remove(u.token);
                return ok("注销申请已提交", obj("regretTime", REGRET_DAYS, "deleteTime", u.deleteTime));
            case "addictionReport":
                return addictionReport(u, b.has("duration") ? b.get("duration").getAsInt() : 0);
            case "createOrder":
                return createOrder(u, b);
            case "reportRole":
                JsonObject role = b.has("role") && b.get("role").isJsonObject() ? b.getAsJsonObject("role") : new JsonObject();
                u.roles.put(str(role, "unionServerId") + "|" + str(role, "unionRoleId"), role);
                return ok("ok", null);
            case "getRedDot":
                boolean hasVip = paidTotal(u, null).signum() > 0;
                return ok("ok", obj("hasCustomerRedDot", !u.customerSeen, "hasVip", hasVip, "hasVipRedDot", hasVip && !u.vipSeen));
            case "getUserCenterInfo":
                return ok("ok", userCenterInfo(u, str(b, "game_id")));
            default:
                return null;
        }
    }

    private static boolean isUserMethod(String method) {
        return List.of("accessToken", "realName", "bindWechat", "bindPhone", "verifyPhoneCode", "changePhone",
                "getBindingStatus", "getCanDeleteAccount", "postDeleteAccount", "addictionReport", "createOrder",
                "reportRole", "getRedDot", "getUserCenterInfo").contains(method);
    }

    /** A JSON object given as a string by the client; an empty object when it is empty or not an object. */
    private static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    // ---- users ----

    private User newUser(String type, String username, String account, String password) {
        User u = new User();
        u.userId = String.valueOf(nextId++);
        u.userType = type;
        u.username = username;
        u.account = account;
        u.password = password;
        users.put(u.userId, u);
        return u;
    }

    private JsonObject login(User u) {
        tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return ok("登录成功", u);
    }

    private static void addBind(User u, String way) {
        if (!u.bindList.contains(way)) {
            u.bindList.add(way);
        }
    }

    /** The user whose account, user name or phone is this login name. */
    private User findByLogin(String name) {
        for (User u : users.values()) {
            if (name.equals(u.account) || name.equals(u.username) || name.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User findByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject registerCommon(String account, String password) {
        if (account.isEmpty() || password.isEmpty()) {
            return reply(1005, "账号或密码不能为空", null);
        } else if (findByLogin(account) != null) {
            return reply(1006, "账号已存在", null);
        }
        User u = newUser("common", account, account, password);
        addBind(u, "common");
        return login(u);
    }

    private JsonObject thirdLogin(String type, JsonObject credential) {
        switch (type) {
            case "goat":
                User u = findByLogin(str(credential, "account"));
                if (str(credential, "account").isEmpty() || u == null) {
                    return reply(1002, "账号不存在", null);
                } else if (!str(credential, "password").equals(u.password)) {
                    return reply(1001, "密码错误", null);
                }
                return login(u);
            case "phone":
                String token = str(credential, "token");
                if (token.isEmpty()) {
                    return reply(1003, "一键登录失败，请使用其他方式登录", null);
                }
                // the one-key token stands for a phone number: the 11 digits in it, else a number made from it
                Matcher m = Pattern.compile("1\\d{10}").matcher(token);
                String phone = m.find() ? m.group() : String.format("138%08d", Math.abs(token.hashCode() % 100000000));
                User phoneUser = findByPhone(phone);
                if (phoneUser == null) {
                    phoneUser = newUser("phone", phone, phone, null);
                    phoneUser.phone = phone;
                    addBind(phoneUser, "phone");
                }
                return login(phoneUser);
            case "wechat":
                String code = str(credential, "code");
                if (code.isEmpty()) {
                    return reply(1003, "微信授权失败", null);
                }
                for (User w : users.values()) {
                    if (code.equals(w.wechat)) {
                        return login(w);
                    }
                }
                User wx = newUser("wechat", "", "", null);
                wx.username = "微信用户" + wx.userId;
                wx.wechat = code;
                addBind(wx, "wechat");
                return login(wx);
            default:
                return reply(1003, "不支持的登录方式", null);
        }
    }

    private boolean smsOk(String phone, String type, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone + "|" + type));
    }

    private boolean isCurrentUser(User u, String type, JsonObject c) {
        switch (type) {
            case "phone":
                return str(c, "phone").equals(u.phone) && smsOk(u.phone, "", str(c, "captcha"));
            case "common":
                return str(c, "uname").equals(u.username) && str(c, "password").equals(u.password);
            case "goat":
                return str(c, "account").equals(u.account) && str(c, "password").equals(u.password);
            case "wechat":
                return str(c, "code").equals(u.wechat);
            default:
                return false;
        }
    }

    /** Age in years from the birth date (yyyyMMdd, characters 7-14) of an 18-character ID number; -1 if invalid. */
    static int age(String idNumber) {
        if (!ID_NUMBER.matcher(idNumber).matches()) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- anti-addiction and pay ----

    /**
     * Adults play; minors under 8 are refused, others may play 60 minutes a day (reported durations add up): 2009
     * while more than 20 minutes are left, 2011 (play on, with the alert) for the last 20, 2008 once they are used.
     */
    private JsonObject addictionReport(User u, int duration) {
        if (!u.authentication) {
            return reply(2006, "您的账号尚未实名，根据国家相关规定，游戏用户需要进行实名认证。", null);
        }
        int age = age(u.idNumber);
        if (age >= 18) {
            return ok("ok", null);
        } else if (age < 8) {
            return reply(2012, "根据国家相关规定，未满8周岁的用户无法进行游戏。", null);
        }
        String key = u.userId + "|" + LocalDate.now();
        int played = playedMinutes.getOrDefault(key, 0) + duration;
        playedMinutes.put(key, played);
        if (played >= 60) {
            return reply(2008, "您今日的游戏时长已达上限，请注意休息。", null);
        }
        return reply(60 - played > 20 ? 2009 : 2011, "您是未成年用户，今日剩余游戏时长" + (60 - played) + "分钟。", null);
    }

    private BigDecimal paidTotal(User u, YearMonth month) {
        BigDecimal total = BigDecimal.ZERO;
        for (Order o : orders.values()) {
            if (o.userId.equals(u.userId) && o.paidAt != 0
                    && (month == null || YearMonth.from(Instant.ofEpochMilli(o.paidAt).atZone(ZoneId.systemDefault())).equals(month))) {
                total = total.add(new BigDecimal(o.amount));
            }
        }
        return total;
    }

    private JsonObject createOrder(User u, JsonObject b) {
        if (str(b, "sku_id").isEmpty()) {
            return reply(1014, "商品ID不能为空", null);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(b, "amount"));
        } catch (NumberFormatException e) {
            return reply(1015, "金额格式不正确", null);
        }
        if (!u.authentication) {
            return reply(2000, "根据国家相关规定，充值前需要完成实名认证。", null);
        }
        int age = age(u.idNumber);
        BigDecimal month = paidTotal(u, YearMonth.now()).add(amount);
        if (age < 8) {
            return reply(2001, "根据国家相关规定，未满8周岁的用户无法充值。", null);
        } else if (age < 16 && amount.compareTo(BigDecimal.valueOf(50)) > 0) {
            return reply(2002, "未满16周岁的用户单次充值不能超过50元。", null);
        } else if (age < 16 && month.compareTo(BigDecimal.valueOf(200)) > 0) {
            return reply(2003, "未满16周岁的用户每月累计充值不能超过200元。", null);
        } else if (age < 18 && amount.compareTo(BigDecimal.valueOf(100)) > 0) {
            return reply(2004, "未满18周岁的用户单次充值不能超过100元。", null);
        } else if (age < 18 && month.compareTo(BigDecimal.valueOf(400)) > 0) {
            return reply(2005, "未满18周岁的用户每月累计充值不能超过400元。", null);
        }
        Order o = new Order();
        o.orderId = "DX" + System.currentTimeMillis() + (orders.size() + 1);
        o.userId = u.userId;
        o.skuId = str(b, "sku_id");
        o.amount = str(b, "amount");
        o.currency = str(b, "currency");
        o.payWay = str(b, "pay_way");
        o.created = System.currentTimeMillis();
        Object payWayData;
        String nonce = Long.toHexString(random.nextLong());
        String time = String.valueOf(o.created / 1000);
        switch (o.payWay) {
            case "Wechat":
                String prepayId = "wx" + time + nonce;
                payWayData = obj("appId", WX_APP_ID, "partnerId", "1900000109", "prepayId", prepayId,
                        "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time,
                        "sign", sign(WX_APP_ID + "1900000109" + prepayId + nonce + time));
                break;
            case "cmb":
                payWayData = obj("userName", "gh_dalrevex_cmb", "path", "pages/pay/index?orderId=" + o.orderId);
                break;
            case "Alipay":
                String biz = obj("out_trade_no", o.orderId, "total_amount", o.amount, "subject", o.skuId,
                        "product_code", "QUICK_MSECURITY_PAY").toString();
                payWayData = "app_id=2021000000000001&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                        + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + time
                        + "&version=1.0&sign=" + sign(biz + time);
                break;
            case "Now":
                String now = "appId=1600000000000001&mhtOrderNo=" + o.orderId + "&mhtOrderName=" + o.skuId
                        + "&mhtOrderAmt=" + amount.movePointRight(2).intValue() + "&mhtCurrencyType=156"
                        + "&mhtOrderStartTime=" + time + "&mhtReserved=" + str(b, "custom_data");
                payWayData = now + "&mhtSignature=" + sign(now);
                break;
            case "NowCode":
                payWayData = obj("url", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(o.orderId)));
                break;
            default:
                return reply(1016, "不支持的支付方式", null);
        }
        orders.put(o.orderId, o);
        JsonObject data = obj("orderId", o.orderId, "amount", o.amount, "currency", o.currency,
                "custom_data", str(b, "custom_data"), "pay_way_data", payWayData);
        return ok("ok", data);
    }

    /**
     * Every pay string here (WeChat, Alipay, Now) is "signed" with the lowercase hex SHA-256 of a
     * fixed prefix plus the text, which is not the RSA signature that the Alipay string's
     * sign_type=RSA2 names, so the payment apps themselves could not verify it.
     */
    private static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(("stub-key" + text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- user centre, pages, pictures ----

    private JsonObject userCenterInfo(User u, String gameId) {
        List<JsonObject> tabs = new ArrayList<>();
        String[] codes = {"binding", "game_guide", "qq_group", "vip", "official_account", "customer", "setting", "switch_account"};
        String[] texts = {u.phone.isEmpty() ? "绑定手机" : "换绑手机", "游戏攻略", "QQ群", "VIP认证", "公众号", "客服", "设置", "切换账号"};
        for (int i = 0; i < codes.length; i++) {
            tabs.add(obj("icon", base + "pic/tab_" + codes[i] + ".png", "text", texts[i], "code", codes[i]));
        }
        List<JsonObject> articles = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            articles.add(obj("cover", base + "pic/article" + i + ".png", "title", PAGES.get("article" + i), "url", base + "page/article" + i));
        }
        return obj("weChatBind", u.wechat != null, "authStatus", u.authentication ? 1 : 0, "phone", u.phone,
                "vipUrl", base + "page/vip?token=" + u.token, "gameGuideUrl", base + "page/guide",
                "customerUrl", base + "page/customer", "qqGroupPic", base + "pic/qq_group.png",
                "officialAccountPic", base + "pic/official_account.png",
                "gameCircle", obj("icon", base + "pic/game_circle.png", "gameCode", gameId, "slogan", "和玩家一起聊聊游戏",
                        "sectionUrl", base + "page/circle"),
                "articlesList", articles, "tabList", tabs);
    }

    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        String[] pages = {"service", "用户协议", "privacy", "隐私政策", "customer", "客服中心", "vip", "VIP认证",
                "guide", "游戏攻略", "circle", "游戏圈", "article1", "新手入门指南", "article2", "版本更新公告"};
        for (int i = 0; i < pages.length; i += 2) {
            PAGES.put(pages[i], pages[i + 1]);
        }
    }

    /** A small HTML page; opening the customer or VIP page with a user's token clears that user's red dot. */
    private synchronized byte[] page(String name, String query) {
        String title = PAGES.get(name);
        if (title == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?:^|&)token=([^&]*)").matcher(query == null ? "" : query);
        User u = m.find() ? tokens.get(m.group(1)) : null;
        if (u != null && name.equals("customer")) {
            u.customerSeen = true;
        } else if (u != null && name.equals("vip")) {
            u.vipSeen = true;
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + title + "（" + base + "page/" + name + "）</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A 84x84 grey-scale PNG of 21x21 black and white squares drawn from the bits of the seed's hash. */
    static byte[] png(String seed) {
        try {
            byte[] bits = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            int size = 84;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    // The grid has 21*21 = 441 cells but the hash only 256 bits, so cells from 256
                    // on reuse bits (cell 300 reads bit 44, i.e. byte 5, bit 4); the picture
                    // carries no QR finder patterns or data, so unlike a real pay code a phone
                    // cannot scan it.
                    int bit = ((y / 4) * 21 + x / 4) % 256;
                    raw.write((bits[bit / 8] >> (bit % 8) & 1) == 1 ? 0 : 255);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 0)
                    .put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(out, "IHDR", ihdr.array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] head = ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array();
        CRC32 crc = new CRC32();
        crc.update(head, 4, 4);
        crc.update(data);
        out.write(head);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
