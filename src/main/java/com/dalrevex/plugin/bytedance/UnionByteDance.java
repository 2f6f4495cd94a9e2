/*
 * Wires the ByteDance AppLog and conversion SDK into the app and mirrors each reported event to
 * LogManager under "media_sdk_log". enable checks the required meta-data, initApplication loads a
 * native library, and init starts an OAID lookup from server config before starting the SDK. The
 * tracking methods forward to TrackEvent and then send a matching map with an event_name key.
 */
package com.dalrevex.plugin.bytedance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.google.gson.JsonObject;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.Cfg;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.plugin.bytedance.analytics.TrackEvent;

import java.math.BigDecimal;
import java.util.HashMap;

public class UnionByteDance {
    public static final String TAG = "plugin-toutiao";
    private static final String lib = "msaoaidsec";

    /**
     * Returns false and logs the missing key when TT_APP_ID or TT_CHANNEL is null or empty;
     * TT_APP_ID is checked first, so only one key is reported.
     */
    public static boolean enable(Context context) {
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TT_APP_ID"))) {
            Log.e(TAG, "TT_APP_ID不能为空");
            return false;
        }
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TT_CHANNEL"))) {
            Log.e(TAG, "TT_CHANNEL不能为空");
            return false;
        }
        return true;

    }

    public static void initApplication() {
        // System.loadLibrary throws UnsatisfiedLinkError if the library is not packaged for the
        // device's ABI.
        System.loadLibrary(lib);
    }

    /**
     * 初始化
     *
     * @param activity Activity
     * @param isDebug  是否是测试模式
     */
    public static void init(final Activity activity, final boolean isDebug) {
        // initSdk below is not tied to this callback's result, so the SDK starts even when the
        // config request fails.
        UnionHttpApi.integrationConfig(activity, "1", "toutiao", new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject jsonObject) {
                try {
                    // Gson's get returns null for a missing key, so getAsString then throws; that,
                    // like a JSON null value, lands in the catch and only logs.
                    if (jsonObject == null || TextUtils.isEmpty(jsonObject.get("oaid_certificate").getAsString())) {
                        return;
                    }
                    OaidHelper oaidHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                        @Override
                        public void onIdsValid(String oaid) {
                            // The OAID reported by the helper is stored through Device.setOaid.
                            Device.setOaid(oaid);
                        }

                    });
                    oaidHelper.getDeviceIds(activity, jsonObject.get("oaid_certificate").getAsString());
                } catch (Exception ignored) {
                    Log.e(TAG, "获取oaid_certificate失败");
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        initSdk(activity, isDebug);
    }

    private static void initSdk(final Activity activity, boolean isDebug) {
        final String ttAppId = MetaData.getInstance(activity).getValue("TT_APP_ID");
        final String ttChannel = MetaData.getInstance(activity).getValue("TT_CHANNEL");
        InitConfig config = new InitConfig(ttAppId, ttChannel);
        config.setUriConfig(0);
        Cfg cfg = ConfigStorage.getCfg();
        if (cfg != null) {
            // IMEI collection is on only when a stored config exists and its phone-permission flag
            // equals 1; a missing config or any other value turns it off.
            config.setImeiEnable(cfg.getIsGetPhonePermission() == 1);
        } else {
            config.setImeiEnable(false);
        }
        config.setAutoTrackEnabled(true);
        config.setLogEnable(isDebug);
        // Debug builds get SDK logging with encryption and compression off; non-debug builds get
        // the reverse.
        AppLog.setEncryptAndCompress(!isDebug);
        config.setEnablePlay(true);
        BDConvert.getInstance().init(activity, AppLog.getInstance());
        AppLog.init(activity, config, activity);
        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one; the toutiao_init log is sent 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("event_name", "toutiao_init");
                eventMap.put("tt_app_id", ttAppId);
                eventMap.put("tt_channel", ttChannel);
                LogManager.getInstance().sdkLog(activity, "media_sdk_log", eventMap);
            }
        }, 2000);
    }

    /**
     * 设置UniqueId
     *
     * @param uniqueId
     */
    public static void setUniqueId(String uniqueId) {
        AppLog.setUserUniqueID(uniqueId);
    }

    /**
     * 上报付费事件
     *
     * @param context
     * @param skuId
     * @param skuDesc
     * @param payWay
     * @param amount
     * @param currency
     */
    public static void trackRevenueEvent(Context context, String skuId, String skuDesc, String payWay, String amount, String currency) {
        try {
            BigDecimal bigDecimal = new BigDecimal(amount);
            // Rounds half-up to a whole number, e.g. "6.5" gives 7, "6.49" gives 6 and "-1.5"
            // gives -2; a null or non-numeric amount throws before anything is tracked.
            int toAmount = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            TrackEvent.getInstance().trackRevenueEvent(skuId, skuDesc, currency, toAmount, payWay);
            Log.d("trackRevenueEvent", amount + " -- " + toAmount);
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("event_name", "toutiao_purchase");
            eventMap.put("sku_id", skuId);
            eventMap.put("sku_desc", skuDesc);
            eventMap.put("pay_way", payWay);
            eventMap.put("amount", String.valueOf(toAmount));
            // Attaches AppLog's session, device and install ids to the mirrored purchase log.
            eventMap.put("toutiao_ssid", AppLog.getSsid());
            eventMap.put("toutiao_deviceid", AppLog.getDid());
            eventMap.put("toutiao_installid", AppLog.getIid());
            LogManager.getInstance().sdkLog(context, "media_sdk_log", eventMap);

        } catch (Exception e) {
            Log.e(TAG, "trackRevenueEvent金额转换失败：" + amount);
            e.printStackTrace();
        }
    }

    /**
     * 上报注册事件
     *
     * @param context
     * @param method
     */
    public static void trackRegisterEvent(Context context, String method) {
        // Unlike trackRevenueEvent, this has no try/catch, so exceptions reach the caller.
        TrackEvent.getInstance().trackRegisterEvent(method);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("event_name", "toutiao_register");
        eventMap.put("user_type", method);
        LogManager.getInstance().sdkLog(context, "media_sdk_log", eventMap);
    }

    /**
     * 创建角色
     *
     * @param context
     * @param roleId
     */
    public static void trackCreateRoleEvent(Context context, String roleId) {
        TrackEvent.getInstance().trackCreateRoleEvent(roleId);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("event_name", "toutiao_create_role");
        eventMap.put("role_id", roleId);
        LogManager.getInstance().sdkLog(context, "media_sdk_log", eventMap);
    }

    /**
     * 上报游戏事件
     *
     * @param event
     */
    public static void trackEvent(Context context, String event) {
        // Only forwards to TrackEvent; no mirrored log is sent, and context is unused.
        TrackEvent.getInstance().trackEvent(event);
    }

}
