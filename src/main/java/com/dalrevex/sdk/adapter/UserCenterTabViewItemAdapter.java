/*
 * Fills a grid cell from a UCViewInfo with a text label and an icon, which may be either a
 * drawable name or a web address.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.adapter.quickAdapter.QuickRecyclerSingleAdapter;
import com.dalrevex.sdk.adapter.quickAdapter.ViewHelper;
import com.dalrevex.sdk.bean.UCViewInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

public class UserCenterTabViewItemAdapter extends QuickRecyclerSingleAdapter<UCViewInfo> {
	private Context mContext;
	
	public UserCenterTabViewItemAdapter(Context context, int singleLayoutResId, List<UCViewInfo> data, RecycleItemClickListener onItemClickListener) {
		super(context, singleLayoutResId, data, onItemClickListener);
		mContext = context;
	}
	
	@Override
	protected void convert(int position, ViewHelper helper, UCViewInfo item) {
		// An icon starting with "http", which also matches "https", is loaded from the network.
		// Anything else, including an empty or null value, is looked up as a drawable by name.
		if(TextUtils.isEmpty(item.getIcon()) || !item.getIcon().startsWith("http")) {
			helper.setImageResource(Resource.getId(mContext, "iv_union_gridview_item_icon"), Resource.getDrawable(mContext, item.getIcon()));
		} else {
			helper.setImageUrl(Resource.getId(mContext, "iv_union_gridview_item_icon"), item.getIcon());
		}
		
		helper.setText(Resource.getId(mContext, "tv_union_gridview_item_text"), item.getText());
	}
}
