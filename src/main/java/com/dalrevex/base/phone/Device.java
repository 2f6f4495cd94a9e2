package com.dalrevex.base.phone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Device and host-app facts: the app's version code and the OAID given by the MSA helper.
 */
public class Device {

    private static final String TAG = "Device";
    private static volatile String sOaid = "";

    private Device() {
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode", e);
            return 0;
        }
    }

    public static void setOaid(String oaid) {
        Log.d(TAG, "setOaid " + oaid);
        sOaid = oaid == null ? "" : oaid;
    }

    /**
     * @return the OAID last given to {@link #setOaid(String)}, or ""
     */
    public static String getOaid() {
        return sOaid;
    }
}
