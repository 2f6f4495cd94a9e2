/*
 * Fills a list row for each cached LoginAccount with its name, masked for phone-type entries, and
 * wires the row's delete icon to a confirmation dialog that shows that name. Confirming removes
 * the account from LoginAccountStorage under its cache type, dismisses the dialog and then passes
 * the click on to the listener given to the constructor.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.adapter.quickAdapter.QuickAdapter;
import com.dalrevex.sdk.adapter.quickAdapter.ViewHelper;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.storage.LoginAccountStorage;
import com.dalrevex.sdk.view.ConfirmDialog;

import java.util.List;

public class SelectUserItemAdapter extends QuickAdapter<LoginAccount> {
	private Context mContext;
	private DialogInterface.OnClickListener mOnClickListener = null;
	
	public SelectUserItemAdapter(Context context, int layoutResId, List<LoginAccount> data, DialogInterface.OnClickListener onClickListener) {
		super(context, layoutResId, data);
		mContext = context;
		mOnClickListener = onClickListener;
	}
	
	@Override
	protected void convert(int position, ViewHelper helper, LoginAccount item) {
		String username = item.getUsername();
		// Cache type 201: mask the middle digits of the account name
		if(item.getLoginCacheType() == Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE) {
			// Each run of eleven digits keeps its first three and last four, so 12345678901
			// becomes 123****8901; a name without such a run is left unchanged.
			username = username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		}
		helper.setText(Resource.getId(mContext, "union_userAccount_tv"), username);
		final  String clickUserName = username;
		helper.setOnClickListener(Resource.getId(mContext, "union_delUserAccount_iv"), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ConfirmDialog(mContext, "确定要删除缓存账号"+"\n"+clickUserName+"？","", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The account is removed by the item itself, not by the masked name shown
						// in the dialog. Storage is updated before the outer listener runs.
						LoginAccountStorage.getInstance(mContext).del(item, item.getLoginCacheType());
						dialog.dismiss();
						mOnClickListener.onClick(dialog, whichButton);
					}
				}).show();
				
			}
		});
	}
}
