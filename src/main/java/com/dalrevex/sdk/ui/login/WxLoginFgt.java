/*
 * WeChat login page shown inside a parent LoginFgt. After the parent's agreement checkbox is
 * confirmed, WxApi asks WeChat for an authorization code. The code is wrapped as {"code": …} and
 * sent to UnionHttpApi.thirdLogin with the type "wechat". A successful reply goes to the callback
 * built in initData, which reports the login through CallbackManager and finishes the host
 * activity. WeChat failures are only logged.
 */
package com.dalrevex.sdk.ui.login;

import android.util.Log;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.wxapi.WxApi;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginFgt extends BaseLoginTypeFgt {
    /**
     * Created in initData and reused for every thirdLogin request, so initData must run before the
     * button can be clicked.
     */
    private DispatcherSuccess<UnionUser> apiSuccessCallback;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_login_wx");
    }

    /**
     * Used only for the failure log; the authCode error log uses the tag "LoginFgt" instead.
     */
    private final String TAG = "WxLoginFgt";

    @Override
    public void initData() {
        super.initData();
        apiSuccessCallback = new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String message, final UnionUser user) {
                CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                    @Override
                    public void action() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {

            LoginFgt parentFgt = (LoginFgt) getParentFragment();
            // If there is no parent fragment, the agreement check is skipped.
            if (parentFgt != null) {
                if (!parentFgt.mCbAgreeScheme.isChecked()) {
                    Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
                    return;
                }
            }

            // A detached fragment has no activity to start WeChat from, so the click does nothing
            // then.
            if (getActivity() != null) {
                //调用微信登陆接口处理登陆逻辑
                WxApi.getInstance().login(getActivity(), new WxApi.WxLoginSuccessCallback() {
                    @Override
                    public void authCode(String code) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // If put throws, the error is logged and the request is still sent,
                            // carrying an empty object "{}".
                            jsonObject.put("code", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("LoginFgt", "获取code失败");
                        }

                        // getActivity() is read again here, when WeChat returns the code, which is
                        // later than the click.
                        UnionHttpApi.thirdLogin(getActivity(), "wechat",
                                jsonObject.toString(), new DispatcherWithLoading<UnionUser>(getActivity(),
                                        apiSuccessCallback));
                    }

                    @Override
                    public void failure(int errCode) {
                        // The error code is only logged; nothing is shown to the user and nothing
                        // is retried.
                        Log.d(TAG, String.valueOf(errCode));
                    }
                });

            }
        }
    }
}
