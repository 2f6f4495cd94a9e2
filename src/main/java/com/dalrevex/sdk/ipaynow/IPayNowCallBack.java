package com.dalrevex.sdk.ipaynow;

/**
 * 描述：iPayNow统一回调
 */
public interface IPayNowCallBack {
    void onSuccess();

    /**
     * isPaySuccess receives the raw iPayNow response code, e.g. "02" when the payment is
     * cancelled.
     */
    void onFailure(String isPaySuccess,String msg);

    void onError(Exception e);
}
