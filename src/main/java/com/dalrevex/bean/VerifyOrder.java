package com.dalrevex.bean;

/**
 * A locally kept order waiting to be verified with the server.
 */
public class VerifyOrder {
    private String orderId;
    // 本地创建时间（毫秒）
    private long createTime;

    public VerifyOrder() {
    }

    public VerifyOrder(String orderId, long createTime) {
        this.orderId = orderId;
        this.createTime = createTime;
    }

    public String getOrderId() {
        return orderId;
    }
}
