/*
 * Implements the shared SDK API on top of CnApiImpl. initActivity stores the activity, starts the
 * WeChat, payment, one-tap phone login, TapTap, MMY and X5 web components, reports success to the
 * caller, and two seconds later checks for an app update. Login entry points converge on
 * startLogin, which opens the ShanYan one-tap page when allowed and otherwise the LoginFgt screen.
 * Pay, login, real-name and frozen-account flows park their result callbacks in CallbackManager
 * before opening a UnionActivity screen. Static fields hold state that these flows and the
 * activity lifecycle hooks share: the current activity, the login and switch-account flags, the
 * red-dot flag, the floating view position and the count of started activities.
 */
package com.dalrevex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.QbSdk;
import com.dalrevex.base.cache.ConstData;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.HeartBeatCDTManager;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.None;
import com.dalrevex.bean.RedDotInfo;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.UnionWsApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.open.interfaces.CnApiImpl;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.bean.UpdateApp;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ipaynow.UnionIPayNow;
import com.dalrevex.sdk.lib.floatingview.FloatingView;
import com.dalrevex.sdk.mmy.MMYSDKApi;
import com.dalrevex.sdk.taptap.TapTapSDKApi;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.ui.UnionStandardActivity;
import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.callback.LoginCallback;
import com.dalrevex.sdk.ui.login.shanyan.callback.ShanYanCallback;
import com.dalrevex.sdk.ui.usercenter.UserCenterActivity;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;
import com.dalrevex.sdk.wxapi.WxApi;

import java.util.HashMap;

/**
 * 共用API
 */
public class UnionApi extends CnApiImpl {

    /**
     * startLogin and doNormalLogin read this instead of taking an activity parameter, so
     * initActivity must have run before any login starts.
     */
    public static Activity mActivity;
    private static final String TAG = "GApi";

    @Override
    public void setMediaPlatform(String mediaPlatform) {
        // A non-empty value set here takes precedence over the dependency probe in
        // getMediaPlatform, because the probe runs only while the field is empty.
        UnionApi.mediaPlatform = mediaPlatform;
    }

    private static String mediaPlatform = "";

    /**
     * Resolves the platform lazily and caches it. When nothing is set, the plugin classes are
     * checked in a fixed order and the first match wins; for example, if both the ByteDance and
     * GDT plugin classes are dependencies, the result is "toutiao". If none match, the empty
     * string is returned and the probe runs again on the next call. onDestroy clears the cached
     * value.
     */
    public static String getMediaPlatform() {
        if (TextUtils.isEmpty(mediaPlatform)) {
            if (Clazz.isDependency("com.dalrevex.plugin.bytedance.UnionByteDance")) {//头条投放
                mediaPlatform = MediaPlatform.PLATFORM_TOUTIAO;
            } else if (Clazz.isDependency("com.dalrevex.plugin.gdt.UnionGDT")) {//腾讯投放
                mediaPlatform = MediaPlatform.PLATFORM_GDT;
            } else if (Clazz.isDependency("com.dalrevex.plugin.baidu.UnionBaidu")) {//百度投放
                mediaPlatform = MediaPlatform.PLATFORM_BAIDU;
            } else if (Clazz.isDependency("com.dalrevex.plugin.kuaishou.UnionKuaiShou")) {//快手投放
                mediaPlatform = MediaPlatform.PLATFORM_KUAISHOU;
            } else if (Clazz.isDependency("com.dalrevex.plugin.gism.UnionGism")) {//gism投放
                mediaPlatform = MediaPlatform.PLATFORM_UC;
            } else if (Clazz.isDependency("com.dalrevex.plugin.tracking.UnionTracking")) {//激活归因
                mediaPlatform = MediaPlatform.PLATFORM_CLOUD;
            }
        }
        return mediaPlatform;
    }

    /**
     * 闪验SDK初始化是否成功（决定是否可用手机号一键登录）
     */
    public static boolean getPhoneInfoState = true;

    /**
     * 登录状态
     */
    public static boolean IS_LOGIN_STATE = false;

    /**
     * Counts activities that have started but not yet stopped. onStart increments it and onStop
     * decrements it; reaching zero marks the app as gone to the background. onDestroy resets it to
     * zero.
     */
    private static int activityActive = 0;

    private UnionApi() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the class lock stops two
     * threads that both passed the first check from each constructing one.
     */
    public static UnionApi getInstance() {
        if (INSTANCE == null) {
            synchronized (UnionApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UnionApi();
                }
            }
        }
        return INSTANCE;
    }

    private static UnionApi INSTANCE;

    @Override
    public void initApplication(Application application, UnionEnv env, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
        super.initApplication(application, env, unionActivityLifecycleCallbacks);
    }

    @Override
    public void initActivity(final Activity activity, final Dispatcher<None> dispatcherCallback) {
        super.initActivity(activity, dispatcherCallback);
        // Stored right after the superclass init, so later login calls can use it.
        mActivity = activity;
        WxApi.getInstance().init(activity);
        if (iPayNowEnable()) {
            UnionIPayNow.getInstance().init(activity);
        }

        // One-tap login is initialised only when ShanYan is enabled. The debug flag passed is true
        // when the UNION_ENV metadata equals "sandbox" or "feature", ignoring case. The outcome is
        // written to getPhoneInfoState, which startLogin checks before offering one-tap login.
        if (ShanYanSDKApi.getInstance().enable(activity)) {
            String env = MetaData.getInstance(activity).getValue("UNION_ENV");
            ShanYanSDKApi.getInstance().initSDK(activity,
                    env.equalsIgnoreCase("sandbox") || env.equalsIgnoreCase("feature"),
                    new ShanYanCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            getPhoneInfoState = true;
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            getPhoneInfoState = false;
                        }

                        // An error leaves getPhoneInfoState at its previous value, which is true
                        // by default.
                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }

        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") &&
                TapTapSDKApi.getInstance().enable(activity)) {
            // TapTap initialisation is posted to the UI thread. The log line after this block can
            // therefore print before TapTap init has actually run.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "调用 TapTap 初始化");
                    TapTapSDKApi.getInstance().initSDK(activity);
                }
            });
        }
        if (Clazz.isDependency("com.dalrevex.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().initSDK(activity);
        }
        Log.d(TAG, "调用 TapTap 初始化后");

        // The X5 (Tencent TBS) settings map is built and applied before initX5Environment is
        // called. This allows downloads without Wi-Fi and turns on the speedy class loader and the
        // dex loader service.
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(activity.getApplicationContext(), null);

        QueryOrderManager.getInstance().verifyLocalOrders();

        // Success is reported synchronously, before the delayed update check, so the caller does
        // not wait for that network request.
        DispatcherManager.getInstance().onSuccess(dispatcherCallback, "初始化成功", null);
        Log.d(TAG, "初始化成功");

        // new Handler() binds to the calling thread's Looper. The update request is sent 2000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //检查版本更新
                UnionHttpApi.updateApp(activity, new DispatcherCallback<JsonObject>() {
                    @Override
                    public void onSuccess(String msg, JsonObject obj) {
                        // A parse failure is logged and handled the same as an empty response: no
                        // update is offered.
                        UpdateApp updateApp = null;
                        try {
                            updateApp = new Gson().fromJson(obj, UpdateApp.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "检查版本更新数据异常");
                        }
                        if (updateApp == null) {
                            return;
                        }
                        int versionCode = Device.getVersionCode(activity);
                        // An update is offered when the installed versionCode is below either
                        // threshold. For example, versionCode 5 with forceUpdateVersion 4 and
                        // updateVersion 6 triggers it (5 < 6), while versionCode 6 with the same
                        // thresholds does not.
                        if (versionCode < updateApp.getForceUpdateVersion() ||
                                versionCode < updateApp.getUpdateVersion()) {
                            //开启更新检查
                            if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") &&
                                    TapTapSDKApi.getInstance().enable(activity)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "调用 TapTap updateGame");
                                        TapTapSDKApi.getInstance().updateGame(activity);
                                    }
                                });
                            } else {
                                //跳转到展示页面
                                Intent intent = new Intent(activity, UnionStandardActivity.class);
                                intent.putExtra("UiMode", "UpdateAppFgt");
                                intent.putExtra("UnionUpdate", updateApp);
                                activity.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d(TAG, "检查版本更新onFailure：" + code + "，" + msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        // The exception may arrive as null, so it is checked before its message is
                        // read.
                        if (e != null) {
                            Log.d(TAG, "检查版本更新onError：" + e.getMessage());
                        }
                    }
                });
            }
        }, 2000L);
    }

    /**
     * 切换账号
     *
     * @param activity
     * @param callback
     */
    @Override
    public void showChangeAccount(Activity activity, Dispatcher<UnionUser> callback) {
        // Unlike quickLogin, this skips the stored-token attempt and sets SWITCH_ACCOUNT_MODE to
        // true before opening login. The caller's dispatcher is registered directly, without the
        // TapTap wrapper that quickLogin adds.
        CallbackManager.getInstance().setApiLoginBasicCallback(callback);
        SWITCH_ACCOUNT_MODE = true;
        UnionApi.getInstance().startLogin();
    }

    /**
     * 生成实名认证页面
     *
     * @param activity 当前活动页面
     */
    @Override
    public void showPlayMustRealNameAuth(Activity activity, Dispatcher<UnionUser> dispatcherCallback) {
        UnionUser unionUser = AccessUserStorage.getAuthUser(activity);
        // An already authenticated user makes this return without opening the page and without
        // calling the dispatcher.
        if (unionUser.isAuthentication()) {
            return;
        }
        //设置实名的订单回调
        CallbackManager.getInstance().setApiRealNameBasicCallback(dispatcherCallback);
        Intent intent = new Intent(activity, UnionActivity.class);
        intent.putExtra("UiMode", "PlayMustRealNameFgt");
        activity.startActivity(intent);
    }

    @Override
    public void quickLogin(final Activity activity, final Dispatcher<UnionUser> dispatcherCallback) {
        Log.d(TAG, "quickLogin");
        // Repeated calls within the debounce window return silently, and the dispatcher is never
        // called for them.
        if (!Utils.isNormalClick()) {
            Log.d(TAG, "连续调用或点击quickLogin");
            return;
        }
        // Wraps the caller's dispatcher. On success, if TapTap is enabled and the user is
        // non-null, the user id is first passed to TapTap, then the result is forwarded. Failures
        // and errors are forwarded unchanged. The wrapper is registered in CallbackManager so that
        // whichever login path completes reaches it.
        final DispatcherCallback<UnionUser> callback = new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser unionUser) {
                if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") &&
                        TapTapSDKApi.getInstance().enable(activity) &&
                        unionUser != null) {
                    TapTapSDKApi.getInstance().setUserId(unionUser.getUserId());
                }
                DispatcherManager.getInstance().onSuccess(dispatcherCallback, message, unionUser);
            }

            @Override
            public void onFailure(int status, String message) {
                DispatcherManager.getInstance().onFailure(dispatcherCallback, status, message);
            }

            @Override
            public void onError(Exception e) {
                DispatcherManager.getInstance().onError(dispatcherCallback, e);
            }
        };

        CallbackManager.getInstance().setApiLoginBasicCallback(callback);

        // When a stored user exists, a token login is tried first behind a loading dialog. Success
        // goes to CallbackManager.doLoginSuccess. Any failure or error clears the stored user and
        // falls back to interactive login, so a stale token is not retried. Without a stored user,
        // interactive login starts directly.
        if (AccessUserStorage.exist(activity)) {
            UnionHttpApi.accessToken(activity,
                    new DispatcherWithLoading<>(activity, new DispatcherCallback<UnionUser>() {
                        //登陆成功
                        @Override
                        public void onSuccess(String message, UnionUser unionUser) {
                            CallbackManager.getInstance().doLoginSuccess(activity, true, null);
                        }

                        //登陆失败
                        @Override
                        public void onFailure(int status, String message) {
                            AccessUserStorage.clear(activity);
                            SWITCH_ACCOUNT_MODE = false;
                            UnionApi.this.startLogin();
                        }

                        //登陆异常
                        @Override
                        public void onError(Exception e) {
                            AccessUserStorage.clear(activity);
                            SWITCH_ACCOUNT_MODE = false;
                            UnionApi.this.startLogin();
                        }
                    }));
        } else {
            SWITCH_ACCOUNT_MODE = false;
            UnionApi.this.startLogin();
        }
    }

    /**
     * Requires an available network; otherwise it shows a toast and returns before the progress
     * HUD appears. One-tap login is used only when ShanYan is enabled, the config is loaded and
     * allows phone login, and ShanYan init did not fail. In every other case the normal login
     * screen opens.
     */
    public void startLogin() {
        if (!Utils.isNetAvailable(mActivity)) {
            Utils.toast(mActivity, "网络不可用，请检查网络");
            return;
        }
        // doNormalLogin dismisses this HUD. The one-tap success path does not pass through
        // doNormalLogin.
        ProgressHUD.show(mActivity);
        Log.d(TAG, "getPhoneInfoState=" + getPhoneInfoState);
        if (ShanYanSDKApi.getInstance().enable(mActivity.getApplicationContext()) &&
                ConfigStorage.getCfg() != null && ConfigStorage.getCfg().isCanPhoneLogin() && getPhoneInfoState) {
            ShanYanSDKApi.getInstance().openLoginAuth(mActivity, new LoginCallback() {
                @Override
                public void onLoginSuccess(String msg, UnionUser unionUser) {
                    // The action handed to doLoginSuccess closes the one-tap auth page once login
                    // has been processed.
                    CallbackManager.getInstance().doLoginSuccess(mActivity, true, new UiActionCallback() {
                        @Override
                        public void action() {
                            ShanYanSDKApi.getInstance().finishAuthActivity();
                        }
                    });
                }

                @Override
                public void onLoginFailure(int code, String msg) {
                    // The fallback is deferred through a Handler post and then
                    // mActivity.runOnUiThread, so doNormalLogin runs on the UI thread.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doNormalLogin(mActivity);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoginError(Exception e) {
                    // On an error, the fallback runs directly on the thread that delivered the
                    // callback.
                    doNormalLogin(mActivity);
                }
            });
        } else {
            doNormalLogin(mActivity);
        }
    }

    /**
     * Opens UnionActivity in LoginFgt mode. The HUD is dismissed on mActivity, whichever context
     * was passed in.
     */
    private void doNormalLogin(final Context context) {
        Intent intent = new Intent(context, UnionActivity.class);
        intent.putExtra("UiMode", "LoginFgt");
        context.startActivity(intent);

        ProgressHUD.dismiss(mActivity);
    }

    @Override
    public void pay(final Activity activity, final UnionPay unionPay, final Dispatcher<JsonObject> dispatcherCallback) {
        // When the MMY dependency is present, payment is handed entirely to MMYSDKApi, and
        // CallbackManager is not touched.
        if (Clazz.isDependency("com.dalrevex.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().goPay(activity, unionPay, dispatcherCallback);
        } else {
            // Forwards each payment outcome unchanged to the caller's dispatcher through
            // DispatcherManager.
            final DispatcherCallback<JsonObject> callback = new DispatcherCallback<JsonObject>() {
                @Override
                public void onSuccess(String message, JsonObject data) {
                    DispatcherManager.getInstance().onSuccess(dispatcherCallback, message, data);
                }

                @Override
                public void onFailure(int status, String message) {

                    DispatcherManager.getInstance().onFailure(dispatcherCallback, status, message);
                }

                @Override
                public void onError(Exception e) {
                    DispatcherManager.getInstance().onError(dispatcherCallback, e);
                }
            };

            //订单的信息设置
            CallbackManager.getInstance().setUnionPay(unionPay);
            //订单的结果回调设置
            CallbackManager.getInstance().setApiPayBasicCallback(callback);

            Intent intent = new Intent(activity, UnionActivity.class);
            intent.putExtra("UiMode", "PayFgt");
            activity.startActivity(intent);
        }

    }

    @Override
    public void showUserCenter(Activity activity, final UnionRole unionRole) {
        Intent intent = new Intent(activity, UserCenterActivity.class);

        intent.putExtra("UnionRole", unionRole);
        activity.startActivity(intent);

        // overridePendingTransition must follow startActivity to affect that transition. The
        // animation pair is chosen by the current screen orientation.
        if (Utils.isScreenLandscape(activity)) {
            activity.overridePendingTransition(Resource.getAnim(activity, "tran_in_landscape"),
                    Resource.getAnim(activity, "tran_out_landscape"));
        } else {
            activity.overridePendingTransition(Resource.getAnim(activity, "tran_in_portrait"),
                    Resource.getAnim(activity, "tran_out_portrait"));
        }
        LogManager.getInstance().sdkLog(activity, "click_floating_window");
    }

    /**
     * 游戏角色
     *
     * @param activity
     * @param unionRole
     * @param channelData
     */
    @Override
    public void gameRole(Activity activity, final UnionRole unionRole, HashMap<String, String> channelData) {
        super.gameRole(activity, unionRole, channelData);
        // Stored globally before the TapTap and red-dot steps, so the role is available to other
        // screens even if those steps do nothing.
        ConstData.unionRole = unionRole;
        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") &&
                TapTapSDKApi.getInstance().enable(activity) &&
                unionRole != null) {
            TapTapSDKApi.getInstance().setRole(unionRole);
        }
        UnionHttpApi.getRedDot(activity, unionRole.getUnionServerId(), unionRole.getUnionRoleId(), new DispatcherSuccess<RedDotInfo>() {
            @Override
            public void onSuccess(String message, RedDotInfo redDotInfo) {
                if (redDotInfo != null) {
                    // The red dot shows when there is a customer-service dot, or when the user is
                    // VIP and has a VIP dot. For example, hasVip true, hasVipRedDot false and
                    // hasCustomerRedDot false gives false. The floating icon is refreshed
                    // afterwards. A null response leaves both the flag and the icon unchanged.
                    if (redDotInfo.isHasCustomerRedDot() || (redDotInfo.isHasVip() && redDotInfo.isHasVipRedDot())) {
                        isShowRedDot = true;
                    } else {
                        isShowRedDot = false;
                    }
                    FloatingView.get().setIconImage();
                }
            }
        });
    }

    @Override
    public void showFloatWindow(Activity activity) {
        super.showFloatWindow(activity);
        FloatingView.get().add();
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        super.dismissFloatWindow(activity);
        FloatingView.get().remove();
    }

    @Override
    public void onStart(Activity activity) {
        // The timers are resumed on every activity start, not only when the count leaves zero.
        activityActive++;
        Log.d(TAG, "程序从后台唤醒");
        AddictionReportCDTManager.getInstance().resume();
        HeartBeatCDTManager.getInstance().resume();
        super.onStart(activity);
    }

    /**
     * Set to true by showChangeAccount. The quickLogin paths and onDestroy set it back to false.
     */
    public static boolean SWITCH_ACCOUNT_MODE = false;
    public static boolean isShowRedDot = false;

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The floating view is added back on resume only while its stopTurnOver flag is set.
        if (FloatingView.get().stopTurnOver) {
            FloatingView.get().add();
        }
    }

    public static float floatX = 0;

    /**
     * The floating view starts at position 0 and 60. floatY is volatile, so a write from one
     * thread is visible to reads on other threads.
     */
    public static volatile float floatY = 60;

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // The main floating view is removed on every pause and can be added back in onResume.
        FloatingView.get().removeMainView();
    }

    @Override
    public void onStop(Activity activity) {
        // The timers pause only when the last started activity stops. For example, A starts (1), B
        // starts (2), A stops (1) and the timers keep running; B stops (0) and they pause.
        activityActive--;
        if (activityActive == 0) {
            Log.i(TAG, "程序进入后台");
            AddictionReportCDTManager.getInstance().pause();
            HeartBeatCDTManager.getInstance().pause();
        }
        super.onStop(activity);
    }

    @Override
    public void logout(final Activity activity, Dispatcher<None> dispatcherCallback) {
        Log.e(TAG, "Method logout: ");
        // Login state, the addiction-report and heartbeat timers and the websocket are all shut
        // down before the superclass logout runs. Here the timers are stopped rather than paused.
        IS_LOGIN_STATE = false;
        AddictionReportCDTManager.getInstance().stop();
        AddictionReportCDTManager.getInstance().setShowRN(false);
        HeartBeatCDTManager.getInstance().stop();
        UnionWsApi.close();
        if (activity != null) {
            // The floating view is removed on the UI thread, and only when an activity was
            // supplied.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatingView.get().removeMainView();
                }
            });
        }
        Log.e(TAG, "Method logout removeMainView: ");
        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") &&
                TapTapSDKApi.getInstance().enable(activity)) {
            TapTapSDKApi.getInstance().logout();
        }
        // The plugin dispatcher's unique id is set to null before super.logout is called last.
        PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, null);
        super.logout(activity, dispatcherCallback);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Resets the static state so that a later initActivity starts fresh. This includes the
        // cached media platform, so getMediaPlatform probes the plugin classes again.
        super.onDestroy(activity);
        IS_LOGIN_STATE = false;
        WxApi.getInstance().onDestroy(activity);
        if (iPayNowEnable()) {
            UnionIPayNow.getInstance().onDestroy();
        }
        AddictionReportCDTManager.getInstance().stop();
        HeartBeatCDTManager.getInstance().stop();
        activityActive = 0;
        UnionWsApi.destroy();
        SWITCH_ACCOUNT_MODE = false;
        FloatingView.get().remove();
        mediaPlatform = "";
    }

    /**
     * The same check gates both UnionIPayNow init in initActivity and its teardown in onDestroy,
     * so the two stay paired.
     */
    public boolean iPayNowEnable() {
        //存在类
        return Clazz.isDependency("com.dalrevex.sdk.ipaynow.UnionIPayNow");
    }

    /**
     * Returns true only when the WX_LOGIN_ENABLE metadata equals exactly "true" (case-sensitive)
     * and WX_APP_ID is non-empty. A missing app id is logged and treated as disabled.
     */
    public boolean wXLoginEnable(Context context) {
        //meta data
        if (MetaData.getInstance(context).getValue("WX_LOGIN_ENABLE").equals("true")) {
            if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("WX_APP_ID"))) {
                Log.e("WxApi", "WX_APP_ID未设置");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void frozenAccount(Context context, String content, Dispatcher<None> dispatcher) {
        // The dispatcher is stored before the screen opens, and the message to display travels as
        // the frozenAccountContent extra.
        CallbackManager.getInstance().setApiFrozenAccountBasicCallback(dispatcher);
        Intent intent = new Intent(context, UnionActivity.class);
        intent.putExtra("UiMode", "FrozenAccountFgt");
        intent.putExtra("frozenAccountContent", content);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed(final Activity activity) {
        // Confirming the dialog calls exitGame on the registered UnionListener, if there is one.
        // Cancelling does nothing.
        exitDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
                if (unionListener != null) {
                    unionListener.exitGame();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling does not also
        // run. Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed(activity);
            return true;
        }
        return false;
    }

    @Override
    public void exitGame(final Activity activity, final Dispatcher<None> dispatcherCallback) {
        exitDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The superclass exit runs only after the player confirms in the dialog.
                UnionApi.super.exitGame(activity, dispatcherCallback);
            }
        });
    }

    private void exitDialog(Activity activity, DialogInterface.OnClickListener listener) {
        // The negative button has no listener, so it only closes the dialog. The positive button
        // runs the supplied listener.
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("提示")
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("再玩一会", null)
                .setPositiveButton("退出", listener)
                .show();
    }
}
