/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.plugin.gdt.UnionGDT (Tencent GDT ad attribution), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.plugin.gdt.UnionGDT") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.plugin.gdt;

import android.app.Activity;
import android.content.Context;

public class UnionGDT {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Activity activity) {
    }

    public static void setUniqueId(String uniqueId) {
    }

    public static void trackRegisterEvent(Context context, String userType) {
    }

    public static void trackRevenueEvent(Context context, String amount, String skuDesc) {
    }

    public static void trackCreateRoleEvent(Context context, String roleName) {
    }

    public static void onResume(Activity activity) {
    }
}
