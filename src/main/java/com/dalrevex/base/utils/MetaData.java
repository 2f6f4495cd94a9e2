package com.dalrevex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads the application's manifest meta-data as strings.
 */
public class MetaData {

    private static final String TAG = "MetaData";
    private final Context mContext;

    private MetaData(Context context) {
        mContext = context;
    }

    /**
     * @return a reader over the meta-data of the context's application (read afresh on each call)
     */
    public static MetaData getInstance(Context context) {
        return new MetaData(context.getApplicationContext());
    }

    /**
     * @return the value of the meta-data <code>key</code> as a string (whole numbers without a
     * decimal point), or "" when absent
     */
    public String getValue(String key) {
        Bundle bundle;
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            bundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getValue " + key, e);
            return "";
        }
        Object value = bundle == null ? null : bundle.get(key);
        if (value == null) {
            return "";
        }
        if (value instanceof Float || value instanceof Double) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }
}
