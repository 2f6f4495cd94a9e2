/*
 * Wraps the chuanglan OneKeyLoginManager for one-key phone login behind a lazily created
 * singleton. enable checks that SHANYAN_APP_ID is set in the app metadata. initSDK starts the SDK
 * with that id, and on code 1022 it begins pre-fetching the phone number through getPhoneInfo,
 * which retries using static counters. openLoginAuth applies the theme, opens the authorization
 * page, and turns a successful one-key result into a thirdLogin request of type "phone". Results
 * are reported through LoginCallback. finishAuthActivity closes the page and drops all SDK
 * listeners.
 */
package com.dalrevex.sdk.ui.login.shanyan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.login.shanyan.callback.LoginCallback;
import com.dalrevex.sdk.ui.login.shanyan.callback.ShanYanCallback;
import com.dalrevex.sdk.ui.login.shanyan.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanYanSDKApi {
    /**
     * Created on the first getInstance call and then kept for as long as the class stays loaded.
     */
    private static ShanYanSDKApi INSTANCE;
    private static final String TAG = "lib-shanyan";
    /**
     * Login type passed to UnionHttpApi.thirdLogin together with the one-key token.
     */
    private static final String type = "phone";


    /**
     * Success code checked both when the authorization page opens and for the one-key login
     * result.
     */
    private static final int CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH = 1000;
    /**
     * Success code for SDK init and for phone pre-fetch.
     */
    private static final int CODE_STATE_SUCCESS_NORMAL = 1022;

    /**
     * One lazily created instance.
     */
    public static ShanYanSDKApi getInstance(){
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both passed the outer check from each creating one.
        if(INSTANCE == null){
            synchronized (ShanYanSDKApi.class){
                if(INSTANCE == null){
                    INSTANCE = new ShanYanSDKApi();
                }
            }
        }
        return INSTANCE;
    }

    public boolean enable(Context context){
        // A missing or empty app id returns false, so callers can leave the one-key module out.
        if(TextUtils.isEmpty(MetaData.getInstance(context).getValue("SHANYAN_APP_ID"))){
            Log.d(TAG, "SHANYAN_APP_ID未设置，不整合一键登录模块");
            return false;
        } else {
            return true;
        }
    }

    public void initSDK(final Activity activity, boolean isDebug, final ShanYanCallback shanYanCallback){
        OneKeyLoginManager.getInstance().setDebug(isDebug);
        OneKeyLoginManager.getInstance().init(activity, MetaData.getInstance(activity).getValue("SHANYAN_APP_ID"), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d(TAG, "闪验SDK初始化： code==" + code + "   result==" + result);
                // Only 1022 starts the pre-fetch; any other code goes straight to onFailure and no
                // pre-fetch is attempted.
                if (code == CODE_STATE_SUCCESS_NORMAL) {
                    getPhoneInfo(activity, shanYanCallback);
                } else {
                    shanYanCallback.onFailure(code, result);
                }
            }
        });
    }

    /**
     * One pre-fetch makes at most maxRetryTimes requests. With 2, that is the first call plus one
     * retry 4000 ms later. The counter starts again after a success or once the retries are spent.
     */
    private static int maxRetryTimes = 2;
    /**
     * Static, so every getPhoneInfo chain reads and writes the same count.
     */
    private static int curRetryTimes = 0;
    public void getPhoneInfo(final Activity activity, final ShanYanCallback shanYanCallback){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The zero-delay post plus runOnUiThread then runs the body on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is incremented before the check, so with maxRetryTimes 2 the
                        // second retry is the first one skipped.
                        curRetryTimes++;
                        if(curRetryTimes > maxRetryTimes){
                            curRetryTimes = 0;
                            return;
                        }
                        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                            @Override
                            public void getPhoneInfoStatus(int code, String result) {
                                Log.d(TAG, "预取号： code==" + code + "   result==" + result);
                                if (code == CODE_STATE_SUCCESS_NORMAL) {
                                    curRetryTimes = 0;
                                    // Receives the SDK's raw result string unchanged.
                                    shanYanCallback.onSuccess(result);
                                } else {
                                    // onFailure is reported before the retry is scheduled. With
                                    // maxRetryTimes 2, a caller sees two onFailure calls in a row,
                                    // and then the chain stops without any further callback.
                                    shanYanCallback.onFailure(code, result);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getPhoneInfo(activity, shanYanCallback);
                                                }
                                            });
                                        }
                                    }, 4000);
                                }
                            }
                        });
                    }
                });
            }
        }, 0);
    }

    public void openLoginAuth(final Activity activity, final LoginCallback loginCallback){
        // The theme is taken from ConfigUtils and applied on every call, before the page is
        // opened.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getInstance().getEConfig(activity), null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Runs for every status, including success, so the progress HUD is always cleared
                // once the page reports.
                ProgressHUD.dismiss(activity);
                try {
                    if (code != CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {
                        // If result is not JSON, the exception is caught below and loginCallback is not
                        // called.
                        Log.d(TAG, "拉起授权页失败： code==" + code + "    result==" + new JSONObject(result).optString("innerDesc"));
                        // The message is the innerDesc field of the result; optString gives an
                        // empty string when the field is absent.
                        loginCallback.onLoginFailure(code, new JSONObject(result).optString("innerDesc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                try {
                    if (code == CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {

                        // The request body is {"token": …}. If result cannot be parsed, the inner
                        // catch logs it and the request is still sent with "{}".
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("token", new JSONObject(result).optString("token"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        UnionHttpApi.thirdLogin(
                                activity, type, jsonObject.toString(), new DispatcherWithLoading<UnionUser>(
                                        activity, new DispatcherCallback<UnionUser>() {
                                    @Override
                                    public void onSuccess(String message, UnionUser user) {
                                        // Unlike failure and error, success does not call
                                        // finishAuthActivity here.
                                        loginCallback.onLoginSuccess(message, user);
                                    }

                                    @Override
                                    public void onFailure(int code, String error) {
                                        loginCallback.onLoginFailure(code, error);
                                        finishAuthActivity();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        loginCallback.onLoginError(e);
                                        finishAuthActivity();
                                    }
                                }));
                    } else {
                        Log.d(TAG, new JSONObject(result).optString("innerDesc"));
                        // Only code 1011 clears UnionApi.SWITCH_ACCOUNT_MODE; every other
                        // non-success code is just logged.
                        if (code == 1011) {
                            UnionApi.SWITCH_ACCOUNT_MODE = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void finishAuthActivity(){
        // Removing all listeners after finishing the page drops those registered by openLoginAuth;
        // the next openLoginAuth call registers fresh ones.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
    }

    public boolean getPrivacyCheckBoxState(){
        // Reads the privacy checkbox on the SDK's authorization page.
        return OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked();
    }

}
