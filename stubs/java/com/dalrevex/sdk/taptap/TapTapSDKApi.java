/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.sdk.taptap.TapTapSDKApi (TapTap login, update and tracking), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.sdk.taptap;

import android.app.Activity;
import android.content.Context;

import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.interfaces.DispatcherCallback;
import com.google.gson.JsonObject;

public class TapTapSDKApi {
    private static final TapTapSDKApi INSTANCE = new TapTapSDKApi();

    public static TapTapSDKApi getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context) {
        return false;
    }

    public void initSDK(Activity activity) {
    }

    public void updateGame(Activity activity) {
    }

    public void setUserId(String userId) {
    }

    public void setRole(UnionRole unionRole) {
    }

    public void logout() {
    }

    public void trackRevenueEvent(UnionPay unionPay, JsonObject order, String payWay) {
    }

    public void loginWithTapTap(Activity activity, DispatcherCallback<String> callback) {
    }
}
