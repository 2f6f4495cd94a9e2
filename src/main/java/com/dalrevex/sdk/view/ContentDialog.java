/*
 * Dialog that places a caller-built view inside the frame of a shared layout, using either the
 * default confirm style or a given theme.
 */
package com.dalrevex.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrevex.base.reflection.Resource;

public class ContentDialog extends AlertDialog {

    private View mViewByInflate;

    public ContentDialog(Context context, View view) {
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        // Held until onCreate adds it; a view that already has a parent makes addView throw
        // IllegalStateException.
        mViewByInflate = view;
    }

    public ContentDialog(Context context, int theme, View view) {
        super(context, theme);
        mViewByInflate = view;
    }

    private void initView(Context context) {
        // Looked up after setContentView, so the frame exists in the inflated layout.
        FrameLayout parentLayout = findViewById(Resource.getId(context, "flt_place_dialog"));
        parentLayout.addView(mViewByInflate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(getContext(), "union_view_frame_dialog"));
        initView(getContext());
    }
}
