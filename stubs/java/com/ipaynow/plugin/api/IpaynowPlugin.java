/*
 * Stand-in for the iPayNow payment plugin's com.ipaynow.plugin.api.IpaynowPlugin (outside code: the billing
 * plugin). It opens no cashier: each pay(tn) answers the receiver on the main thread with "02" (the user
 * cancelled, the order stays unpaid), unless a test set the next answer with setNextResult, or an error of
 * the plugin itself with setNextError.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final String TAG = "IpaynowPlugin";
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static ResponseParams nextResult;
    private static Throwable nextError;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ReceivePayResult receivePayResult;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /** Test hook: the answer to the next pay call only (e.g. "00" paid, "01" failed). */
    public static synchronized void setNextResult(String respCode, String errorCode, String respMsg) {
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = errorCode;
        params.respMsg = respMsg;
        nextResult = params;
    }

    /** Test hook: the next pay call fails inside the plugin with this error. */
    public static synchronized void setNextError(Throwable error) {
        nextError = error;
    }

    private static synchronized ResponseParams takeResult() {
        ResponseParams params = nextResult;
        nextResult = null;
        if (params == null) {
            params = new ResponseParams();
            params.respCode = "02";
            params.errorCode = "";
            params.respMsg = "用户取消支付";
        }
        return params;
    }

    public IpaynowPlugin init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
        return this;
    }

    public void unCkeckEnvironment() {
        Log.d(TAG, "environment check off");
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receivePayResult) {
        this.receivePayResult = receivePayResult;
        return this;
    }

    public void pay(String tn) {
        final ReceivePayResult receiver = receivePayResult;
        final ResponseParams params = takeResult();
        final Throwable error;
        synchronized (IpaynowPlugin.class) {
            error = nextError;
            nextError = null;
        }
        Log.d(TAG, "pay tn=" + tn + " respCode=" + params.respCode);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null && error != null) {
                    receiver.onPluginError(error);
                } else if (receiver != null) {
                    receiver.onIpaynowTransResult(params);
                }
            }
        });
    }

    public void onActivityDestroy() {
        receivePayResult = null;
    }
}
