/*
 * Account and password login page. It prefills the fields from the first stored account, checks
 * the parent's agreement box and both fields on confirm, then sends the pair as JSON to
 * UnionHttpApi.thirdLogin with a fixed type. On success it reports the login through
 * CallbackManager, stores the credentials for this login type and finishes the host activity. The
 * arrow icon opens a popup of stored accounts to pick from.
 */
package com.dalrevex.sdk.ui.login;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.adapter.SelectUserItemAdapter;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.UnionPopWindow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录页面
 */
public class AccountLoginFgt extends BaseLoginTypeFgt {

	/**
	 * 写死传过去
	 */
	private final String type = "goat";
	private IconEditText mIetAccount, mIetPsw;
	/**
	 * Built in initData and shared by every confirm click.
	 */
	private DispatcherSuccess<UnionUser> apiSuccessCallback;
	private ImageView mIvIetMoreAccount;
	private UnionPopWindow unionPopWindow;

	@Override
	public int getLayoutId() {
		return Resource.getLayout(getActivity(), "union_view_login_account");
	}

	@Override
	public void initView() {
		super.initView();
		mIetAccount = findViewById(Resource.getId(getActivity(), "iet_account_login"), IconEditText.class);
		mIetPsw = findViewById(Resource.getId(getActivity(), "iet_psw_login"), IconEditText.class);
		// Looked up inside the account field rather than the fragment root; the activity field is
		// already set because BasicFgt assigns it before initView.
		mIvIetMoreAccount = mIetAccount.findViewById(Resource.getId(activity,"iv_iet_more"));
		// Set directly, not through BasicFgt.setOnClickListener, so this icon uses the fragment
		// itself as listener.
		mIvIetMoreAccount.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		apiSuccessCallback = new DispatcherSuccess<UnionUser>() {
			@Override
			public void onSuccess(String message, UnionUser data) {
				// The UiActionCallback reads both fields when it runs, so it saves whatever they
				// hold at that moment.
				CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
					@Override
					public void action() {
						// 203: 账号登录缓存类型
						saveLoginAccountStorage(mIetAccount.getContent(), mIetPsw.getContent(), Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT);
						// The fragment may already be detached when the action runs, so
						// getActivity() is checked.
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				});
			}
		};

		mIetAccount.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the account also clears the password, so a password filled in for a
				// stored account does not stay paired with a different name.
				if (TextUtils.isEmpty(s.toString())) {
					mIetPsw.setText("");
				}
			}
		});
		setupAccountData();
		mIetPsw.setupEye(true);
	}

	private void setupAccountData() {
		final List<LoginAccount> list = getUnionLoginAccountList();
		// Both fields are cleared first, so when storage is empty after a refresh nothing from the
		// previous account remains.
		mIetAccount.setText("");
		mIetPsw.setText("");
		if ((list != null) && (list.size() > 0)) {
			// Only the first stored entry is used for prefill; the dropdown arrow is enabled only
			// when at least one entry exists.
			mIetAccount.setText(list.get(0).getUsername());
			mIetPsw.setText(list.get(0).getPwd());
			mIetAccount.setSelection();
			mIetPsw.setSelection();
			mIetAccount.setupExpand(true);
		} else {
			mIetAccount.setupExpand(false);
		}
	}

	@Override
	public void onClick(View v) {
		final int resId = v.getId();
		// Checks run in order (agreement, account, password), and the first failure shows a toast
		// and stops the request. With no LoginFgt parent the agreement check is skipped.
		if (resId == Resource.getId(activity, "btn_confirm_login")) {
			LoginFgt parentFgt = (LoginFgt) getParentFragment();
			if ((parentFgt != null) && (!parentFgt.mCbAgreeScheme.isChecked())) {
				Utils.toast(getActivity(), Resource.getStringValue(getActivity(),"union_hint_empty_agree"));
				return;
			}
			if (mIetAccount.emptyContent()) {
				Utils.toast(getActivity(), Resource.getStringValue(getActivity(),"union_hint_empty_account"));
				return;
			}
			if (mIetPsw.emptyContent()) {
				Utils.toast(getActivity(), Resource.getStringValue(getActivity(),"union_hint_empty_password"));
				return;
			}
			JSONObject userJsonObject = new JSONObject();
			try {
				userJsonObject.put("account", mIetAccount.getContent());
				userJsonObject.put("password", mIetPsw.getContent());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UnionHttpApi.thirdLogin(getActivity(), type, userJsonObject.toString(),
					new DispatcherWithLoading<>(getActivity(), apiSuccessCallback));
		} else if (resId == Resource.getId(activity, "iv_iet_more")) {
			// The adapter is rebuilt from storage on every tap; its DialogInterface callback
			// closes the popup and reloads the fields through setupAccountData.
			final SelectUserItemAdapter selectUserItemAdapter = new SelectUserItemAdapter(activity, Resource.getLayout(activity,"union_select_item"), getUnionLoginAccountList(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unionPopWindow.dismiss();
					setupAccountData();
				}
			});
			unionPopWindow = new UnionPopWindow(activity, selectUserItemAdapter, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mIetAccount.setText(selectUserItemAdapter.getItem(position).getUsername());
					mIetPsw.setText(selectUserItemAdapter.getItem(position).getPwd());
					mIetAccount.setSelection();
				}
			});
			// The arrow turns from 0 to 180 degrees and stays there; the dismiss listener plays
			// the 180 to 360 turn so it ends at its starting angle.
			mIvIetMoreAccount.startAnimation(rotateAnimation);
			unionPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_account_login"), RelativeLayout.class));
			unionPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (rotateBackAnimation != null) {
						mIvIetMoreAccount.clearAnimation();
						mIvIetMoreAccount.startAnimation(rotateBackAnimation);
					}
				}
			});
		}
	}
}
