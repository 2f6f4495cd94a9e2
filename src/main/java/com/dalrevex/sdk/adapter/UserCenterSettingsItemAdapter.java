/*
 * Fills a settings list row with an icon and its text, using the single layout passed to the
 * constructor; the icon is a drawable found by the name that the UCViewInfo holds.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.adapter.quickAdapter.QuickRecyclerSingleAdapter;
import com.dalrevex.sdk.adapter.quickAdapter.ViewHelper;
import com.dalrevex.sdk.bean.UCViewInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

public class UserCenterSettingsItemAdapter  extends QuickRecyclerSingleAdapter<UCViewInfo> {
	private Context mContext;
	
	public UserCenterSettingsItemAdapter(Context context, int singleLayoutResId, List<UCViewInfo> data, RecycleItemClickListener onItemClickListener) {
		super(context, singleLayoutResId, data, onItemClickListener);
		mContext = context;
	}
	
	@Override
	protected void convert(int position, ViewHelper helper, UCViewInfo item) {
		// Here the icon is always treated as a local drawable name; no URL form is handled, unlike
		// the tab view adapter.
		helper.setImageResource(Resource.getId(mContext, "iv_union_settings_list_item_icon"), Resource.getDrawable(mContext, item.getIcon()));
		helper.setText(Resource.getId(mContext, "tv_union_settings_list_item_text"), item.getText());
	}
}
