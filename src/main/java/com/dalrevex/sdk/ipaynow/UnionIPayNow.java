/*
 * Wraps the iPayNow plugin in a lazily created singleton. init must run before pay, because pay
 * calls methods on the plugin object that init stores. Each pay call registers a new result
 * receiver and then starts payment for the transaction number tn. The receiver turns the plugin's
 * respCode into one of the three IPayNowCallBack methods and shows a toast for outcomes other than
 * success or cancellation. onDestroy passes the activity's destruction on to the plugin.
 */
package com.dalrevex.sdk.ipaynow;

import android.content.Context;
import android.util.Log;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.dalrevex.base.utils.Utils;

/**
 * 描述：iPayNow支付
 */
public class UnionIPayNow {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UnionIPayNow INSTANCE;
    public IpaynowPlugin mIpaynowplugin;
    private static final String TAG = "sdk-ipaynow";

    private UnionIPayNow() {
    }

    public static UnionIPayNow getInstance() {
        if (INSTANCE == null) {
            synchronized (UnionIPayNow.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UnionIPayNow();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        mIpaynowplugin = IpaynowPlugin.getInstance().init(context);// init初始化sdk
        mIpaynowplugin.unCkeckEnvironment();
    }

    public void pay(Context context, String tn, IPayNowCallBack iPayNowCallBack) {
        mIpaynowplugin.setCallResultReceiver(new ReceivePayResult() {
            public void onIpaynowTransResult(ResponseParams responseParams) {
                String respCode = responseParams.respCode;// 应答码：
                String errorCode = responseParams.errorCode;// 错误码：
                String respMsg = responseParams.respMsg;// 描述、错误原因：
                StringBuilder str = new StringBuilder();
                // "00" calls onSuccess; "02" (cancel), "01" (fail) and "03" (unknown) call
                // onFailure with the code and a message; any other code calls onError. For "01"
                // the message joins status, errorCode and respMsg, with no newline before the
                // reason.
                if (respCode.equals("00")) {
                    str.append("交易状态:成功");
                    iPayNowCallBack.onSuccess();
                } else if (respCode.equals("02")) {
                    str.append("交易状态:取消");
                    iPayNowCallBack.onFailure(respCode, str.toString());
                } else if (respCode.equals("01")) {
                    str.append("交易状态:失败").append("\n");
                    str.append("错误码:").append(errorCode);
                    str.append("原因:" + respMsg);
                    iPayNowCallBack.onFailure(respCode, str.toString());
                } else if (respCode.equals("03")) {
                    str.append("交易状态:未知").append("\n");
                    str.append("原因:" + respMsg);
                    iPayNowCallBack.onFailure(respCode, str.toString());
                } else {
                    str.append("respCode=").append(respCode).append("\n");
                    str.append("respMsg=").append(respMsg);
                    iPayNowCallBack.onError(new Exception(str.toString()));
                }
                // A toast appears for "01", "03" and unrecognized codes, while success and
                // cancellation stay silent; every outcome is logged.
                if (!respCode.equals("00") && !respCode.equals("02")) {
                    Utils.toast(context, str.toString());
                }
                Log.i(TAG, str.toString());
            }

            @Override
            public void onPluginError(Throwable throwable) {
                // Plugin errors go straight to onError, with no toast and no log entry.
                iPayNowCallBack.onError(new Exception(throwable));
            }

        }).pay(tn);
    }

    public void onDestroy() {
        // Does nothing if init never ran.
        if (mIpaynowplugin != null) {
            mIpaynowplugin.onActivityDestroy();
        }
    }
}
