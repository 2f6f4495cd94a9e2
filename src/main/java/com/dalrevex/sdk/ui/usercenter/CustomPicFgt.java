/*
 * Shows a single image, named by the pic argument, filling the content area of the shared
 * custom-webview layout. The image view is created in code, loaded asynchronously by Glide and
 * added to the content container, so nothing is shown when the argument is missing or empty.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.ui.BasicFgt;

/**
 * 主页自定义图片展示
 */
public class CustomPicFgt extends BasicFgt {

    private static final String TAG = "CustomPicFgt";

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_custom_webview");
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            String pic = getArguments().getString("pic");
            if (!TextUtils.isEmpty(pic)) {
                Log.d(TAG, "load pic: " + pic);
                RelativeLayout mWVContent = findViewById(Resource.getId(getActivity(), "wv_content"), RelativeLayout.class);
                // The colour resource is read as a string and parsed, so it must hold a format
                // Color.parseColor accepts or this throws.
                mWVContent.setBackgroundColor(Color.parseColor(Resource.getColorValue(getActivity(), "color_f4f6fb")));
                ImageView mIvPicView = new ImageView(getActivity());
                mIvPicView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                Glide.with(getActivity())
                        .load(pic)
                        .into(mIvPicView);
                mWVContent.addView(mIvPicView);
            } else {
                // Only an empty value is logged; null arguments skip both branches without a log.
                Log.e(TAG, "load pic error: pic isEmpty");
            }
        }
    }

}
