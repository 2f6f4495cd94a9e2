package com.dalrevex.plugin.bytedance;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

/**
 * Device id for the ByteDance plugin. The MSA OAID SDK is not packaged, so the certificate is not
 * used and the id given back is the device's ANDROID_ID.
 */
public class OaidHelper {

    private static final String TAG = "OaidHelper";
    private final AppIdsUpdater appIdsUpdater;

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * Calls onIdsValid only with a non-empty id.
     */
    public void getDeviceIds(Context context, String certificate) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "device id: " + id);
        if (!TextUtils.isEmpty(id) && appIdsUpdater != null) {
            appIdsUpdater.onIdsValid(id);
        }
    }
}
