package com.dalrevex.network.request;

/**
 * Account cancellation terms: days kept before deletion, and the deletion time.
 */
public class CanDeleteAccount {
    // 天
    private int regretTime;
    // 秒（自 1970 起）
    private long deleteTime;

    public int getRegretTime() {
        return regretTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }
}
