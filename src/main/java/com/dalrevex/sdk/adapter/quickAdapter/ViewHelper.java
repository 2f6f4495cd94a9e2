/*
 * Lets one convert method bind rows for both list kinds. Each setter returns a helper so calls can
 * be chained, and getView casts the found view to the caller's type.
 */
package com.dalrevex.sdk.adapter.quickAdapter;

import android.view.View;

/**
 * 列表行的视图操作，ListView（BaseAdapterHelper）与 RecyclerView（RecyclerAdapterHelper）共用
 */
public interface ViewHelper {

    ViewHelper setText(int viewId, CharSequence value);

    ViewHelper setImageResource(int viewId, int imageResId);

    /**
     * 用 Glide 加载网络图片
     */
    ViewHelper setImageUrl(int viewId, String imageUrl);

    ViewHelper setVisibility(int viewId, int visibility);

    ViewHelper setOnClickListener(int viewId, View.OnClickListener listener);

    <V extends View> V getView(int viewId);
}
