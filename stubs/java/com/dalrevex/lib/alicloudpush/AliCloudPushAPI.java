/*
 * OPTIONAL MODULE: compile-time declaration of com.dalrevex.lib.alicloudpush.AliCloudPushAPI (Alibaba Cloud push messages), a module of this SDK that the game does not
 * package. Only the members the code calls, with empty bodies; the build deletes this class after compiling,
 * so Clazz.isDependency("com.dalrevex.lib.alicloudpush.AliCloudPushAPI") finds it absent at run time and none of these members runs.
 */
package com.dalrevex.lib.alicloudpush;

import android.app.Application;
import android.content.Context;

public class AliCloudPushAPI {
    private static final AliCloudPushAPI INSTANCE = new AliCloudPushAPI();

    public static AliCloudPushAPI getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Application application, boolean isDebug) {
    }
}
