/*
 * Lets the player pick a payment method, creates the order through UnionHttpApi and hands the
 * returned order to the matching payment channel. The continue button calls getPayWay, which maps
 * the checked radio button and a manifest meta-data type to payWay, revenuePayWay and customData.
 * createOrder then sends these together with the UnionPay taken from CallbackManager, and this
 * fragment receives the result in onSuccess, onFailure or onError. Results go out through
 * CallbackManager.doPayResult with code 0 for success, 1 for failure or cancel and 2 for error,
 * each passing a callback that finishes the activity. The fragment also registers as
 * QueryOrderManager's callback and uses the static startCmbPay flag so onResume can query a cmb
 * order when the user returns.
 */
package com.dalrevex.sdk.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.VerifyOrder;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.alipay.AliPayApi;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ipaynow.IPayNowCallBack;
import com.dalrevex.sdk.ipaynow.UnionIPayNow;
import com.dalrevex.sdk.storage.PurchaseStorage;
import com.dalrevex.sdk.taptap.TapTapSDKApi;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.view.MutilRadioGroup;
import com.dalrevex.sdk.view.TextDialog;
import com.dalrevex.sdk.wxapi.WxApi;

public class PayFgt extends BasicFgt implements DispatcherCallback<JsonObject>, QueryOrderManager.QueryOrderCallback {

    private static final String TAG = PayFgt.class.getSimpleName();
    /**
     * Static flag, shared by all instances. It is set when a cmb mini-program payment launches,
     * checked in onResume and cleared in onDestroy.
     */
    public static boolean startCmbPay;

    private MutilRadioGroup mRgPaymentType;
    private String payWay;        // 支付方式：Wechat, Alipay, Now(现在支付), cmb(招行), NowCode(扫码支付)
    private String orderId;
    private JsonObject orderJsonObject;
    /**
     * Empty unless an ipaynow or nowcode choice sets it to {"sub_pay_way":...}; it is sent to the
     * server as-is.
     */
    private String customData = "";
    /**
     * Equals payWay for direct channels; for iPayNow and scan-code channels the wallet is
     * appended, for example "Now_Alipay".
     */
    private String revenuePayWay;
    /**
     * Static, so the UnionPay read by the latest initData is shared across instances; createOrder
     * and TapTap tracking both read it.
     */
    private static UnionPay unionPay;

    /**
     * Meta-data values matched in getPayWay: "native", "cmb" or "ipaynow" for WeChat, and "native"
     * or "ipaynow" for Alipay.
     */
    private String wxPayType, alipayType;
    /**
     * Meta-data values for the scan-code options; getPayWay reacts only to "nowcode", and an empty
     * value keeps the option hidden.
     */
    private String wxPayCodeType, alipayCodeType;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_payment_check");
    }

    @Override
    protected void initView() {
        super.initView();

        TextView cancelButton = findViewById(Resource.getId(getActivity(), "btn_cancel_payment"), TextView.class);
        TextView continueButton = findViewById(Resource.getId(getActivity(), "btn_continue_payment"), TextView.class);

        mRgPaymentType = findViewById(Resource.getId(getActivity(), "rg_payment_choose"), MutilRadioGroup.class);
        // WeChat is preselected, so pressing continue without touching the group takes the WeChat
        // branch of getPayWay.
        mRgPaymentType.check(Resource.getId(getActivity(), "pay_way_wechat"));

        setOnClickListener(cancelButton, continueButton);

        // Makes QueryOrderManager call back queryOrder on this fragment.
        QueryOrderManager.getInstance().setQueryOrderCallback(this);
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();

        // Snapshot taken when the screen starts; createOrder reads it later, when continue is
        // pressed.
        unionPay = CallbackManager.getInstance().getUnionPay();

        wxPayType = MetaData.getInstance(getActivity()).getValue("WX_PAY_TYPE");
        alipayType = MetaData.getInstance(getActivity()).getValue("ALIPAY_PAY_TYPE");

        wxPayCodeType = MetaData.getInstance(getActivity()).getValue("WX_PAY_CODE_TYPE");
        alipayCodeType = MetaData.getInstance(getActivity()).getValue("ALIPAY_PAY_CODE_TYPE");
        // Each scan-code option is shown only when its meta-data key has a non-empty value.
        if (!TextUtils.isEmpty(wxPayCodeType)) {
            findViewById(Resource.getId(getActivity(), "pay_code_way_wechat"), RadioButton.class).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(alipayCodeType)) {
            findViewById(Resource.getId(getActivity(), "pay_code_way_alipay"), RadioButton.class).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_cancel_payment")) {
            // Cancelling reports code 1 before the activity closes.
            CallbackManager.getInstance().doPayResult(1, "支付取消", new JsonObject(), new UiActionCallback() {
                @Override
                public void action() {
                    finish();
                }
            });
        } else if (v.getId() == Resource.getId(getActivity(), "btn_continue_payment")) {
            getPayWay();
        }
    }

    @Override
    public void onSuccess(String message, JsonObject object) {
        // Hides the progress HUD that createOrder showed.
        ProgressHUD.dismiss(activity);
        try {
            this.orderJsonObject = object;
            // Kept for queryOrder and for the cmb query in onResume.
            this.orderId = object.get("orderId").getAsString();
            // payWay is the value getPayWay set just before createOrder, so the response is routed
            // to the channel the user chose.
            if (payWay.equals("Wechat")) {
                // WeChat and cmb receive pay_way_data as a JSON object, while Alipay and Now read
                // it as a string.
                WxApi.getInstance().pay(object.getAsJsonObject("pay_way_data"));
            } else if (payWay.equals("Alipay")) {
                String orderInfo = object.get("pay_way_data").getAsString();
                AliPayApi.getInstance().pay(getActivity(), orderInfo);
            } else if (payWay.equals("Now")) {
                String orderInfo = object.get("pay_way_data").getAsString();
                UnionIPayNow.getInstance().pay(getContext(), orderInfo, new IPayNowCallBack() {
                    @Override
                    public void onSuccess() {
                        // On iPayNow success the order is verified (and revenue tracked) before
                        // success code 0 is reported.
                        queryOrder();
                        CallbackManager.getInstance().doPayResult(0, "支付成功", new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String respCode, String msg) {
                        CallbackManager.getInstance().doPayResult(1, msg, new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        // Exceptions from iPayNow are reported with code 2 and the exception's
                        // message.
                        CallbackManager.getInstance().doPayResult(2, e.getMessage(), new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }
                });
            } else if (payWay.equals("cmb")) {
                // Set before launching so that onResume, which runs when the user comes back from
                // the mini program, knows to query the result.
                startCmbPay = true;
                if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(UnionApi.getMediaPlatform())) {
                    // Runs only when there is an orderId and a media platform. It first verifies
                    // pending local orders, then stores the new one with its creation time;
                    // without a media platform, onResume reports failure instead.
                    QueryOrderManager.getInstance().verifyLocalOrders();
                    VerifyOrder verifyOrder = new VerifyOrder(orderId, System.currentTimeMillis());
                    PurchaseStorage.getInstance(ContextManager.getActivity()).add(verifyOrder);
                }
                WxApi.getInstance().payWithMiniProgram(getActivity(), object.getAsJsonObject("pay_way_data"));
            } else if (payWay.equals("NowCode")) {
                // Scan-code payment removes this screen and opens a new UnionActivity hosting
                // PayCodeFgt. The whole order JSON goes under "data", from which PayCodeFgt reads
                // orderId, amount, custom_data and pay_way_data.url.
                popFragmentFromStack();
                Intent intent = new Intent(getActivity(), UnionActivity.class);
                intent.putExtra("UiMode", "PayCodeFgt");
                intent.putExtra("data", object.toString());
                getActivity().startActivity(intent);
            }
            // Runs after every branch. If "currency" or "amount" is missing, the exception shows
            // the failure toast even though payment was already launched.
            PluginManager.getInstance().getCnPluginIDispatcher().trackCreateOrderEvent(activity,
                    orderId, object.get("currency").getAsString(), object.get("amount").getAsString());
        } catch (Exception exception) {
            Utils.toast(getActivity(), "Create Order Failure");
        }
    }

    @Override
    public void onFailure(int code, String error) {
        ProgressHUD.dismiss(activity);
        switch (code) {
            // Real-name verification is required: this screen is replaced by the real-name screen
            // and no pay result is reported here.
            case Constants.CreateOrderResultType.N_REAL_NAME:
                popFragmentFromStack();
                Intent intent = new Intent(activity, UnionActivity.class);
                intent.putExtra("UiMode", "PayRealNameFgt");
                activity.startActivity(intent);
                break;
            case Constants.CreateOrderResultType.UNDERAGE_CANNOT_RECHARGE:
            // Minor spending-limit codes show a blocking dialog that finishes the activity when
            // confirmed; no pay result is reported on this path.
            case Constants.CreateOrderResultType.UNDERAGE_16_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_16_MON_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_18_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_18_MON_RECHARGE_OVER:
                showWarnDialog(error);
                break;
            default:
                // Any other code shows a toast with the message when it is non-empty, then reports
                // failure code 1.
                if (!TextUtils.isEmpty(error)) {
                    Utils.toast(activity, error);
                }
                CallbackManager.getInstance().doPayResult(1, error, new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onError(Exception exception) {
        // Only the HUD is dismissed: no pay result is reported and the screen stays open.
        ProgressHUD.dismiss(activity);
    }

    @Override
    public void queryOrder() {
        // TapTap revenue tracking requires the TapTap class to pass the dependency check, the SDK
        // to be enabled and an order to exist. verifyOrder runs in every case, even before any
        // order was created.
        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") && TapTapSDKApi.getInstance().enable(activity) && orderJsonObject != null) {
            TapTapSDKApi.getInstance().trackRevenueEvent(unionPay, orderJsonObject, payWay);
        }
        QueryOrderManager.getInstance().verifyOrder(orderId);
    }

    /**
     * 获取支付方式
     */
    private void getPayWay() {
        if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_way_wechat")) {
            // The checked button is tested first, then its meta-data type. For example, WeChat
            // checked with WX_PAY_TYPE "ipaynow" gives payWay "Now", revenuePayWay "Now_Wechat"
            // and customData {"sub_pay_way":"Wechat"}.
            if (wxPayType.equals("native")) {
                payWay = "Wechat";
                revenuePayWay = "Wechat";
                // 检测微信客户端状态
                try {
                    // A null api object, a missing WeChat client or any exception thrown during
                    // these checks each stop the flow through createOrderFailed before any order
                    // is created.
                    if (WxApi.getInstance().api == null) {
                        createOrderFailed("微信appid不能为空");
                        return;
                    }
                    if (!WxApi.getInstance().api.isWXAppInstalled()) {
                        createOrderFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
                        return;
                    }
                } catch (Exception e) {
                    createOrderFailed("未正确接入微信插件");
                    return;
                }
            } else if (wxPayType.equals("cmb")) {
                payWay = "cmb";
                revenuePayWay = "cmb";
                // 检测微信客户端状态
                try {
                    // cmb repeats the WeChat client checks because its payment opens a mini
                    // program through WxApi.
                    if (WxApi.getInstance().api == null) {
                        createOrderFailed("微信appid不能为空");
                        return;
                    }
                    if (!WxApi.getInstance().api.isWXAppInstalled()) {
                        createOrderFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
                        return;
                    }
                } catch (Exception e) {
                    createOrderFailed("未正确接入微信插件");
                    return;
                }
            } else if (wxPayType.equals("ipaynow")) {
                // iPayNow requires its plugin; without it the choice fails before any order is
                // created.
                if (!UnionApi.getInstance().iPayNowEnable()) {
                    createOrderFailed("未正确接入现在支付插件");
                    return;
                }
                payWay = "Now";
                revenuePayWay = payWay + "_Wechat";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Wechat");
            }
        } else if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_way_alipay")) {
            if (alipayType.equals("native")) {
                payWay = "Alipay";
                revenuePayWay = "Alipay";
            } else if (alipayType.equals("ipaynow")) {
                if (!UnionApi.getInstance().iPayNowEnable()) {
                    createOrderFailed("未正确接入现在支付插件");
                    return;
                }
                payWay = "Now";
                revenuePayWay = payWay + "_Alipay";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Alipay");
            }
        } else if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_code_way_wechat")) {
            if (wxPayCodeType.equals("nowcode")) {
                payWay = "NowCode";
                revenuePayWay = payWay + "_Wechat";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Wechat");
            }
        } else if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_code_way_alipay")) {
            if (alipayCodeType.equals("nowcode")) {
                payWay = "NowCode";
                revenuePayWay = payWay + "_Alipay";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Alipay");
            }
        }
        // Reached whenever no check returned early, whichever branch matched.
        createOrder();
    }

    /**
     * 显示警告弹窗
     */
    private void showWarnDialog(String errorMsg) {
        TextDialog dialog = new TextDialog(activity, errorMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Not cancellable, so the button is the only way out, and it finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // Without a UnionPay or a SKU id, nothing is sent and only a log line is written; the HUD
        // is not shown and the screen stays open.
        if (unionPay != null && !TextUtils.isEmpty(unionPay.getSkuId())) {
            ProgressHUD.show(activity);
            UnionHttpApi.createOrder(getActivity(), unionPay.getSkuId(), unionPay.getAmount(),
                    unionPay.getCurrency(), unionPay.getServerId(), unionPay.getServerName(),
                    unionPay.getRoleId(), unionPay.getRoleName(), unionPay.getCpOrderId(),
                    unionPay.getExt(), payWay, customData, this);
        } else {
            Log.e(TAG, "unionPay is null or unionPay.getSkuId() is null");
        }
    }

    /**
     * 创建订单失败
     */
    private void createOrderFailed(String toastMsg) {
        // Used for checks that fail before an order exists: shows a toast, reports code 1 and
        // closes the activity.
        Utils.toast(getContext(), toastMsg);
        CallbackManager.getInstance().doPayResult(1, toastMsg, new JsonObject(), new UiActionCallback() {
            @Override
            public void action() {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: startCmbPay state = " + startCmbPay);
        // This runs on every resume, but acts only after a cmb launch. With a media platform it
        // shows the HUD and asks QueryOrderManager for the cmb result; without one it reports code
        // 1 and closes.
        if (startCmbPay) {
            if (!TextUtils.isEmpty(UnionApi.getMediaPlatform())) {
                Log.d(TAG, "onResume: queryCmbOrder");
                ProgressHUD.show(activity, "查询支付结果...");
                QueryOrderManager.getInstance().queryCmbOrder(getActivity(), orderId);
            } else {
                Log.d(TAG, "onResume: doPayResultCallback");
                CallbackManager.getInstance().doPayResult(1, "未完成支付", new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        finish();
                    }
                });
            }
        }
    }

    private void finish() {
        // The fragment may already be detached when a result callback arrives, so the activity is
        // finished only if it still exists.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: startCmbPay is false");
        // Cleared so that a later instance's onResume does not query an old cmb order.
        startCmbPay = false;
    }
}
