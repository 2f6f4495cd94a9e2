package com.dalrevex.sdk.ipaynow;

/**
 * 描述：iPayNow统一回调
 */
public interface IPayNowCallBack {
    void onSuccess();

    /**
     * respCode receives the raw iPayNow response code, e.g. "02" when the payment is
     * cancelled.
     */
    void onFailure(String respCode,String msg);

    void onError(Exception e);
}
