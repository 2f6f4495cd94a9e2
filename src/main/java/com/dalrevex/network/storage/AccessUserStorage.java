/*
 * Keeps the logged-in UnionUser as one JSON string in a private SharedPreferences file. The token,
 * and with it whether auto-login is possible, is read back out of that string on every call.
 */
package com.dalrevex.network.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrevex.bean.UnionUser;
import com.google.gson.Gson;

/**
 * The logged-in user, kept as Gson JSON in SharedPreferences so it survives a restart.
 */
public class AccessUserStorage {
    private static final String PREFS_NAME = "union_access_user";
    private static final String KEY_USER = "AUTH_USER";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否存在可用于自动登录的 token
     */
    public static boolean exist(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static void clear(Context context) {
        // commit writes synchronously on the calling thread, so the next getAuthUser already sees
        // no user.
        prefs(context).edit().remove(KEY_USER).commit();
    }

    /**
     * @return the stored user, or null when none
     */
    public static UnionUser getAuthUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Unreadable JSON counts as no user, so getToken returns "" and exist returns false.
            return new Gson().fromJson(json, UnionUser.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setAuthUser(Context context, UnionUser unionUser) {
        // Replaces the whole stored user; a null user is written as the JSON text null, which
        // reads back as null.
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(unionUser)).commit();
    }

    public static String getToken(Context context) {
        UnionUser unionUser = getAuthUser(context);
        if (unionUser == null || unionUser.getToken() == null) {
            return "";
        }
        return unionUser.getToken();
    }
}
