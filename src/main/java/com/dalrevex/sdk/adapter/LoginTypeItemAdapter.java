/*
 * Binds one LoginTypeInfo to a row of a single-layout recycler list. The base adapter supplies the
 * helper for each position and calls convert. convert finds view and drawable ids by resource name
 * through Resource, then draws the icon, the label and the selection state.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.adapter.quickAdapter.QuickRecyclerSingleAdapter;
import com.dalrevex.sdk.adapter.quickAdapter.ViewHelper;
import com.dalrevex.sdk.bean.LoginTypeInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

public class LoginTypeItemAdapter extends QuickRecyclerSingleAdapter<LoginTypeInfo> {
	private Context mContext;
	
	public LoginTypeItemAdapter(Context context, int singleLayoutResId, List<LoginTypeInfo> data, RecycleItemClickListener onItemClickListener) {
		super(context, singleLayoutResId, data, onItemClickListener);
		mContext = context;
	}
	
	@Override
	protected void convert(int position, ViewHelper helper, LoginTypeInfo item) {
		helper.setImageResource(Resource.getId(mContext, "iv_union_gridview_item_icon"), Resource.getDrawable(mContext, item.getIcon()));
		TextView textView = helper.getView(Resource.getId(mContext, "tv_union_gridview_item_text"));
		textView.setText(item.getText());
		ImageView indicatorView = helper.getView(Resource.getId(mContext, "iv_union_gridview_item_indicator"));
		// Both branches set the typeface and the indicator because a recycled row keeps the state
		// of the item it showed before. INVISIBLE rather than GONE keeps the indicator's space, so
		// the label does not shift when selection changes.
		if(item.isSelected()) {
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			indicatorView.setVisibility(View.VISIBLE);
		} else {
			textView.setTypeface(Typeface.DEFAULT);
			indicatorView.setVisibility(View.INVISIBLE);
		}
	}
}
