package com.dalrevex.event;

import android.content.Context;
import android.util.Log;

import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.utils.HeartBeatCDTManager;
import com.dalrevex.network.UnionHttpApi;

import java.util.HashMap;

/**
 * Uploads SDK event logs to the server (fire and forget) and starts the heartbeat after login.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    private static LogManager INSTANCE;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogManager();
                }
            }
        }
        return INSTANCE;
    }

    public void sdkLog(Context ctx, String eventType) {
        sdkLog(ctx, eventType, new HashMap<String, String>());
    }

    public void sdkLog(Context ctx, String eventType, HashMap<String, String> extra) {
        // The caller's fragment may already be detached; fall back to the current activity.
        if (ctx == null) {
            ctx = ContextManager.getActivity();
        }
        if (ctx == null) {
            Log.d(TAG, "sdkLog skipped, no context: " + eventType);
            return;
        }
        Log.d(TAG, "sdkLog " + eventType + " " + extra);
        UnionHttpApi.sdkLog(ctx, eventType, extra, null);
    }

    /**
     * 登录完成，开始上报心跳
     */
    public void loginStartUploadHbLogs(Context ctx) {
        HeartBeatCDTManager.getInstance().start(ctx);
    }
}
