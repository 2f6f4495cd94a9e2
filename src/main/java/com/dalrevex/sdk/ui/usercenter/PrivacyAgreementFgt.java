/*
 * Reuses the web page display of CustomWebViewFgt for agreements and notices, adding a visible
 * header and back-button handling.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

/**
 * 显示协议、公告
 */
public class PrivacyAgreementFgt extends CustomWebViewFgt{

    /**
     * Unlike the parent, which returns true, this shows the header and returns false. The title,
     * hidden divider and 16 sp title size apply only when isFromUserCenter is true, and a null
     * title argument is passed on unchanged.
     */
    @Override
    public boolean hideLeftButton() {
        // 显示顶部标题栏
        RelativeLayout headerLayout = findViewById(Resource.getId(getActivity(), "clt_header"), RelativeLayout.class);
        setVisibility(View.VISIBLE, headerLayout);
        if (getArguments() != null && getArguments().getBoolean("isFromUserCenter")) {
            String title = getArguments().getString("title");
            setHeaderTitle(title);
            View lineView = findViewById(Resource.getId(getActivity(), "tv_header_line"), View.class);
            setVisibility(View.GONE, lineView);
            TextView tvHeaderTitle = findViewById(Resource.getId(getActivity(), "tv_header_title"), TextView.class);
            tvHeaderTitle.setTextSize(16);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id =  view.getId();
        if (id == Resource.getId(getActivity(), "btn_header_back")) {
            popFragmentFromStack();
        }
    }
}
