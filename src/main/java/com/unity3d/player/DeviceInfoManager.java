package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Package and device values for the Unity init message, read from mainActivity.
 */
public class DeviceInfoManager {

    /**
     * Set by UnityPlayerActivity.onCreate before any other call.
     */
    public static Activity mainActivity;

    /**
     * @return [package name, version code]
     */
    public static String[] getPackageInfo() {
        String versionCode = "";
        try {
            versionCode = String.valueOf(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[]{mainActivity.getPackageName(), versionCode};
    }

    /**
     * @return [brand, model]
     */
    public static String[] getDeviceInfo() {
        return new String[]{Build.BRAND, Build.MODEL};
    }

    /**
     * ANDROID_ID, or "" when the device has none.
     */
    public static String getDeviceUdid() {
        String id = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi MAC as the system reports it (a fixed value from Android 6 on), or "".
     */
    public static String getMacid() {
        WifiManager wifiManager = (WifiManager) mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
        return mac == null ? "" : mac;
    }
}
