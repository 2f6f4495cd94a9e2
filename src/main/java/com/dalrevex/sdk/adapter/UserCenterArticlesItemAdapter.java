/*
 * Binds an ArticlesInfo to a recycler row: an icon loaded from a URL, a title, optional content
 * and a selected look. The title size depends on whether there is content. The selected flag swaps
 * the row background drawable and shows or hides an arrow.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.adapter.quickAdapter.QuickRecyclerSingleAdapter;
import com.dalrevex.sdk.adapter.quickAdapter.ViewHelper;
import com.dalrevex.sdk.bean.ArticlesInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

public class UserCenterArticlesItemAdapter extends QuickRecyclerSingleAdapter<ArticlesInfo> {
	private Context mContext;
	
	public UserCenterArticlesItemAdapter(Context context, int singleLayoutResId, List<ArticlesInfo> data, RecycleItemClickListener onItemClickListener) {
		super(context, singleLayoutResId, data, onItemClickListener);
		mContext = context;
	}
	
	@Override
	protected void convert(int position, ViewHelper helper, ArticlesInfo item) {
		helper.setImageUrl(Resource.getId(mContext, "union_user_center_articles_icon_iv"), item.getIcon());
		TextView titleTextView = helper.getView(Resource.getId(mContext, "union_user_center_articles_title_tv"));
		titleTextView.setText(item.getTitle());
		TextView contentTextView = helper.getView(Resource.getId(mContext, "union_user_center_articles_content_tv"));
		// With empty or null content the content view is GONE, so it takes no space, and the title
		// grows to 14 to fill the row. With content the title drops to 12.
		if(TextUtils.isEmpty(item.getContent())) {
			contentTextView.setVisibility(View.GONE);
			titleTextView.setTextSize(14F);
		} else {
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(item.getContent());
			titleTextView.setTextSize(12F);
		}
		// Each branch sets every affected view, because a recycled row would otherwise keep the
		// previous item's background and arrow. INVISIBLE keeps the arrow's space.
		if(item.isSelected()) {
			helper.getView(Resource.getId(mContext, "union_uc_articles_item_lin")).setBackgroundResource(Resource.getDrawable(mContext, "union_stroke_gray_corner_7_3"));
			helper.setVisibility(Resource.getId(mContext, "union_uc_articles_item_selected_arrow"), View.VISIBLE);
		} else {
			helper.getView(Resource.getId(mContext, "union_uc_articles_item_lin")).setBackgroundResource(Resource.getDrawable(mContext, "union_stroke_gray_corner_7_2"));
			helper.setVisibility(Resource.getId(mContext, "union_uc_articles_item_selected_arrow"), View.INVISIBLE);
		}
	}
}
