/*
 * Base notice fragment: it inflates the shared "union_view_notice" layout, keeps the left header
 * button, and leaves text and click handling to subclasses.
 */
package com.dalrevex.sdk.ui.notice;

import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.ui.BasicFgt;

/**
 * 提示弹窗, like 游客弹窗等等
 */
public class BasicNoticeFgt extends BasicFgt {

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_notice");
    }

    @Override
    public void onClick(View view) {

    }
}
