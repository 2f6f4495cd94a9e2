/*
 * Stand-in for ByteDance's com.bytedance.applog.AppLog (outside code: the attribution SDK). It sends
 * nothing: each event given is logged and kept in EVENTS as {name, params JSON}. The device, install and
 * session ids are made from the app id, channel, Android id and user unique id ("" before init).
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final AppLog INSTANCE = new AppLog();

    /** Every event given, in order: {name, params as JSON text}. */
    public static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<String[]>());

    private static boolean encryptAndCompress = true;
    private static InitConfig config;
    private static String androidId = "";
    private static String userUniqueId;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = id == null ? "" : id;
        config = initConfig;
        Log.d(TAG, "init aid=" + initConfig.aid + " channel=" + initConfig.channel + " encrypt=" + encryptAndCompress);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.d(TAG, "setUserUniqueID " + id);
    }

    public static String getDid() {
        return config == null ? "" : uuid("did:" + androidId);
    }

    public static String getIid() {
        return config == null ? "" : uuid("iid:" + config.aid + ":" + config.channel + ":" + androidId);
    }

    public static String getSsid() {
        return config == null ? "" : uuid("ssid:" + config.aid + ":" + userUniqueId + ":" + androidId);
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        String json = params == null ? "{}" : params.toString();
        EVENTS.add(new String[]{event, json});
        Log.d(TAG, "onEventV3 " + event + " " + json);
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }
}
