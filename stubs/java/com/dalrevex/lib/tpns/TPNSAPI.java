/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.lib.tpns.TPNSAPI (Tencent TPNS push messages), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.lib.tpns.TPNSAPI") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.lib.tpns;

import android.app.Activity;

public class TPNSAPI {
    private static final TPNSAPI INSTANCE = new TPNSAPI();

    public static TPNSAPI getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, boolean isSandbox) {
    }
}
