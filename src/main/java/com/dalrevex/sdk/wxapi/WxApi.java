/*
 * Wraps one shared IWXAPI for WeChat login and pay. init reads WX_APP_ID from the app's meta-data
 * and creates and registers the API, or leaves it null; onDestroy detaches it and drops any
 * pending login callback. login stores its callback and sends an auth request. WeChat's answer
 * reaches onResp through the entry activities, which hands the callback the auth code or the error
 * code exactly once. Pay results go to CallbackManager.doPayResult instead, with 0 for success and
 * 1 otherwise, each with an action that closes UnionActivity.
 */
package com.dalrevex.sdk.wxapi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ui.UnionActivity;

/**
 * WeChat login and pay over the WeChat Open SDK. WeChat answers at WXEntryActivity /
 * WXPayEntryActivity, which hand the answer to onResp.
 */
public class WxApi {

    private static final String TAG = "WxApi";
    /**
     * Declared volatile so the double-checked getInstance hands other threads a fully built
     * object.
     */
    private static volatile WxApi INSTANCE;

    /**
     * null when WX_APP_ID is not set
     */
    public IWXAPI api;
    /**
     * The login waiting for WeChat's answer. Only one is held at a time, so a second login before
     * the answer replaces the first.
     */
    private WxLoginSuccessCallback loginSuccessCallback;

    public interface WxLoginSuccessCallback {
        void authCode(String code);

        void failure(int errCode);
    }

    private WxApi() {
    }

    public static WxApi getInstance() {
        if (INSTANCE == null) {
            synchronized (WxApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WxApi();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity) {
        String appId = MetaData.getInstance(activity).getValue("WX_APP_ID");
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "WX_APP_ID未设置");
            // Clears any API left from an earlier init, so login then fails with ERR_UNSUPPORT.
            api = null;
            return;
        }
        // Created on the application context so the API keeps no reference to the activity; the
        // third argument turns on the library's app-signature check.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public void onDestroy(Activity activity) {
        if (api != null) {
            // After detaching, login fails with ERR_UNSUPPORT until init runs again.
            api.detach();
            api = null;
        }
        loginSuccessCallback = null;
    }

    /**
     * Without an app id or a WeChat app the callback gets failure(ERR_UNSUPPORT) at once.
     */
    public void login(Activity activity, WxLoginSuccessCallback callback) {
        if (api == null) {
            Utils.toast(activity, "微信appid不能为空");
            callback.failure(BaseResp.ErrCode.ERR_UNSUPPORT);
            return;
        }
        if (!api.isWXAppInstalled()) {
            Utils.toast(activity, "未检测到微信客户端，请安装后重试");
            callback.failure(BaseResp.ErrCode.ERR_UNSUPPORT);
            return;
        }
        // Stored before sending because the answer arrives later, in onResp.
        loginSuccessCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends state back with its answer.
        req.state = "union_wx_login";
        if (!api.sendReq(req)) {
            // On a failed send the callback is cleared and failed at once, so onResp can never
            // call it a second time.
            loginSuccessCallback = null;
            callback.failure(BaseResp.ErrCode.ERR_SENT_FAILED);
        }
    }

    /**
     * payWayData holds the PayReq fields by name: appId, partnerId, prepayId, packageValue,
     * nonceStr, timeStamp, sign.
     */
    public void pay(JsonObject payWayData) {
        PayReq req = new PayReq();
        // Every key must be present: for a missing key get returns null and getAsString throws.
        req.appId = payWayData.get("appId").getAsString();
        req.partnerId = payWayData.get("partnerId").getAsString();
        req.prepayId = payWayData.get("prepayId").getAsString();
        req.packageValue = payWayData.get("packageValue").getAsString();
        req.nonceStr = payWayData.get("nonceStr").getAsString();
        req.timeStamp = payWayData.get("timeStamp").getAsString();
        req.sign = payWayData.get("sign").getAsString();
        // Only a failed send is reported here; success, cancel and errors are reported later from
        // onResp.
        if (!api.sendReq(req)) {
            CallbackManager.getInstance().doPayResult(1, "调起微信支付失败", new JsonObject(), closePayScreen());
        }
    }

    /**
     * payWayData: userName (the mini program's original id) and path. The return is handled by
     * PayFgt.onResume.
     */
    public void payWithMiniProgram(Activity activity, JsonObject payWayData) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = payWayData.get("userName").getAsString();
        req.path = payWayData.get("path").getAsString();
        // Opens the released mini program, not a development or preview build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * WeChat's answer, from the entry activities (main thread).
     */
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Any other response type is only logged.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Taken and cleared before use, so one answer reaches the callback once and a later
            // stray answer finds nothing.
            WxLoginSuccessCallback callback = loginSuccessCallback;
            loginSuccessCallback = null;
            if (callback == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.authCode(((SendAuth.Resp) resp).code);
            } else {
                callback.failure(resp.errCode);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the order-query callback runs first, if one is registered, and then
                // success is reported.
                QueryOrderManager.QueryOrderCallback queryOrderCallback = QueryOrderManager.getInstance().getQueryOrderCallback();
                if (queryOrderCallback != null) {
                    queryOrderCallback.queryOrder();
                }
                CallbackManager.getInstance().doPayResult(0, "支付成功", new JsonObject(), closePayScreen());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                CallbackManager.getInstance().doPayResult(1, "支付取消", new JsonObject(), closePayScreen());
            } else {
                // Other errors report WeChat's errStr, or a fixed failure message when errStr is
                // empty.
                CallbackManager.getInstance().doPayResult(1, TextUtils.isEmpty(resp.errStr) ? "支付失败" : resp.errStr, new JsonObject(), closePayScreen());
            }
        }
    }

    /**
     * A new action is built for each result; running it closes UnionActivity.
     */
    private UiActionCallback closePayScreen() {
        return new UiActionCallback() {
            @Override
            public void action() {
                UnionActivity.close();
            }
        };
    }
}
