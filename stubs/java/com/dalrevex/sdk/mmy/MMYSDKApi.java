/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.sdk.mmy.MMYSDKApi (MMY channel payment), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.sdk.mmy.MMYSDKApi") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.sdk.mmy;

import android.app.Activity;

import com.dalrevex.bean.UnionPay;
import com.dalrevex.interfaces.Dispatcher;
import com.google.gson.JsonObject;

public class MMYSDKApi {
    private static final MMYSDKApi INSTANCE = new MMYSDKApi();

    public static MMYSDKApi getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity) {
    }

    public void goPay(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcher) {
    }
}
