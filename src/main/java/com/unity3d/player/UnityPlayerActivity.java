/*
 * Hosts a Unity player view and connects it to UnionSDK. The activity creates the UnityPlayer,
 * passes lifecycle, input, permission and result callbacks to the player, the SDK or both, and
 * offers public U3DSDK* entry points. Each entry point moves its work onto the UI thread, calls
 * UnionSDK, and reports the outcome to Unity through sendMessageToU3d as a comma-separated string.
 * SDK initialization starts in onCreate. When it succeeds, it sets isInitSdk, which login
 * requires, and stores an "isInit" cache flag that controls when later launches show the Unity
 * view.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.org.afinal.simplecache.ACache;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Created in onCreate before any other callback uses it. Only onKeyDown checks it for null;
     * every other handler assumes it exists.
     */
    protected UnityPlayer mUnityPlayer;

    private String TAG = "Unity3D_MainActivity";
    /**
     * When true, several entry points and getDeviceAndPackageInfo write extra verbose log lines.
     * Some Log.v calls ignore this flag and always log.
     */
    private boolean isDebug = false;
    //是否完成初始化，默认false
    private boolean isInitSdk = false;
    /**
     * Set in onCreate and passed as the Activity to UnionSDK calls. Because it is static, it
     * points to the most recently created instance.
     */
    private static Activity mainActivity;
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage sent from this class. The
     * Unity side needs an object with this name and methods named like the first argument of each
     * sendMessageToU3d call.
     */
    private static final String _u3dName = "GoogleGoatAndroidPlatform";
    /**
     * Filled once when SDK init succeeds and added to the init callback payload.
     */
    private String deviceAndPackageInfo;

    /**
     * The order matters here. The window feature is requested first, the "unity" command line is
     * rewritten before UnityPlayer is built, and the SDK listener is registered before
     * initActivity starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Passes the "unity" intent extra through the overridable hook and writes the result back,
        // so the adjusted value is in place before UnityPlayer is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // Stores this activity in DeviceInfoManager before getDeviceAndPackageInfo calls its
        // static getters.
        DeviceInfoManager.mainActivity = this;
        mainActivity = this;
        mUnityPlayer = new UnityPlayer(this, this);

        // The "isInit" flag exists only if an earlier SDK init succeeded. In that case the Unity
        // view is shown at once. On a first launch the view stays unset until the init onSuccess
        // block shows it.
        if (ACache.get(this).getAsString("isInit") != null){
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
            trackEvent("open_game");
        }
        // Receives events the SDK starts by itself. An account change sends the same "1,...,<user
        // JSON>" login payload as a successful U3DSDKLogin, so Unity can handle both the same way.
        // loginEvent and updateUserInfo send nothing.
        UnionSDK.getInstance().setUnionListener(new UnionListener() {
            @Override
            public void loginEvent(UnionUser unionUser) {

            }

            @Override
            public void updateUserInfo(UnionUser unionUser) {

            }

            @Override
            public void changeAccountEvent(UnionUser unionUser) {
                // The user object is serialized with Gson, so the JSON keys follow UnionUser's
                // field names.
                sendMessageToU3d("U3D_loginCallBack","1,登陆成功,"+new Gson().toJson(unionUser));
            }

            @Override
            public void logout() {
                // Sends the same logout payload as a successful U3DSDKLogout and a successful
                // frozen-account call.
                sendMessageToU3d("U3D_logoutCallBack","1,注销成功");
            }

            @Override
            public void exitGame() {
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }
        });
        // Init outcome callbacks. Only onSuccess changes state or sends a message to Unity.
        UnionSDK.getInstance().initActivity(this, new DispatcherCallback<None>() {

            @Override
            public void onSuccess(String msg, None none) {
                // Set first, so U3DSDKLogin accepts calls from this point on.
                isInitSdk = true;
                Log.d(TAG, "init onSuccess");
                ACache aCache = ACache.get(mainActivity);
                //首次显示内置闪屏，之后直接显示Unity加载画面
                if (aCache.getAsString("isInit") == null ){
                    setContentView(mUnityPlayer);
                    mUnityPlayer.requestFocus();
                    trackEvent("open_game");
                }
                // Written after the null check, so the check above still sees the value from
                // earlier launches. On a first launch the check shows the view, and this write
                // lets onCreate show it directly next time.
                aCache.put("isInit", "1");
                String appName = getAppName(getApplicationContext());
                deviceAndPackageInfo = getDeviceAndPackageInfo();

                String platform = UnionSDK.getInstance().getPlatform(mainActivity);
                String gameInfo = MetaData.getInstance(mainActivity).getValue("GameInfo");

                // getDeviceAndPackageInfo starts with a comma, so the payload reads
                // "1,<text>|<appName>,<udid>,<package>,<versionCode>,android,<brand>,<model>,<mac>,<platform>,<gameInfo>".
                // If getAppName returned null, string concatenation inserts the text "null" in
                // that position.
                sendMessageToU3d("U3D_initCallBack","1,初始化完成|"+appName+deviceAndPackageInfo+","+platform+","+gameInfo);

            }

            @Override
            public void onFailure(int code, String message) {
                // On failure or error the code only shows a toast. Unity gets no message, and
                // isInitSdk stays false, so login keeps being refused.
                Toast.makeText(UnityPlayerActivity.this, "初始化失败：errCode：" + code + "，" + message, Toast.LENGTH_LONG).show();
                Log.d(TAG, "init onFailure");
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(UnityPlayerActivity.this, "初始化失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                Log.d(TAG, "init onError");
            }
        });

    }

    /*U3D 初始化*/
    public void U3DSDKInit() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /*U3D 登陆*/
    public void U3DSDKLogin() {
        if (isDebug) Log.v(TAG, "U3DSDKLogin!!!");

        // runOnUiThread runs the block at once when called on the UI thread, otherwise it posts
        // the block to the main looper. Every entry point below uses this, so SDK calls always
        // happen on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before init succeeds, login only shows a toast, and Unity receives no
                // U3D_loginCallBack for that attempt.
                if (isInitSdk){
                    UnionSDK.getInstance().quickLogin(mainActivity, new DispatcherCallback<UnionUser>() {
                        @Override
                        public void onSuccess(String message, UnionUser user) {
                            // Success payload "1,<text>,<user JSON>". The account-change listener
                            // and code 7016 use the same format.
                            sendMessageToU3d("U3D_loginCallBack","1,登陆成功,"+new Gson().toJson(user));
                            Log.d(TAG, message);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Log.d(TAG, message);
                            // Failure and error both send "0,<text>" with no user data, so Unity
                            // cannot tell them apart. The SDK message is only logged, and only for
                            // failure.
                            sendMessageToU3d("U3D_loginCallBack","0,登陆失败");

                        }

                        @Override
                        public void onError(Exception e) {
                            sendMessageToU3d("U3D_loginCallBack","0,登陆失败");
                        }
                    });
                }else {
                    Toast.makeText(mainActivity, "请init成功后再调用登录", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /*U3D支付*/
    public void U3DSDKPay(final String json) {
        if (isDebug) Log.v(TAG, "U3DSDKPay!!!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON must contain all nine keys read below. getString throws
                    // JSONException for any missing key, and the catch rethrows it as an unchecked
                    // exception.
                    JSONObject obj = new JSONObject(json);

                    UnionPay unionPay = new UnionPay();
                    unionPay.setSkuId(obj.getString("product_id"));
                    // The amount is passed through as a string, unchanged.
                    unionPay.setAmount(obj.getString("order_amt"));
                    unionPay.setCurrency(obj.getString("currency"));
                    unionPay.setServerId(obj.getString("server_id"));
                    unionPay.setServerName(obj.getString("server_name"));
                    unionPay.setRoleId(obj.getString("role_id"));
                    unionPay.setRoleName(obj.getString("role_name"));
                    unionPay.setCpOrderId(obj.getString("cp_order_no"));
                    unionPay.setExt(obj.getString("cp_ext"));

                    UnionSDK.getInstance().pay(mainActivity, unionPay, new DispatcherCallback<JsonObject>() {
                        @Override
                        public void onSuccess(String message, JsonObject jsonObject) {

                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /*U3D注销*/
    public void U3DSDKLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionSDK.getInstance().logout(mainActivity, new DispatcherCallback<None>() {
                    @Override
                    public void onSuccess(String message, None none) {
                        // A successful logout sends the same payload as the listener's logout
                        // event.
                        sendMessageToU3d("U3D_logoutCallBack", "1,注销成功");
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        });
        // Runs right after the block is posted, so when called from another thread this log line
        // can appear before the logout starts.
        if (isDebug) Log.v(TAG, "U3DSDKLogout!!!");
    }

    /*扩展功能*/
    public void U3DSDKExtraFuntion(final String json) {
        if (isDebug) Log.v(TAG, "U3DSDKSubmitExtendData!!!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Input is "<code>,<rest>". split cuts at every comma, so strResult[1] holds only
                // the text up to the next comma. For example "7014,key" gives ["7014","key"].
                // Cases that carry JSON parse the raw string instead, because JSON with commas
                // would be cut into pieces.
                String[] strResult = json.split(",");
                Log.v(TAG, "U3DSDKExtraFuntion!----->" + strResult[0]);
                // A code not listed here matches no case, so nothing is called and Unity gets no
                // reply.
                switch (strResult[0]) {
                    // These codes all share one role JSON, parsed once below. Each branch after
                    // that adds its own keys.
                    case "1":
                    case "2":
                    case "3":
                    case "6":
                    case "6017":
                    case "9997":
                    case "9998":
                    case "8001":
                    case "8002":
                        try {
                            String roleId = null;
                            String roleName = null;
                            String roleLevel = null;
                            String serverId = null;
                            String serverName = null;
                            String createTime = null;
                            JSONObject obj = null;
                            // Skips the "code," prefix so that only the JSON payload is parsed.
                            // One-digit codes 1 to 3 and 6 drop 2 characters, and four-digit codes
                            // drop 5. For example, "9997,{...}" becomes "{...}" after substring(5).
                            int length = strResult[0].equals("1") || strResult[0].equals("2") || strResult[0].equals("3") || strResult[0].equals("6") ?2:5;
                            obj = new JSONObject(json.substring(length));
                            // The six keys here are required for every code in this group. That
                            // includes 8001 and 8002, which otherwise only need url or eventName,
                            // because getString throws on a missing key.
                            roleId = obj.getString("roleId");
                            roleName = obj.getString("roleName");
                            serverId = obj.getString("serverId");
                            serverName = obj.getString("serverName");
                            roleLevel = obj.getString("roleLv");
                            createTime = obj.getString("createTime");


                            UnionRole unionRole = new UnionRole();
                            unionRole.setUnionRoleId(roleId);
                            unionRole.setUnionRoleName(roleName);
                            unionRole.setUnionServerId(serverId);
                            unionRole.setUnionServerName(serverName);
                            // roleLv must be an integer string. A NumberFormatException from
                            // parseInt is not a JSONException, so the catch below does not handle
                            // it.
                            unionRole.setUnionRoleLevel(Integer.parseInt(roleLevel));
                            // Shows an ad with the given identify and role. Each listener event
                            // reports "9997,<n>,<text>", where n runs from 1 (start) to 6
                            // (reward).
                            if (strResult[0].equals("9997")) {
                                String rewards = obj.getString("rewards");
                                unionRole.setUnionExt(rewards);
                                String identify = obj.getString("identify");
                                UnionSDK.getInstance().showAd(mainActivity, identify, unionRole, new AdDisplayListener() {
                                    @Override
                                    public void onAdPlayStart() {
                                        sendMessageToU3d("U3D_extraCallBack","9997,1,广告打开");
                                        Log.d(TAG, "onAdPlayStart");
                                    }

                                    @Override
                                    public void onAdPlayEnd() {
                                        sendMessageToU3d("U3D_extraCallBack","9997,2,广告结束");
                                        Log.d(TAG, "onAdPlayEnd");
                                    }

                                    @Override
                                    public void onAdPlayFailed(String reason) {
                                        sendMessageToU3d("U3D_extraCallBack","9997,3,广告展示失败");
                                        Log.d(TAG, "onAdPlayFailed："+reason);
                                    }

                                    @Override
                                    public void onAdPlayClosed() {
                                        sendMessageToU3d("U3D_extraCallBack","9997,4,广告关闭");
                                        Log.d(TAG, "onAdPlayClose");
                                    }

                                    @Override
                                    public void onAdPlayClicked() {
                                        sendMessageToU3d("U3D_extraCallBack","9997,5,广告点击");
                                        Log.d(TAG, "onAdPlayClicked");
                                    }

                                    @Override
                                    public void onAdPlayReward(String rewardInfo) {
                                        // Only the reward event appends the SDK's string after the
                                        // status, giving "9997,6,下发奖励,<rewardInfo>".
                                        sendMessageToU3d("U3D_extraCallBack","9997,6,下发奖励,"+rewardInfo);
                                        Log.d(TAG, "onAdPlayReward："+rewardInfo);
                                    }
                                });
                            } else if (strResult[0].equals("9998")) {
                                String rewards = obj.getString("rewards");
                                unionRole.setUnionExt(rewards);
                                String identify = obj.getString("identify");
                                UnionSDK.getInstance().loadAd(mainActivity, identify, unionRole, new AdLoadListener() {
                                    @Override
                                    public void onAdLoadStart() {
                                        sendMessageToU3d("U3D_extraCallBack","9998,1,开始加载AD");
                                        Log.d(TAG, "onAdLoadStart");
                                    }

                                    @Override
                                    public void onAdLoadSuccess(String identify) {
                                        sendMessageToU3d("U3D_extraCallBack","9998,2,加载AD完成");
                                        Log.d(TAG, "onAdLoadSuccess：identify="+identify);
                                    }

                                    @Override
                                    public void onAdLoadFail(String reason) {
                                        sendMessageToU3d("U3D_extraCallBack","9998,3,加载AD失败");
                                        Log.d(TAG, "onAdLoadFail："+reason);
                                    }
                                });
                            } else if (strResult[0].equals("8001")) {
                                String url = obj.getString("url");
                                // Opens the url through the SDK, together with the parsed role.
                                UnionSDK.getInstance().openUrl(mainActivity,url,unionRole);
                            } else if (strResult[0].equals("8002")) {
                                String eventName = obj.getString("eventName");
                                // Passes the event name to trackEvent, the same path used for
                                // "open_game".
                                trackEvent(eventName);
                            } else if (strResult[0].equals("6017")) {
                                // Opens the SDK's showCs screen with the parsed role. No reply is
                                // sent to Unity.
                                UnionSDK.getInstance().showCs(mainActivity, unionRole);
                            } else if (strResult[0].equals("1") ||
                                    strResult[0].equals("2") ||
                                    strResult[0].equals("3")) {
                                // Codes 1 to 3 need six more keys. vip and sex must be integer
                                // strings, and createTime from the shared block must be a long.
                                String money = obj.getString("money");
                                String vipLv = obj.getString("vip");
                                String unionId = obj.getString("unionId");
                                String unionName = obj.getString("unionName");
                                String sex = obj.getString("sex");
                                String extData = obj.getString("ext");
                                unionRole.setUnionBalance(money);
                                unionRole.setUnionVipLevel(Integer.parseInt(vipLv));
                                unionRole.setUnionPartyId(unionId);
                                unionRole.setUnionPartyName(unionName);
                                unionRole.setUnionGender(Integer.parseInt(sex));
                                unionRole.setUnionCreateTime(Long.parseLong(createTime));
                                //json,自定义字段
                                unionRole.setUnionExt(extData);
                                //1：创建角色；2：进入服务器，3：等级变化
                                if (strResult[0].equals("1")) {
                                    // The mapping is not in numeric order. Code 1 sets 10003, code
                                    // 2 sets 10002, and code 3 sets 10004.
                                    unionRole.setUnionEnterType(10003);
                                } else if (strResult[0].equals("2")) {
                                    unionRole.setUnionEnterType(10002);
                                } else if (strResult[0].equals("3")) {
                                    unionRole.setUnionEnterType(10004);
                                }
                                // The callback is null, so the outcome of reporting the role never
                                // reaches Unity.
                                UnionSDK.getInstance().gameRole(mainActivity, unionRole, null);
                                Log.e(TAG, json);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                    case "7014":
                        // Given "7014,<key>", this replies "7014,{"<key>":"<value>"}", using the
                        // key itself as the JSON field name. Without an argument after the comma,
                        // strResult[1] is out of bounds.
                        String value=  UnionSDK.getInstance().getSystemInfo(mainActivity,strResult[1]);
                        JSONObject systemJson = new JSONObject();
                        try {
                            systemJson.put(strResult[1],value);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        sendMessageToU3d("U3D_extraCallBack", "7014," + systemJson.toString());
                        break;
                    case "7015":
                        // Given "7015,<name>", this replies
                        // "7015,{"name":"<name>","value":"<info>"}", unlike 7014 which uses the
                        // key as the field name.
                        String sdkInfo=  UnionSDK.getInstance().getSdkInfo(mainActivity,strResult[1]);
                        JSONObject sdkJson = new JSONObject();
                        try {
                            sdkJson.put("name",strResult[1]);
                            sdkJson.put("value",sdkInfo);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        sendMessageToU3d("U3D_extraCallBack", "7015," + sdkJson.toString());
                        break;
                    case "7016":
                        // On success this sends the same login payload as U3DSDKLogin. Failure and
                        // error send nothing.
                        UnionSDK.getInstance().showChangeAccount(mainActivity, new DispatcherCallback<UnionUser>() {
                            @Override
                            public void onSuccess(String message, UnionUser unionUser) {
                                sendMessageToU3d("U3D_loginCallBack","1,登陆成功,"+new Gson().toJson(unionUser));
                            }

                            @Override
                            public void onFailure(int code, String message) {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        break;
                    case "8000":
                        // Sends the raw GameInfo metadata value, the same value that ends the init
                        // callback payload.
                        String gameInfo = MetaData.getInstance(mainActivity).getValue("GameInfo");
                        sendMessageToU3d("U3D_extraCallBack", "8000," + gameInfo);
                        break;
                    case "9996":
                        try {
                            // substring(5) assumes a four-digit code plus a comma. For example
                            // "9996,{"msg":"x"}" becomes {"msg":"x"}.
                            JSONObject obj = new JSONObject(json.substring(5));
                            String msg = obj.getString("msg");
                            UnionSDK.getInstance().frozenAccount(mainActivity, msg, new DispatcherCallback<None>() {
                                @Override
                                public void onSuccess(String message, None none) {
                                    Log.d(TAG, "游戏进行封号处理");
                                    // Once the SDK accepts the frozen account, Unity receives the
                                    // normal logout payload, so it follows its usual logout path.
                                    sendMessageToU3d("U3D_logoutCallBack", "1,注销成功");
                                }

                                @Override
                                public void onFailure(int code, String message) {

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                    case "9995":
                        // Already on the UI thread here, so the runOnUiThread inside U3DSDKLogout
                        // runs its block at once.
                        U3DSDKLogout();
                        break;
                    case "9990":
                        try {
                            // Expects "9990,{"url":"..."}". The URL opens in whatever app handles
                            // ACTION_VIEW. startActivity throws ActivityNotFoundException when no
                            // app matches, and that is not caught here.
                            JSONObject obj = new JSONObject(json.substring(5));
                            String url = obj.getString("url");
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            Log.d(TAG, "打開瀏覽器成功");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                }
            }
        });
    }

    //退出游戏
    public void U3DSDKExit() {
        Log.v(TAG, "U3DSDKExit!!!");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a successful SDK exit ends the process. Failure or error leaves the game
                // running and tells Unity nothing.
                UnionSDK.getInstance().exitGame(mainActivity, new DispatcherCallback<None>() {
                    @Override
                    public void onSuccess(String message, None none) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        });
    }

    /**
     * Builds a confirmation dialog with the app icon. The positive button only dismisses it, which
     * AlertDialog does by default. The negative button ends the process.
     */
    private Dialog ExitDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.app_icon);
        builder.setTitle("退出游戏");
        builder.setMessage("您离开了谁来与我继续征战天下？");
        builder.setPositiveButton("继续征战", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }
        });
        return builder.create();
    }
    public String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Reads the label's resource id and resolves it. If the label is a literal string
            // instead of a resource, labelRes is 0, getString(0) throws, and the method returns
            // null.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private String getDeviceAndPackageInfo() {
        // Both arrays are read at indices 0 and 1, so each getter must return at least two
        // entries.
        String[] packageInfo = DeviceInfoManager.getPackageInfo();
        String[] deviceInfo = DeviceInfoManager.getDeviceInfo();

        StringBuilder stringBuilder = new StringBuilder();
        // The leading comma lets the init payload join this string directly after the app name.
        // The result looks like ",<udid>,<package>,<versionCode>,android,<brand>,<model>,<mac>".
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfoManager.getDeviceUdid());
        stringBuilder.append(",");
        stringBuilder.append(packageInfo[0]);//packageName
        stringBuilder.append(",");
        stringBuilder.append(packageInfo[1]); //versionCode
        stringBuilder.append(",");
        stringBuilder.append("android");
        stringBuilder.append(",");
        stringBuilder.append(deviceInfo[0]);//brand
        stringBuilder.append(",");
        stringBuilder.append(deviceInfo[1]);//model
        stringBuilder.append(",");
        stringBuilder.append(DeviceInfoManager.getMacid());

        String result = stringBuilder.toString();
        if (isDebug) Log.v(TAG, result);
        return result;
    }

    private void sendMessageToU3d(String method, String string) {
        Log.v(TAG, "sendMessageToU3d---callback---data:"+string);
        // UnitySendMessage takes a GameObject name, a method name and one string, so every payload
        // above is packed into a single comma-separated string.
        UnityPlayer.UnitySendMessage(_u3dName, method, string);
    }

    private void trackEvent(String event) {
        Log.d(TAG, "trackEvent:" + event);
        // Uses the static mainActivity rather than this, like most SDK calls in this class.
        UnionSDK.getInstance().trackEvent(mainActivity, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the framework first, then to the SDK.
        UnionSDK.getInstance().onActivityResult(mainActivity, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK adds its own state to the same Bundle after the framework saves the activity's
        // state.
        UnionSDK.getInstance().onSaveInstanceState(mainActivity, outState);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the background and the activity is not finished.
        moveTaskToBack(true);
    }

    /**
     * Hook for subclasses to change Unity's command line. Here it returns the input unchanged,
     * including null.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return the new intent, not the one that launched
        // the activity.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        UnionSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before the player is destroyed, and both happen before the
        // framework's onDestroy.
        UnionSDK.getInstance().onDestroy(this);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The framework callback runs first, then the player, then the SDK. onStart, onPause and
        // onResume use the same order.
        mUnityPlayer.onStop();
        UnionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.onStart();
        UnionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.onPause();
        UnionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.onResume();
        UnionSDK.getInstance().onResume(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        UnionSDK.getInstance().onRestart(mainActivity);
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the SDK. super is not called, so the default finish happens only
        // if the SDK does it.
        UnionSDK.getInstance().onBackPressed(mainActivity);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL reaches the player. Lower trim levels only go to the
        // framework.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        UnionSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        UnionSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnionSDK.getInstance().onRequestPermissionsResult(mainActivity, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to Unity. All others take the normal dispatch
        // path, which leads to onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events go only to the player, and the player's result decides whether the event
        // counts as handled.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down events go to the player, but the SDK's return value decides whether the event
        // is consumed.
        if (mUnityPlayer != null) mUnityPlayer.injectEvent(event);
        return UnionSDK.getInstance().onKeyDown(mainActivity, keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch and generic motion events bypass the framework's default handling, and the
        // player's result is returned.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
