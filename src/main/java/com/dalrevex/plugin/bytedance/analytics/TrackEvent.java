package com.dalrevex.plugin.bytedance.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;

/**
 * Lazy singleton that wraps the ByteDance AppLog reporting calls.
 */
public class TrackEvent {

    private static TrackEvent instance;

    private TrackEvent() {
    }

    public static TrackEvent getInstance() {
        if (instance == null) {
            instance = new TrackEvent();
        }
        return instance;
    }


    /**
     * 支付事件
     *
     * @param orderId   订单号
     * @param productId 商品id
     * @param currency  货币类型
     * @param price     实际支付金额
     * @param payType   支付渠道
     */
    public void trackRevenueEvent(String orderId, String productId, String currency, int price, String payType) {
        // Every call reports the "revenue" event with quantity 1 and the success flag set; price
        // is passed through unchanged as the paid amount.
        GameReportHelper.onEventPurchase("revenue", productId, orderId, 1, payType, currency, true, price);
    }

    /**
     * 注册事件
     *
     * @param registerMethod 注册方式
     */
    public void trackRegisterEvent(String registerMethod) {
        // Registration is always reported as successful.
        GameReportHelper.onEventRegister(registerMethod, true);
    }

    /**
     * 创建角色事件
     *
     * @param roleId 角色id
     */
    public void trackCreateRoleEvent(String roleId) {
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    /**
     * 常规事件
     *
     * @param token 事件标识
     */
    public void trackEvent(String token) {
        // Null or empty tokens are logged and dropped instead of being sent.
        if (TextUtils.isEmpty(token)) {
            Log.e("plugin-toutiao", "Missing Event Token");
            return;
        }
        AppLog.onEventV3(token);
    }


}
