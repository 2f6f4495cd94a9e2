package com.dalrevex.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;

import java.util.HashMap;

/**
 * Contract held by PluginManager through setGbPluginIDispatcher. Unlike the C contract, it adds
 * login and takes a UnionPay for revenue.
 */
public interface GPluginIDispatcher {

    /**
     * 初始化application
     *
     * @param application
     */
    void initApplication(Application application, UnionEnv env, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks);

    /**
     * 初始化activity
     *
     * @param activity
     */
    void initActivity(Activity activity);

    /**
     * 登录
     *
     * @param activity
     * @param nonce
     * @param dispatcherSuccess
     */
    void login(Activity activity, String nonce, DispatcherSuccess<JsonObject> dispatcherSuccess);

    /**
     * 设置Unique id
     *
     * @param activity
     * @param uniqueId
     */
    void relationThirdId(Activity activity, String uniqueId);

    /**
     * 跟踪自定义事件
     *
     * @param context
     * @param eventType
     * @param params
     */
    void trackEvent(Context context, String eventType, HashMap<String, String> params);

    /**
     * 跟踪自定义事件
     *
     * @param context
     * @param eventType
     */
    void trackEvent(Context context, String eventType);

    /**
     * 跟踪注册事件
     *
     * @param context
     * @param unionUser
     */
    void trackRegisterEvent(Context context, UnionUser unionUser);

    /**
     * 跟踪支付事件
     *
     * @param context
     * @param unionPay
     */
    void trackRevenueEvent(Context context, UnionPay unionPay);

    /**
     * Lifecycle hooks come from the host Activity. This contract has no onDestroy.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * Only the Activity-result form exists here, with no permission-result overload.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
