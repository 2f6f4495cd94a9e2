/*
 * Wraps one list row's view and sets text, images, visibility and click listeners on its child
 * views, with each setter returning the helper so calls chain. BaseQuickAdapter gets a helper
 * through get(), which either inflates a new row or takes the helper back out of a recycled row's
 * tag and moves it to the new position. RecyclerAdapterHelper builds one on an existing item view
 * with the package-private constructor, which sets no tag.
 */
package com.dalrevex.sdk.adapter.quickAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * ListView 行的 ViewHelper：行布局只加载一次，helper 存在行视图的 tag 中复用，子视图按 id 缓存
 */
public class BaseAdapterHelper implements ViewHelper {

    /**
     * Child views by id, filled on first lookup so repeated binds of a recycled row skip
     * findViewById.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;
    private int position;

    /**
     * The tag is set last so get() can recover this helper when the ListView hands the row back as
     * convertView.
     */
    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.position = position;
        this.convertView.setTag(this);
    }

    /**
     * 包装已有的行视图（RecyclerAdapterHelper 用它缓存和设置子视图）
     */
    BaseAdapterHelper(Context context, View convertView) {
        this.context = context;
        this.convertView = convertView;
    }

    /**
     * A non-null convertView must be a row inflated by this method, because its tag is read back
     * and cast to this helper.
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId, position);
        }
        BaseAdapterHelper existingHelper = (BaseAdapterHelper) convertView.getTag();
        existingHelper.position = position;
        return existingHelper;
    }

    /**
     * 行的根视图
     */
    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    @Override
    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    @Override
    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * The image loads asynchronously through Glide, tied to the context the helper was built with.
     */
    @Override
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = getView(viewId);
        Glide.with(context).load(imageUrl).into(view);
        return this;
    }

    @Override
    public BaseAdapterHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    @Override
    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
