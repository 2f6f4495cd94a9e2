/*
 * Real-name screen shown during payment. Its header and window change with how it was opened:
 * hideLeftButton does the layout work, and the header close button pops the fragment.
 */
package com.dalrevex.sdk.ui.realname;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;

/**
 * 支付时的实名认证界面
 */
public class PayRealNameFgt extends BasicRealNameFgt {

    @Override
    public boolean hideLeftButton() {
        // With no arguments nothing changes and false is returned. From the user center the title
        // is set and the verified-title text is hidden. Otherwise the window becomes 300 dp wide
        // with wrapped height, and only showCloseBtn true shows the close button and returns true.
        if (getArguments() != null) {
            if (getArguments().getBoolean("isFromUserCenter")) { //从个人中心进入的界面
                setHeaderTitle("实名认证");
                setVisibility(View.GONE, findViewById(Resource.getId(getActivity(), "tv_text_title_verified_real"), TextView.class));
            } else {
                getActivity().getWindow().setLayout(Utils.getPixelsFromDp(getActivity(), 300), LinearLayout.LayoutParams.WRAP_CONTENT);

                if (getArguments() != null && getArguments().getBoolean("showCloseBtn")) {
                    mRightBtn.setBackgroundResource(Resource.getDrawable(getActivity(), "union_common_close"));
                    setVisibility(View.VISIBLE, mRightBtn);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_header_ask")) {
            popFragmentFromStack();
        } else {
            super.onClick(v);
        }
    }
}
