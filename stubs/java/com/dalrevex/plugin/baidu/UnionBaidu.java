/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.plugin.baidu.UnionBaidu (Baidu ad attribution), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.plugin.baidu.UnionBaidu") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.plugin.baidu;

import android.content.Context;

public class UnionBaidu {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context, boolean isDebug) {
    }

    public static void trackRegisterEvent(Context context) {
    }

    public static void trackRevenueEvent(Context context, String amount) {
    }

    public static void trackCreateRoleEvent(Context context) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
