/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.plugin.tracking.UnionTracking (activation attribution (tracking)), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.plugin.tracking.UnionTracking") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.plugin.tracking;

import android.app.Application;
import android.content.Context;

public class UnionTracking {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Application application, boolean isDebug) {
    }

    public static void trackRegisterWithAccountIDEvent(Context context, String accountId) {
    }

    public static void trackLoginEvent(Context context, String accountId) {
    }

    public static void trackCreateOrderEvent(Context context, String productId, String orderId, String productName) {
    }

    public static void trackRevenueEvent(Context context, String orderId, String payWay, String currency, String amount) {
    }

    public static void trackExitSdkEvent(Context context) {
    }
}
