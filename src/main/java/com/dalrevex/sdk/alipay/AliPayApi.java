/*
 * Runs an Alipay payment for an order string and turns the answer into one pay result for
 * CallbackManager. Each pay call starts its own thread for the blocking PayTask call, then posts
 * either the result map or the thrown exception to the main looper. There, onPayResult picks the
 * code and message, asks for an order query on success, and closes UnionActivity through the
 * callback handed over with the result.
 */
package com.dalrevex.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ui.UnionActivity;

import java.util.Map;

/**
 * Alipay pay over the Alipay SDK. PayTask blocks, so it runs on a worker thread; its answer comes
 * back on the main thread as the pay result, and a paid answer also queries the order.
 */
public class AliPayApi {

    private static final String TAG = "AliPayApi";
    /**
     * volatile works with the double check in getInstance, so a thread that sees the field set
     * also sees a fully built object.
     */
    private static volatile AliPayApi INSTANCE;

    private AliPayApi() {
    }

    public static AliPayApi getInstance() {
        if (INSTANCE == null) {
            synchronized (AliPayApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AliPayApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @param orderInfo the order string signed by the server
     */
    public void pay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                Exception error = null;
                try {
                    result = new PayTask(activity).payV2(orderInfo, true);
                } catch (Exception e) {
                    error = e;
                }
                // Copied into finals because the anonymous Runnable can capture only final locals,
                // and result and error are reassigned above.
                final Map<String, String> payResult = result;
                final Exception payError = error;
                // Posted to the main looper, so the pay result and the closing of UnionActivity
                // happen on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(payResult, payError);
                    }
                });
            }
        }).start();
    }

    /**
     * resultStatus 9000 paid, 6001 cancelled by the user, anything else failed.
     */
    private void onPayResult(Map<String, String> result, Exception error) {
        UiActionCallback close = new UiActionCallback() {
            @Override
            public void action() {
                UnionActivity.close();
            }
        };
        // An exception from PayTask gives code 2 with its message, and no order query is made.
        if (error != null) {
            CallbackManager.getInstance().doPayResult(2, error.getMessage(), new JsonObject(), close);
            return;
        }
        String status = result.get("resultStatus");
        Log.d(TAG, "resultStatus: " + status);
        if ("9000".equals(status)) {
            // The order query is started before success is reported, and is skipped when no query
            // callback is registered.
            QueryOrderManager.QueryOrderCallback queryOrderCallback = QueryOrderManager.getInstance().getQueryOrderCallback();
            if (queryOrderCallback != null) {
                queryOrderCallback.queryOrder();
            }
            CallbackManager.getInstance().doPayResult(0, "支付成功", new JsonObject(), close);
        } else if ("6001".equals(status)) {
            CallbackManager.getInstance().doPayResult(1, "支付取消", new JsonObject(), close);
        } else {
            // For example, resultStatus 4000 with an empty memo reports code 1 with 支付失败; a
            // non-empty memo is reported instead.
            String memo = result.get("memo");
            CallbackManager.getInstance().doPayResult(1, TextUtils.isEmpty(memo) ? "支付失败" : memo, new JsonObject(), close);
        }
    }
}
