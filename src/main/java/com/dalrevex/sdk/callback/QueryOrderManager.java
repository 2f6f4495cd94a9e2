/*
 * Checks order status with the server and acts on the result. verifyLocalOrders and verifyOrder
 * re-check orders silently. queryCmbOrder and queryCodeOrder also end the pay screen through
 * payResult, which hands a code 0 or 1 to CallbackManager.doPayResult. A single shared
 * CountDownTimerSupport polls a code order, and any new start or final query stops the previous
 * one. checkOrder is the only place that removes an order from PurchaseStorage or sends the
 * revenue event.
 */
package com.dalrevex.sdk.callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrevex.base.utils.countdowntimer.CountDownTimerSupport;
import com.dalrevex.base.utils.countdowntimer.OnCountDownTimerListener;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.VerifyOrder;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.storage.PurchaseStorage;

/**
 * Asks the server for an order's state: a paid order sends the revenue event to the plugins, a
 * paid or expired one leaves the local order list; the pay screens get their result from here.
 */
public class QueryOrderManager {

    private static final String TAG = "QueryOrderManager";
    /**
     * 二维码有效期 5 分钟，每 5 秒查询一次订单
     */
    private static final long CODE_VALID_TIME = 300000L;
    /**
     * 300000 / 5000 gives about 60 intervals per code, and each tick may start one query.
     */
    private static final long CODE_QUERY_INTERVAL = 5000L;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QueryOrderManager INSTANCE;
    /**
     * Only stored and returned here; this class never invokes it.
     */
    private QueryOrderCallback queryOrderCallback;
    /**
     * At most one polling timer exists; stopTimer stops it and sets this field back to null.
     */
    private CountDownTimerSupport mCDTimer;

    public interface QueryOrderCallback {
        void queryOrder();
    }

    private QueryOrderManager() {
    }

    public static QueryOrderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (QueryOrderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QueryOrderManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setQueryOrderCallback(QueryOrderCallback queryOrderCallback) {
        this.queryOrderCallback = queryOrderCallback;
    }

    public QueryOrderCallback getQueryOrderCallback() {
        return queryOrderCallback;
    }

    /**
     * 校验本地保存的订单（无需登录）
     */
    public void verifyLocalOrders() {
        // Starts one independent query per stored order, using UnionApi.mActivity as the context.
        // Each order is removed only if its own response shows a final state.
        for (VerifyOrder order : PurchaseStorage.getInstance(UnionApi.mActivity).getLocalData()) {
            verifyOrder(order.getOrderId());
        }
    }

    public void verifyOrder(final String orderId) {
        // Only the success path is handled. On failure or error nothing is deleted, so the order
        // stays stored for a later verifyLocalOrders.
        UnionHttpApi.queryOrder(UnionApi.mActivity, orderId, new DispatcherSuccess<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                checkOrder(UnionApi.mActivity, orderId, data);
            }
        });
    }

    /**
     * Back from the mini program: PayFgt has shown the HUD; the result closes the pay screen.
     */
    public void queryCmbOrder(final Activity activity, final String orderId) {
        UnionHttpApi.queryOrder(activity, orderId, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                ProgressHUD.dismiss(activity);
                // Every outcome dismisses the HUD and closes the pay screen; a failed or errored
                // query counts as unpaid.
                payResult(activity, checkOrder(activity, orderId, data));
            }

            @Override
            public void onFailure(int code, String message) {
                ProgressHUD.dismiss(activity);
                payResult(activity, false);
            }

            @Override
            public void onError(Exception e) {
                ProgressHUD.dismiss(activity);
                payResult(activity, false);
            }
        });
    }

    /**
     * showResult true: the player left the code screen, so the timer stops and the game gets the
     * result either way; false (polling): only a paid order is reported.
     */
    public void queryCodeOrder(final Activity activity, final String orderId, final boolean showResult) {
        if (showResult) {
            // Stops polling first so that no new tick query starts while this final query is in
            // flight.
            stopTimer();
        }
        UnionHttpApi.queryOrder(activity, orderId, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                boolean paid = checkOrder(activity, orderId, data);
                // Examples: when polling with status "pending", nothing happens. When polling with
                // "paid", the timer stops and success is reported. With showResult true and
                // "expired", failure is reported and the screen closes.
                if (paid) {
                    stopTimer();
                }
                if (paid || showResult) {
                    payResult(activity, paid);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Polling failures are silent; the next tick simply queries again.
                if (showResult) {
                    payResult(activity, false);
                }
            }

            @Override
            public void onError(Exception e) {
                if (showResult) {
                    payResult(activity, false);
                }
            }
        });
    }

    /**
     * Polls the code order until it is paid or the code expires, then calls onFinish.
     */
    public void startTimer(final Activity activity, final String orderId, final OnCountDownTimerCallback callback) {
        // Replaces any earlier timer, so two codes never poll at the same time.
        stopTimer();
        mCDTimer = new CountDownTimerSupport(CODE_VALID_TIME, CODE_QUERY_INTERVAL);
        mCDTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // With an empty orderId the timer still runs to onFinish but never queries.
                if (!TextUtils.isEmpty(orderId)) {
                    queryCodeOrder(activity, orderId, false);
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "code order timer finish");
                // callback is called without a null check, so callers must pass one.
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "code order timer cancel");
            }
        });
        mCDTimer.start();
    }

    /**
     * Does nothing when no timer exists, so it can be called before every start and every final
     * query.
     */
    private void stopTimer() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            mCDTimer = null;
        }
    }

    /**
     * @return true when the server says the order is paid
     */
    private boolean checkOrder(Context context, String orderId, JsonObject data) {
        // Missing data or a missing status gives "", which counts as unpaid and keeps the order
        // stored.
        String status = data != null && data.has("status") ? data.get("status").getAsString() : "";
        Log.d(TAG, "order " + orderId + " status: " + status);
        // "paid" and "expired" are final states, so the order leaves local storage; any other
        // status keeps it for later checks.
        if ("paid".equals(status) || "expired".equals(status)) {
            PurchaseStorage.getInstance(context).del(new VerifyOrder(orderId, 0L));
        }
        if ("paid".equals(status)) {
            // The whole response is mapped onto QueryOrderByMedia so the plugins get the order's
            // revenue fields.
            QueryOrderByMedia queryOrderByMedia = new Gson().fromJson(data, QueryOrderByMedia.class);
            PluginManager.getInstance().getCnPluginIDispatcher().trackRevenueEvent(context, queryOrderByMedia, null);
            return true;
        }
        return false;
    }

    /**
     * close finishes the pay activity after the game's callback has been answered. Because
     * doPayResult clears the stored callback, a second result for the same pay reaches the
     * dispatcher with null.
     */
    private void payResult(final Activity activity, boolean paid) {
        UiActionCallback close = new UiActionCallback() {
            @Override
            public void action() {
                activity.finish();
            }
        };
        if (paid) {
            CallbackManager.getInstance().doPayResult(0, "支付成功", new JsonObject(), close);
        } else {
            CallbackManager.getInstance().doPayResult(1, "未完成支付", new JsonObject(), close);
        }
    }
}
