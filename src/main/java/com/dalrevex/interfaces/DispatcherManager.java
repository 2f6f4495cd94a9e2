/*
 * Routes a result to a callback by checking which callback interface it implements, and keeps the
 * game's UnionListener so other code can fetch it.
 */
package com.dalrevex.interfaces;

import com.dalrevex.open.interfaces.UnionListener;

/**
 * Delivers results to whatever kind of dispatcher was given, and holds the game's UnionListener.
 */
public class DispatcherManager {
    private static DispatcherManager INSTANCE;
    private UnionListener unionListener;

    private DispatcherManager() {
    }

    public static DispatcherManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DispatcherManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DispatcherManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A null dispatcher, or one that is not a DispatcherSuccess, receives nothing; LogManager
     * passes null for sdkLog, so that result is dropped.
     */
    public <T> void onSuccess(Dispatcher<T> dispatcher, String message, T data) {
        if (dispatcher instanceof DispatcherSuccess) {
            ((DispatcherSuccess<T>) dispatcher).onSuccess(message, data);
        }
    }

    /**
     * Only a full DispatcherCallback hears failures and errors; a success-only callback gets no
     * word of a failed request.
     */
    public <T> void onFailure(Dispatcher<T> dispatcher, int code, String message) {
        if (dispatcher instanceof DispatcherCallback) {
            ((DispatcherCallback<T>) dispatcher).onFailure(code, message);
        }
    }

    public <T> void onError(Dispatcher<T> dispatcher, Exception e) {
        if (dispatcher instanceof DispatcherCallback) {
            ((DispatcherCallback<T>) dispatcher).onError(e);
        }
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setUnionListener(UnionListener unionListener) {
        this.unionListener = unionListener;
    }

    public UnionListener getUnionListener() {
        return unionListener;
    }
}
