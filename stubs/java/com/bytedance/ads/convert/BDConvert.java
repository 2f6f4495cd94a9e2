/*
 * Stand-in for ByteDance's com.bytedance.ads.convert.BDConvert (outside code: the ad-conversion SDK). It
 * sends nothing; it keeps the AppLog it is joined to (the events themselves are kept by AppLog) and logs
 * the start.
 */
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final String TAG = "BDConvert";
    private static final BDConvert INSTANCE = new BDConvert();
    private AppLog appLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppLog appLog) {
        this.appLog = appLog;
        Log.d(TAG, "init " + context.getPackageName());
    }
}
