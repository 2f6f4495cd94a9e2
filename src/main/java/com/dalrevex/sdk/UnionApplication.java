/*
 * Application subclass that forwards each lifecycle hook to UnionApi's channel methods, always
 * after the superclass call. MultiDex is installed before the channel attach runs.
 */
package com.dalrevex.sdk;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class UnionApplication extends SDKChannelApplication {

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed before channelAttachBaseContext so that classes stored in secondary dex files
        // can be loaded during that call.
        MultiDex.install(this);
        UnionApi.getInstance().channelAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UnionApi.getInstance().channelOnCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnionApi.getInstance().channelOnConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UnionApi.getInstance().channelOnTerminate();
    }
}
