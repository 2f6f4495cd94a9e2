/*
 * Declares the operations a region-specific plugin provides to the host: application and activity
 * setup, custom, register, login, revenue, order and role tracking, forwarding of activity
 * lifecycle and result callbacks, and setting a unique id.
 */
package com.dalrevex.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;

import java.util.HashMap;

public interface CPluginIDispatcher {
    void initApplication(Application application, UnionEnv env, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks);

    void initActivity(Activity activity);

    void trackEvent(Context context, String eventName);

    void trackEvent(Context context, String eventName, HashMap<String, String> eventMap);

    void trackRegisterEvent(Context context, UnionUser unionUser);

    void trackLoginEvent(Context context, UnionUser unionUser);

    /**
     * Revenue receives an order-query bean plus a separate string map of extra data, not a plain
     * amount.
     */
    void trackRevenueEvent(Context context, QueryOrderByMedia queryOrderByMedia, HashMap<String, String> unionExtraDataMap);

    /**
     * The order amount arrives as a String, so implementations do their own numeric parsing.
     */
    void trackCreateOrderEvent(Context context, String gameOrderId, String amount, String productId);

    void submitGameRole(Context context, UnionRole unionRole);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * This overload carries permission-request results (request code, permission names, grant
     * results) rather than an activity-result Intent.
     */
    void onActivityResult(Context context, int requestCode, String[] permissions, int[] grantResults);

    void setUniqueId(Activity activity, String uniqueId);
}
