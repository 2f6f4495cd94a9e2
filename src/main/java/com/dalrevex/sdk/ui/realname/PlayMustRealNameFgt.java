/*
 * Mandatory real-name screen that always shows as a 300 dp wide window with wrapped height and
 * closes its activity when the registered real-name callback reports success.
 */
package com.dalrevex.sdk.ui.realname;

import android.widget.LinearLayout;

import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.callback.CallbackManager;

/**
 * 强制实名认证界面
 */
public class PlayMustRealNameFgt extends BasicRealNameFgt {
    @Override
    public boolean hideLeftButton() {
        getActivity().getWindow().setLayout(Utils.getPixelsFromDp(getActivity(), 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        return true;
    }

    @Override
    public void initData() {
        super.initData();

        // Replaces CallbackManager's real-name callback with one that finishes the host activity.
        // getActivity is checked first because it returns null once the fragment is detached.
        CallbackManager.getInstance().setApiRealNameBasicCallback(new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser unionUser) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
