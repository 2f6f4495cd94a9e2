/*
 * Wires the host's start-up hooks and the game's runtime calls to the plugin dispatcher that
 * channelAttachBaseContext places in PluginManager. channelOnCreate reads UNION_ENV and
 * initApplication registers the lifecycle callbacks. initActivity then sets the current activity,
 * asks for the server config and initialises the plugins for that activity only after the config
 * request is answered. Resume, pause, destroy, role, event and activity-result calls go to that
 * same dispatcher, logout and exitGame answer through DispatcherManager, and showCs reads the
 * config held in ConfigStorage, while the abstract account and pay calls are left to the subclass.
 */
package com.dalrevex.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.view.webview.DefaultWebViewDialog;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.plugin.PluginCallback;
import com.dalrevex.stub.ad.StubAdNetwork;

import java.util.HashMap;

/**
 * Base of UnionApi: the Application and Activity hooks, the plugin forwarding, and the game calls
 * UnionApi does not declare itself.
 */
public abstract class CnApiImpl {

    private static final String TAG = "CnApiImpl";

    /**
     * The abstract account, pay and key calls below are supplied by the subclass, and UnionSDK
     * reaches them through UnionApi.getInstance().
     */
    public abstract void setMediaPlatform(String mediaPlatform);

    public abstract void showChangeAccount(Activity activity, Dispatcher<UnionUser> callback);

    public abstract void showPlayMustRealNameAuth(Activity activity, Dispatcher<UnionUser> dispatcherCallback);

    public abstract void quickLogin(Activity activity, Dispatcher<UnionUser> dispatcherCallback);

    public abstract void pay(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcherCallback);

    public abstract void showUserCenter(Activity activity, UnionRole unionRole);

    public abstract void frozenAccount(Context context, String content, Dispatcher<None> dispatcher);

    public abstract void onBackPressed(Activity activity);

    public abstract boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * The plugin dispatcher is registered first, so every later plugin call finds it.
     */
    public void channelAttachBaseContext(Context context) {
        PluginManager.getInstance().setCnPluginIDispatcher(new PluginCallback());
    }

    /**
     * UnionEnv.of ignores case and maps a missing or unknown value to RELEASE. For example,
     * Sandbox gives SANDBOX, and an absent key also gives RELEASE.
     */
    public void channelOnCreate(Application application) {
        UnionEnv env = UnionEnv.of(MetaData.getInstance(application).getValue("UNION_ENV"));
        initApplication(application, env, new UnionActivityLifecycleCallbacks());
    }

    public void channelOnConfigurationChanged(Configuration newConfig) {
        // 插件接口没有对应的回调
    }

    public void channelOnTerminate() {
        // 插件接口没有对应的回调
    }

    public void initApplication(Application application, UnionEnv env, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
        // The callbacks are registered before the plugins are initialised, and the same instance
        // is handed to them. The plugin dispatcher used here is the one set in
        // channelAttachBaseContext, so that hook must run first.
        application.registerActivityLifecycleCallbacks(unionActivityLifecycleCallbacks);
        PluginManager.getInstance().getCnPluginIDispatcher().initApplication(application, env, unionActivityLifecycleCallbacks);
    }

    /**
     * Does not call the callback; UnionApi reports success itself. The plugins are initialised
     * once the config has been answered (UnionHttpApi stores it), whatever the answer.
     */
    public void initActivity(final Activity activity, Dispatcher<None> dispatcherCallback) {
        // Set before the config request so ContextManager holds this activity even if the
        // lifecycle callbacks have not recorded it yet.
        ContextManager.setActivity(activity);
        UnionHttpApi.initConfig(activity, new DispatcherCallback<Cfg>() {
            @Override
            public void onSuccess(String message, Cfg cfg) {
                PluginManager.getInstance().getCnPluginIDispatcher().initActivity(activity);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, "initConfig onFailure：" + code + "，" + message);
                PluginManager.getInstance().getCnPluginIDispatcher().initActivity(activity);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "initConfig onError");
                PluginManager.getInstance().getCnPluginIDispatcher().initActivity(activity);
            }
        });
    }

    public void gameRole(Activity activity, UnionRole unionRole, HashMap<String, String> channelData) {
        // The server report runs without waiting and only its success is logged. The plugins are
        // told about the role at once, whatever the report's outcome.
        UnionHttpApi.reportRole(activity, unionRole, new DispatcherSuccess<None>() {
            @Override
            public void onSuccess(String message, None data) {
                Log.d(TAG, "reportRole onSuccess");
            }
        });
        PluginManager.getInstance().getCnPluginIDispatcher().submitGameRole(activity, unionRole);
    }

    public void showFloatWindow(Activity activity) {
    }

    public void dismissFloatWindow(Activity activity) {
    }

    /**
     * Start and stop have no plugin call; of the activity hooks, only resume, pause and destroy
     * reach the plugin dispatcher.
     */
    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onResume(activity);
    }

    public void onPause(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onDestroy(activity);
    }

    /**
     * Clears the stored session, then reports success exactly once.
     */
    public void logout(Activity activity, Dispatcher<None> dispatcherCallback) {
        // Cleared before the success callback, so code reacting to the logout already finds no
        // stored session.
        AccessUserStorage.clear(activity);
        DispatcherManager.getInstance().onSuccess(dispatcherCallback, "注销成功", null);
    }

    public void exitGame(Activity activity, Dispatcher<None> dispatcherCallback) {
        // Only reports success with a null payload; no activity is finished here.
        DispatcherManager.getInstance().onSuccess(dispatcherCallback, "退出游戏", null);
    }

    public String getPlatform(Activity activity) {
        return UnionApi.getMediaPlatform();
    }

    public void showAd(Activity activity, String identify, UnionRole unionRole, AdDisplayListener listener) {
        // unionRole must not be null, since its ext is read and passed to the ad network along
        // with the slot identify.
        StubAdNetwork.show(activity, identify, unionRole.getUnionExt(), listener);
    }

    public void loadAd(Activity activity, String identify, UnionRole unionRole, AdLoadListener listener) {
        // The role is not passed on when loading.
        StubAdNetwork.load(activity, identify, listener);
    }

    /**
     * Opens the url in the SDK's web dialog.
     */
    public void openUrl(Activity activity, String url, UnionRole unionRole) {
        new DefaultWebViewDialog(activity, url).show();
    }

    /**
     * 客服页面，地址取自初始化时的配置
     */
    public void showCs(Activity activity, UnionRole unionRole) {
        // If no config is stored yet, or its url is empty, this logs and returns without telling
        // the caller or opening anything.
        Cfg cfg = ConfigStorage.getCfg();
        if (cfg == null || TextUtils.isEmpty(cfg.getCustomerServiceUrl())) {
            Log.e(TAG, "customerServiceUrl is empty");
            return;
        }
        // Goes through openUrl, so a subclass override of openUrl also applies here.
        openUrl(activity, cfg.getCustomerServiceUrl(), unionRole);
    }

    /**
     * Keys: brand, model, os_version, device_id, network (wifi, mobile, other or none). Unknown keys give "".
     */
    public String getSystemInfo(Activity activity, String key) {
        String value = null;
        // key must not be null, because a String switch throws on null. For example, network with
        // a connected Wi-Fi link gives wifi, no active network gives none, and imei matches no
        // case and gives an empty string.
        switch (key) {
            case "brand":
                value = Build.BRAND;
                break;
            case "model":
                value = Build.MODEL;
                break;
            case "os_version":
                value = Build.VERSION.RELEASE;
                break;
            case "device_id":
                // ANDROID_ID may come back null, which the final line turns into an empty string.
                value = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                break;
            case "network":
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                value = info == null || !info.isConnected() ? "none"
                        : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                        : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
                break;
        }
        return value == null ? "" : value;
    }

    /**
     * Names: version, platform, env. Unknown names give "".
     */
    public String getSdkInfo(Activity activity, String name) {
        String value = null;
        switch (name) {
            case "version":
                try {
                    // This is the versionName of the activity's own package; if the lookup throws,
                    // the trace is printed and an empty string is returned.
                    value = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "platform":
                value = UnionApi.getMediaPlatform();
                break;
            case "env":
                // Returns the raw meta-data text, not the UnionEnv mapping: with UNION_ENV set to
                // an unknown value such as test this returns test, while channelOnCreate treats
                // the same value as RELEASE.
                value = MetaData.getInstance(activity).getValue("UNION_ENV");
                break;
        }
        return value == null ? "" : value;
    }

    public void trackEvent(Activity activity, String eventName) {
        // Events go only to the plugin dispatcher, not to the server.
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, eventName);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwarded unchanged to the plugin dispatcher, with the same request and result codes.
        PluginManager.getInstance().getCnPluginIDispatcher().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PluginManager.getInstance().getCnPluginIDispatcher().onActivityResult(activity, requestCode, permissions, grantResults);
    }

    // The calls below have no counterpart in the plugin contract, so nothing takes them.

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRestart(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
