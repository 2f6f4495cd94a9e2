/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.plugin.gism.UnionGism (UC Gism ad attribution), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.plugin.gism.UnionGism") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.plugin.gism;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class UnionGism {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Application application, boolean isDebug) {
    }

    public static void onAppActive(Activity activity) {
    }

    public static void trackRegisterEvent(Context context, String userType) {
    }

    public static void trackRevenueEvent(Context context, String amount, String skuDesc, String payWay, String currency) {
    }

    public static void trackCreateRoleEvent(Context context) {
    }

    public static void onExit() {
    }
}
