/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.plugin.kuaishou.UnionKuaiShou (KuaiShou ad attribution), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.plugin.kuaishou.UnionKuaiShou") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;

public class UnionKuaiShou {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Activity activity, boolean isSandbox) {
    }

    public static void onAppActive(Activity activity) {
    }

    public static void trackRegisterEvent(Context context) {
    }

    public static void trackRevenueEvent(Context context, String amount) {
    }

    public static void trackCreateRoleEvent(Context context, String roleName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
