/*
 * Single entry point the game host calls for the SDK. Each method passes its arguments unchanged
 * to UnionApi.getInstance() and returns what that returns, so the class keeps no state beyond its
 * own instance. The one exception is setUnionListener, which hands the listener to
 * DispatcherManager instead. Calls such as showCs depend on the config that initActivity requests,
 * so initActivity should come before them.
 */
package com.dalrevex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.open.interfaces.UnionListener;

import java.util.HashMap;

/**
 * Facade for the game host: every call is handed on to UnionApi (and its base CnApiImpl).
 */
public class UnionSDK {

    /**
     * Written once under the class lock; volatile makes the fully built instance visible to
     * threads that read the field outside the lock.
     */
    private static volatile UnionSDK INSTANCE;

    private UnionSDK() {
    }

    /**
     * Double-checked locking: the unlocked check avoids synchronising after creation, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static UnionSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (UnionSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UnionSDK();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Set this before login or account calls, so the listener is already in DispatcherManager when
     * their events are delivered.
     */
    public void setUnionListener(UnionListener unionListener) {
        DispatcherManager.getInstance().setUnionListener(unionListener);
    }

    /**
     * In CnApiImpl's version, this sets the current activity in ContextManager, requests the
     * server config and initialises the plugins once the config is answered, without calling the
     * dispatcher.
     */
    public void initActivity(Activity activity, Dispatcher<None> dispatcher) {
        UnionApi.getInstance().initActivity(activity, dispatcher);
    }

    public String getPlatform(Activity activity) {
        return UnionApi.getInstance().getPlatform(activity);
    }

    public void quickLogin(Activity activity, Dispatcher<UnionUser> dispatcher) {
        UnionApi.getInstance().quickLogin(activity, dispatcher);
    }

    public void pay(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcher) {
        UnionApi.getInstance().pay(activity, unionPay, dispatcher);
    }

    public void logout(Activity activity, Dispatcher<None> dispatcher) {
        UnionApi.getInstance().logout(activity, dispatcher);
    }

    public void showAd(Activity activity, String identify, UnionRole unionRole, AdDisplayListener listener) {
        UnionApi.getInstance().showAd(activity, identify, unionRole, listener);
    }

    public void loadAd(Activity activity, String identify, UnionRole unionRole, AdLoadListener listener) {
        UnionApi.getInstance().loadAd(activity, identify, unionRole, listener);
    }

    public void openUrl(Activity activity, String url, UnionRole unionRole) {
        UnionApi.getInstance().openUrl(activity, url, unionRole);
    }

    /**
     * With CnApiImpl's version, this only logs an error until a config with a customer-service url
     * is in ConfigStorage.
     */
    public void showCs(Activity activity, UnionRole unionRole) {
        UnionApi.getInstance().showCs(activity, unionRole);
    }

    public void gameRole(Activity activity, UnionRole unionRole, HashMap<String, String> channelData) {
        UnionApi.getInstance().gameRole(activity, unionRole, channelData);
    }

    /**
     * In CnApiImpl's version, unknown keys come back as an empty string rather than null.
     */
    public String getSystemInfo(Activity activity, String key) {
        return UnionApi.getInstance().getSystemInfo(activity, key);
    }

    public String getSdkInfo(Activity activity, String name) {
        return UnionApi.getInstance().getSdkInfo(activity, name);
    }

    public void showChangeAccount(Activity activity, Dispatcher<UnionUser> dispatcher) {
        UnionApi.getInstance().showChangeAccount(activity, dispatcher);
    }

    /**
     * Takes an Activity, although the underlying call accepts any Context.
     */
    public void frozenAccount(Activity activity, String content, Dispatcher<None> dispatcher) {
        UnionApi.getInstance().frozenAccount(activity, content, dispatcher);
    }

    public void exitGame(Activity activity, Dispatcher<None> dispatcher) {
        UnionApi.getInstance().exitGame(activity, dispatcher);
    }

    public void trackEvent(Activity activity, String eventName) {
        UnionApi.getInstance().trackEvent(activity, eventName);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * CnApiImpl gives this, onNewIntent, onRestart, onConfigurationChanged and
     * onWindowFocusChanged empty bodies, so they reach neither the plugins nor the server unless
     * UnionApi overrides them.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        UnionApi.getInstance().onSaveInstanceState(activity, outState);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        UnionApi.getInstance().onNewIntent(activity, intent);
    }

    public void onDestroy(Activity activity) {
        UnionApi.getInstance().onDestroy(activity);
    }

    /**
     * onStart and onStop are likewise empty in CnApiImpl, while onResume, onPause and onDestroy
     * are forwarded to the plugin dispatcher there.
     */
    public void onStop(Activity activity) {
        UnionApi.getInstance().onStop(activity);
    }

    public void onStart(Activity activity) {
        UnionApi.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        UnionApi.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        UnionApi.getInstance().onResume(activity);
    }

    public void onRestart(Activity activity) {
        UnionApi.getInstance().onRestart(activity);
    }

    public void onBackPressed(Activity activity) {
        UnionApi.getInstance().onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        UnionApi.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        UnionApi.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        UnionApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Returns UnionApi's answer unchanged, so the host activity can return it from its own
     * onKeyDown.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return UnionApi.getInstance().onKeyDown(activity, keyCode, event);
    }
}
