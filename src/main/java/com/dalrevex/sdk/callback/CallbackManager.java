package com.dalrevex.sdk.callback;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.plugin.CPluginIDispatcher;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;

/**
 * Holds the game's callbacks and the current order, and turns the screens' results into them.
 */
public class CallbackManager {

    private static volatile CallbackManager INSTANCE;

    private Dispatcher<UnionUser> apiLoginBasicCallback;
    private Dispatcher<UnionUser> apiRealNameBasicCallback;
    private Dispatcher<JsonObject> apiPayBasicCallback;
    private Dispatcher<None> apiFrozenAccountBasicCallback;
    /**
     * The user centre registers the first (a web page's "去绑定" opens its bind page). Nothing
     * registers the second, so its getter gives null (DispatcherManager ignores it).
     */
    private Dispatcher<None> apiToBindPhoneCallback;
    private Dispatcher<None> apiBindWechatCallback;
    private UnionPay unionPay;

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setApiLoginBasicCallback(Dispatcher<UnionUser> apiLoginBasicCallback) {
        this.apiLoginBasicCallback = apiLoginBasicCallback;
    }

    public Dispatcher<UnionUser> getApiLoginBasicCallback() {
        return apiLoginBasicCallback;
    }

    public void setApiRealNameBasicCallback(Dispatcher<UnionUser> apiRealNameBasicCallback) {
        this.apiRealNameBasicCallback = apiRealNameBasicCallback;
    }

    public void setApiPayBasicCallback(Dispatcher<JsonObject> apiPayBasicCallback) {
        this.apiPayBasicCallback = apiPayBasicCallback;
    }

    public void setApiFrozenAccountBasicCallback(Dispatcher<None> apiFrozenAccountBasicCallback) {
        this.apiFrozenAccountBasicCallback = apiFrozenAccountBasicCallback;
    }

    public Dispatcher<None> getApiFrozenAccountBasicCallback() {
        return apiFrozenAccountBasicCallback;
    }

    public void setApiToBindPhoneCallback(Dispatcher<None> apiToBindPhoneCallback) {
        this.apiToBindPhoneCallback = apiToBindPhoneCallback;
    }

    public Dispatcher<None> getApiToBindPhoneCallback() {
        return apiToBindPhoneCallback;
    }

    public Dispatcher<None> getApiBindWechatCallback() {
        return apiBindWechatCallback;
    }

    public void setUnionPay(UnionPay unionPay) {
        this.unionPay = unionPay;
    }

    public UnionPay getUnionPay() {
        return unionPay;
    }

    /**
     * The user has already been saved by the login call. startReport false (fast register) means
     * the account is new and the reports start later, from SaveRegisterInfoFgt. The game's login
     * (or switch) callback is answered by the first anti-addiction report.
     */
    public void doLoginSuccess(Activity activity, boolean startReport, UiActionCallback action) {
        UnionApi.IS_LOGIN_STATE = true;
        UnionApi.SWITCH_ACCOUNT_MODE = false;
        if (action != null) {
            action.action();
        }
        UnionUser user = AccessUserStorage.getAuthUser(activity);
        if (user != null) {
            CPluginIDispatcher pluginIDispatcher = PluginManager.getInstance().getCnPluginIDispatcher();
            if (!startReport) {
                pluginIDispatcher.trackRegisterEvent(activity, user);
            }
            pluginIDispatcher.trackLoginEvent(activity, user);
            pluginIDispatcher.setUniqueId(activity, user.getUserId());
        }
        if (startReport) {
            AddictionReportCDTManager.getInstance().startCountDownTimer();
            LogManager.getInstance().loginStartUploadHbLogs(activity);
        }
    }

    /**
     * code 0 success, 1 failure or cancel, 2 error. One pay gives the game one result: the stored
     * callback is dropped once answered.
     */
    public void doPayResult(int code, String msg, JsonObject data, UiActionCallback action) {
        Dispatcher<JsonObject> callback = apiPayBasicCallback;
        apiPayBasicCallback = null;
        if (code == 0) {
            DispatcherManager.getInstance().onSuccess(callback, msg, data);
        } else if (code == 1) {
            DispatcherManager.getInstance().onFailure(callback, code, msg);
        } else {
            DispatcherManager.getInstance().onError(callback, new Exception(msg));
        }
        if (action != null) {
            action.action();
        }
    }

    /**
     * The stored user is already up to date; the game is told and the screen's message shown.
     */
    public void doBindSuccess(Activity activity, String msg, UiActionCallback action) {
        if (!TextUtils.isEmpty(msg)) {
            Utils.toast(activity, msg);
        }
        UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
        if (unionListener != null) {
            unionListener.updateUserInfo(AccessUserStorage.getAuthUser(activity));
        }
        if (action != null) {
            action.action();
        }
    }

    /**
     * The stored callback is answered once and then dropped.
     */
    public void doRealNameSuccess(Activity activity, String msg, UiActionCallback action) {
        Dispatcher<UnionUser> callback = apiRealNameBasicCallback;
        apiRealNameBasicCallback = null;
        if (callback != null) {
            DispatcherManager.getInstance().onSuccess(callback, msg, AccessUserStorage.getAuthUser(activity));
        }
        if (action != null) {
            action.action();
        }
    }
}
