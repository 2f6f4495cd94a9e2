package com.dalrevex.network;

import android.util.Log;

/**
 * The SDK's socket facade (static). Nothing in the SDK opens the socket, so there is never a connection to end:
 * close() and destroy() only log.
 */
public class UnionWsApi {

    private static final String TAG = "UnionWsApi";

    public static void close() {
        Log.d(TAG, "close: no socket open");
    }

    public static void destroy() {
        Log.d(TAG, "destroy: no socket open");
    }
}
