/*
 * Sends every SDK server call as a JSON POST to a URL built from the UNION_SERVER_URL metadata,
 * "api/" and the method name. Each public method builds only its own fields and hands them to
 * post, which adds the app, game, device and token fields on the caller's thread, runs the HTTP
 * request on one shared worker thread and parses the {code,message,data} answer there. Results
 * return on the main thread through DispatcherManager: onFailure for a non-zero code, onError for
 * any exception, and onSuccess otherwise, with UnionUser and Cfg results stored first.
 */
package com.dalrevex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.None;
import com.dalrevex.bean.RedDotInfo;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.bean.UserCenterInfo;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.request.BindStatus;
import com.dalrevex.network.request.CanDeleteAccount;
import com.dalrevex.network.request.RegisterInfoBody;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's server calls: each one POSTs a JSON body to {@code <UNION_SERVER_URL>api/<method>} off the main thread
 * and answers {@code {code,message,data}} on the main thread through DispatcherManager.
 */
public class UnionHttpApi {

    private static final String TAG = "UnionHttpApi";
    /**
     * One default Gson serves all requests, so JSON keys must match bean field names exactly, and
     * null fields are left out when serializing.
     */
    private static final Gson GSON = new Gson();
    /**
     * A single worker runs requests one at a time in submission order, so a slow call delays every
     * call queued after it; the daemon flag keeps the thread from holding the process open.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });
    private static Handler mainHandler;

    public static void initConfig(Context ctx, Dispatcher<Cfg> d) {
        // A Cfg answer is saved through ConfigStorage inside post before d is called.
        post(ctx, "initConfig", new JsonObject(), Cfg.class, d);
    }

    public static void accessToken(Context ctx, Dispatcher<UnionUser> d) {
        // The body is empty here: post adds the stored token, and a UnionUser answer then replaces
        // the stored user.
        post(ctx, "accessToken", new JsonObject(), UnionUser.class, d);
    }

    public static void thirdLogin(Context ctx, String loginType, String credential, Dispatcher<UnionUser> d) {
        post(ctx, "thirdLogin", params("login_type", loginType, "credential", credential), UnionUser.class, d);
    }

    public static void getRandomUserName(Context ctx, Dispatcher<RegisterInfoBody> d) {
        post(ctx, "getRandomUserName", new JsonObject(), RegisterInfoBody.class, d);
    }

    public static void registerCommon(Context ctx, String account, String password, Dispatcher<UnionUser> d) {
        post(ctx, "registerCommon", params("account", account, "password", password), UnionUser.class, d);
    }

    public static void visitor(Context ctx, Dispatcher<UnionUser> d) {
        post(ctx, "visitor", new JsonObject(), UnionUser.class, d);
    }

    public static void realName(Context ctx, String realName, String idNumber, Dispatcher<UnionUser> d) {
        post(ctx, "realName", params("real_name", realName, "id_number", idNumber), UnionUser.class, d);
    }

    public static void bindWechat(Context ctx, String code, Dispatcher<UnionUser> d) {
        post(ctx, "bindWechat", params("code", code), UnionUser.class, d);
    }

    public static void sendSms(Context ctx, String region, String phone, String smsType, Dispatcher<None> d) {
        post(ctx, "sendSms", params("region", region, "phone", phone, "sms_type", smsType), None.class, d);
    }

    public static void bindPhone(Context ctx, String region, String phone, String code, Dispatcher<UnionUser> d) {
        post(ctx, "bindPhone", params("region", region, "phone", phone, "code", code), UnionUser.class, d);
    }

    public static void verifyPhoneCode(Context ctx, String phone, String code, String smsType, Dispatcher<JsonObject> d) {
        post(ctx, "verifyPhoneCode", params("phone", phone, "code", code, "sms_type", smsType), JsonObject.class, d);
    }

    public static void changePhone(Context ctx, String region, String phone, String code, String oldCode, Dispatcher<JsonObject> d) {
        post(ctx, "changePhone", params("region", region, "phone", phone, "code", code, "old_code", oldCode), JsonObject.class, d);
    }

    public static void cnChangePassword(Context ctx, String phone, String password, String code, Dispatcher<None> d) {
        post(ctx, "cnChangePassword", params("phone", phone, "password", password, "code", code), None.class, d);
    }

    public static void getBindingStatus(Context ctx, String bindType, String bindContent, Dispatcher<BindStatus> d) {
        post(ctx, "getBindingStatus", params("bind_type", bindType, "bind_content", bindContent), BindStatus.class, d);
    }

    public static void getCanDeleteAccount(Context ctx, Dispatcher<CanDeleteAccount> d) {
        post(ctx, "getCanDeleteAccount", new JsonObject(), CanDeleteAccount.class, d);
    }

    public static void postDeleteAccount(Context ctx, Dispatcher<CanDeleteAccount> d) {
        post(ctx, "postDeleteAccount", new JsonObject(), CanDeleteAccount.class, d);
    }

    public static void addictionReport(Context ctx, int duration, Dispatcher<JsonObject> d) {
        JsonObject p = new JsonObject();
        // Added as a JSON number, unlike the string-only fields that params builds.
        p.addProperty("duration", duration);
        post(ctx, "addictionReport", p, JsonObject.class, d);
    }

    public static void createOrder(Context ctx, String skuId, String amount, String currency, String serverId,
                                   String serverName, String roleId, String roleName, String cpOrderId, String ext,
                                   String payWay, String customData, Dispatcher<JsonObject> d) {
        // Eleven values go in as strings, and any null argument becomes a JSON null entry.
        post(ctx, "createOrder", params("sku_id", skuId, "amount", amount, "currency", currency,
                "server_id", serverId, "server_name", serverName, "role_id", roleId, "role_name", roleName,
                "cp_order_id", cpOrderId, "ext", ext, "pay_way", payWay, "custom_data", customData), JsonObject.class, d);
    }

    public static void queryOrder(Context ctx, String orderId, Dispatcher<JsonObject> d) {
        post(ctx, "queryOrder", params("order_id", orderId), JsonObject.class, d);
    }

    public static void getRedDot(Context ctx, String serverId, String roleId, Dispatcher<RedDotInfo> d) {
        post(ctx, "getRedDot", params("server_id", serverId, "role_id", roleId), RedDotInfo.class, d);
    }

    public static void getUserCenterInfo(Context ctx, Dispatcher<UserCenterInfo> d) {
        post(ctx, "getUserCenterInfo", new JsonObject(), UserCenterInfo.class, d);
    }

    public static void reportRole(Context ctx, UnionRole role, Dispatcher<None> d) {
        JsonObject p = new JsonObject();
        // Gson nests the role under "role" with its Java field names as keys; unset string fields
        // are left out and unset numbers are sent as 0.
        p.add("role", GSON.toJsonTree(role));
        post(ctx, "reportRole", p, None.class, d);
    }

    public static void integrationConfig(Context ctx, String type, String media, Dispatcher<JsonObject> d) {
        post(ctx, "integrationConfig", params("type", type, "media", media), JsonObject.class, d);
    }

    public static void updateApp(Context ctx, Dispatcher<JsonObject> d) {
        post(ctx, "updateApp", new JsonObject(), JsonObject.class, d);
    }

    public static void heartBeat(Context ctx, Dispatcher<None> d) {
        post(ctx, "heartBeat", new JsonObject(), None.class, d);
    }

    public static void sdkLog(Context ctx, String eventType, HashMap<String, String> extra, Dispatcher<None> d) {
        JsonObject p = params("event_type", eventType);
        // The map becomes a nested JSON object of string values; a null map becomes JSON null.
        p.add("extra", GSON.toJsonTree(extra));
        post(ctx, "sdkLog", p, None.class, d);
    }

    /**
     * Takes alternating keys and values, so the count must be even: an odd count throws
     * ArrayIndexOutOfBoundsException at the last key. For example, params("phone", "p", "code",
     * "c") gives {"phone":"p","code":"c"}, and a repeated key keeps its last value.
     */
    private static JsonObject params(String... keyValues) {
        JsonObject p = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return p;
    }

    /**
     * Adds the common parameters, runs the request on the worker thread and answers on the main thread. A returned
     * UnionUser is saved as the logged-in user and a returned Cfg as the SDK config before the callback runs.
     */
    private static <T> void post(final Context ctx, final String method, final JsonObject body, final Class<T> type,
                                 final Dispatcher<T> dispatcher) {
        // Everything up to execute runs on the caller's thread, so ctx must be usable there. The
        // common fields are written into the caller's body after its own fields, so a method field
        // with the same name, such as token, would be replaced.
        MetaData metaData = MetaData.getInstance(ctx);
        // Either device id may be null; a null one is sent as an empty string.
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = Device.getOaid();
        body.addProperty("app_id", metaData.getValue("UNION_APP_ID"));
        body.addProperty("game_id", metaData.getValue("UNION_GAME_ID"));
        body.addProperty("device_id", androidId == null ? "" : androidId);
        body.addProperty("oaid", oaid == null ? "" : oaid);
        body.addProperty("platform", "android");
        // Becomes "" when no user is stored, so calls made before login go out with an empty
        // token.
        body.addProperty("token", AccessUserStorage.getToken(ctx));
        // The base value is joined without a separator, so it must end in "/": a base of "X/"
        // gives "X/api/visitor", while "X" would give "Xapi/visitor".
        final String url = metaData.getValue("UNION_SERVER_URL") + "api/" + method;
        final Handler main = mainHandler();
        EXECUTOR.execute(() -> {
            try {
                // A body that is not a JSON object throws here and ends in onError.
                JsonObject answer = JsonParser.parseString(request(url, body.toString())).getAsJsonObject();
                // A missing "code" key makes get return null, and the resulting exception is also
                // reported through onError.
                final int code = answer.get("code").getAsInt();
                final String message = answer.has("message") && !answer.get("message").isJsonNull()
                        ? answer.get("message").getAsString() : "";
                JsonElement data = answer.get("data");
                // Absent or JSON-null data gives a null result; data that does not fit the type
                // throws and goes to onError. Parsing stays on the worker thread, so the main
                // thread only delivers the result.
                final T result = data == null || data.isJsonNull() ? null : GSON.fromJson(data, type);
                Log.d(TAG, method + " -> " + code + " " + message);
                main.post(() -> {
                    // Zero is the only success code. Any other value goes to onFailure with the
                    // server's message, and nothing is stored.
                    if (code != 0) {
                        DispatcherManager.getInstance().onFailure(dispatcher, code, message);
                        return;
                    }
                    // The instanceof checks also skip storage for a null result. Storing before
                    // onSuccess lets the callback read the new token or config at once; this
                    // covers every call typed UnionUser, such as visitor or bindPhone.
                    if (result instanceof UnionUser) {
                        AccessUserStorage.setAuthUser(ctx, (UnionUser) result);
                    } else if (result instanceof Cfg) {
                        ConfigStorage.setCfg((Cfg) result);
                    }
                    DispatcherManager.getInstance().onSuccess(dispatcher, message, result);
                });
            } catch (final Exception e) {
                // Catches transport, HTTP status, parse and conversion failures alike; the
                // callback can tell them apart only by the exception itself.
                Log.d(TAG, method + " failed: " + e);
                main.post(() -> DispatcherManager.getInstance().onError(dispatcher, e));
            }
        });
    }

    /**
     * Synchronized because post may be called from several threads, and all of them must share a
     * single handler.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Allows 15 seconds for connecting and 15 for each read, so a silent server fails
            // instead of holding the single worker indefinitely.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, throws without reading the
            // body, so the server's error text never reaches the caller.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                // Decodes the body as UTF-8 only after all bytes are in, so a multi-byte character
                // split across chunks stays intact.
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and after every throw above, releasing the connection.
            conn.disconnect();
        }
    }
}
