/*
 * Gives each RecyclerView row a holder that also offers the ViewHelper operations, passing every
 * one to a BaseAdapterHelper built on the same item view. The holder lives as long as RecyclerView
 * reuses it, so child views cached on first lookup serve every later bind.
 */
package com.dalrevex.sdk.adapter.quickAdapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 行的 ViewHolder，同时实现 ViewHelper；子视图的缓存与设置交给 ListView 行同样使用的 BaseAdapterHelper
 */
public class RecyclerAdapterHelper extends RecyclerView.ViewHolder implements ViewHelper {

    private final BaseAdapterHelper views;

    public RecyclerAdapterHelper(@NonNull View itemView) {
        super(itemView);
        // Uses the constructor that sets no tag, leaving the item view's tag untouched.
        views = new BaseAdapterHelper(itemView.getContext(), itemView);
    }

    @Override
    public <V extends View> V getView(int viewId) {
        return views.getView(viewId);
    }

    /**
     * Each setter returns this holder rather than the wrapped helper, so chained calls stay typed
     * as RecyclerAdapterHelper.
     */
    @Override
    public RecyclerAdapterHelper setText(int viewId, CharSequence value) {
        views.setText(viewId, value);
        return this;
    }

    @Override
    public RecyclerAdapterHelper setImageResource(int viewId, int imageResId) {
        views.setImageResource(viewId, imageResId);
        return this;
    }

    @Override
    public RecyclerAdapterHelper setImageUrl(int viewId, String imageUrl) {
        views.setImageUrl(viewId, imageUrl);
        return this;
    }

    @Override
    public RecyclerAdapterHelper setVisibility(int viewId, int visibility) {
        views.setVisibility(viewId, visibility);
        return this;
    }

    @Override
    public RecyclerAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        views.setOnClickListener(viewId, listener);
        return this;
    }
}
