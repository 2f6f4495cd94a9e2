/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.lib.jpush.JPushAPI (JPush push messages), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.lib.jpush.JPushAPI") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.lib.jpush;

import android.app.Activity;
import android.content.Context;

public class JPushAPI {
    private static final JPushAPI INSTANCE = new JPushAPI();

    public static JPushAPI getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Activity activity, boolean isSandbox) {
    }
}
