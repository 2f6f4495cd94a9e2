package com.dalrevex.bean;

/**
 * Red-dot state of the floating button, from the server.
 */
public class RedDotInfo {
    private boolean hasCustomerRedDot;
    private boolean hasVip;
    private boolean hasVipRedDot;

    public boolean isHasCustomerRedDot() {
        return hasCustomerRedDot;
    }

    public boolean isHasVip() {
        return hasVip;
    }

    public boolean isHasVipRedDot() {
        return hasVipRedDot;
    }
}
