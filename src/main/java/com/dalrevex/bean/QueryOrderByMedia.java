/*
 * Carries one paid order's id, SKU, description, payment way, amount and currency, all as text;
 * orderId has no setter, so only a reflective reader such as Gson can fill it, while the rest can
 * be set in code.
 */
package com.dalrevex.bean;

/**
 * A paid order as reported to the media (attribution) plugins.
 */
public class QueryOrderByMedia {
    private String orderId;
    private String skuId;
    private String skuDesc;
    private String payWay;
    /**
     * Amount and currency are plain strings, so no rounding or number format is applied here.
     */
    private String amount;
    private String currency;

    public String getOrderId() {
        return orderId;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
