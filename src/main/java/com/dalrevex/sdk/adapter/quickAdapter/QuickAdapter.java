package com.dalrevex.sdk.adapter.quickAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Quick development of ListView Adapter abstraction class, simplifies the writing of Adapter. You only need to focus on the View.
 */

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {
	public QuickAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	/**
	 * The view is built by BaseAdapterHelper.get, which receives convertView, parent, the single
	 * row layout and the position.
	 */
	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
	}
}
