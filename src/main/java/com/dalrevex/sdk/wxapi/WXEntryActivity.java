/*
 * A bridge activity. On creation it passes its intent to WxApi's IWXAPI, which calls back onReq or
 * onResp on this handler, and then it finishes right away. If WxApi has no API, the intent is
 * dropped and the activity simply closes.
 */
package com.dalrevex.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat sends its login answer here; it is handed to WxApi and the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WxApi.getInstance().api != null) {
            WxApi.getInstance().api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WxApi.getInstance().onResp(baseResp);
    }
}
