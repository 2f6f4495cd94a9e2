/*
 * Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.OneKeyLoginManager (outside code:
 * the carrier sign-in service). Init and pre-fetch answer 1022 when a non-empty app id was given to init
 * (else 1023). openLoginAuth opens no page: it answers 1000 (page "opened") and then the one-key login with
 * 1000 and {"token": ...}, the token made from the app id and the device's Android id (the carrier number
 * of this device). All answers arrive on the main thread.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final String TAG = "ShanYan";
    private static final int CODE_SUCCESS_NORMAL = 1022;
    private static final int CODE_FAILURE_NORMAL = 1023;
    private static final int CODE_SUCCESS_LOGIN = 1000;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private Context context;
    private String appId = "";
    private ShanYanUIConfig uiConfig;
    private CheckBox privacyCheckBox;
    private OpenLoginAuthListener openLoginAuthListener;
    private OneKeyLoginListener oneKeyLoginListener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener initListener) {
        this.context = context.getApplicationContext();
        this.appId = appId == null ? "" : appId;
        privacyCheckBox = new CheckBox(this.context);
        final boolean ok = !TextUtils.isEmpty(this.appId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener.getInitStatus(ok ? CODE_SUCCESS_NORMAL : CODE_FAILURE_NORMAL,
                        result(ok ? "初始化成功" : "appId为空"));
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener getPhoneInfoListener) {
        final boolean ok = !TextUtils.isEmpty(appId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getPhoneInfoListener.getPhoneInfoStatus(ok ? CODE_SUCCESS_NORMAL : CODE_FAILURE_NORMAL,
                        result(ok ? "预取号成功" : "未初始化"));
            }
        });
    }

    /**
     * Only the portrait config is kept and landscapeConfig is dropped, whereas the ShanYan SDK
     * uses the landscape config when it shows the auth page in landscape.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        uiConfig = portraitConfig;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openLoginAuthListener,
                              OneKeyLoginListener oneKeyLoginListener) {
        this.openLoginAuthListener = openLoginAuthListener;
        this.oneKeyLoginListener = oneKeyLoginListener;
        final boolean ok = !TextUtils.isEmpty(appId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (OneKeyLoginManager.this.openLoginAuthListener != null) {
                    OneKeyLoginManager.this.openLoginAuthListener.getOpenLoginAuthStatus(
                            ok ? CODE_SUCCESS_LOGIN : CODE_FAILURE_NORMAL, result(ok ? "拉起授权页成功" : "未初始化"));
                }
                if (!ok || OneKeyLoginManager.this.oneKeyLoginListener == null) {
                    return;
                }
                // The user "confirms" at once on the page that is not shown.
                privacyCheckBox.setChecked(true);
                JSONObject json = new JSONObject();
                try {
                    json.put("token", token());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OneKeyLoginManager.this.oneKeyLoginListener.getOneKeyLoginStatus(CODE_SUCCESS_LOGIN, json.toString());
            }
        });
    }

    /**
     * Nothing is closed here; the call only logs, and only in debug mode, while in the ShanYan SDK
     * this call closes the auth page that openLoginAuth opened.
     */
    public void finishAuthActivity() {
        if (debug) {
            Log.d(TAG, "finishAuthActivity");
        }
    }

    public void removeAllListener() {
        openLoginAuthListener = null;
        oneKeyLoginListener = null;
    }

    public CheckBox getPrivacyCheckBox() {
        return privacyCheckBox;
    }

    /**
     * The token is readable text built on the device, whereas the ShanYan SDK hands back an opaque
     * carrier token that only its server can exchange for the phone number.
     */
    private String token() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "sy." + appId + "." + (androidId == null ? "" : androidId);
    }

    private String result(String desc) {
        if (debug) {
            Log.d(TAG, desc);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("innerDesc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
