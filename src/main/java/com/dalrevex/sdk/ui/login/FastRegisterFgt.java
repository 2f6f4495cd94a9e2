/*
 * Quick registration page built on the account login layout. On setup it asks the server for a
 * random username and password and fills them in. On confirm it runs the same agreement and
 * empty-field checks as account login, then calls UnionHttpApi.registerCommon. On success it
 * reports the login, stores the new credentials as an account login, finishes the host activity,
 * and opens a new UnionActivity showing SaveRegisterInfoFgt with the same pair.
 */
package com.dalrevex.sdk.ui.login;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.request.RegisterInfoBody;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.view.IconEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册页面
 */
public class FastRegisterFgt extends BaseLoginTypeFgt {

	private IconEditText mIetAccount, mIetPsw;
	private DispatcherSuccess<UnionUser> apiSuccessCallback;

	@Override
	public int getLayoutId() {
		return Resource.getLayout(getActivity(), "union_view_login_account");
	}

	@Override
	public void initView() {
		super.initView();
		mIetAccount = findViewById(Resource.getId(getActivity(), "iet_account_login"), IconEditText.class);
		mIetPsw = findViewById(Resource.getId(getActivity(), "iet_psw_login"), IconEditText.class);
		// Only the label differs from account login; the confirm tap is still matched by the
		// btn_confirm_login id.
		mBtnConfirm.setText(Resource.getStringValue(getActivity(),"union_fast_register"));
	}

	@Override
	public void initData() {
		super.initData();
		apiSuccessCallback = new DispatcherSuccess<UnionUser>() {
			@Override
			public void onSuccess(String message, UnionUser data) {
				CallbackManager.getInstance().doLoginSuccess(activity, false, new UiActionCallback() {
					@Override
					public void action() {
						// 快速注册的用户直接保存，203: 账号登录缓存类型
						saveLoginAccountStorage(mIetAccount.getContent(), mIetPsw.getContent(), Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT);
						if (getActivity() != null) {
							getActivity().finish();
						}
						if (getActivity() != null) {
							getActivity().finish();
						}
						// The screen this fragment was shown in: a late answer still opens the account page.
						Intent intent = new Intent(activity, UnionActivity.class);
						// The UiMode and the two keys match the SaveRegisterInfoFgt branch of
						// UnionActivity.obtainFragmentByType, which copies them into that
						// fragment's arguments.
						intent.putExtra("UiMode", "SaveRegisterInfoFgt");
						intent.putExtra("registerInfoAccount", mIetAccount.getContent());
						intent.putExtra("registerInfoPwd", mIetPsw.getContent());
						// Started from the activity field set in onActivityCreated, not from
						// getActivity(), which can be null here.
						activity.startActivity(intent);
					}
				});
			}
		};
		// Plain text input class without a password variation, so the generated password is shown
		// as ordinary characters.
		mIetPsw.setInputType(InputType.TYPE_CLASS_TEXT);
		mIetAccount.setupExpand(false);
		mIetPsw.setupEye(false);
		UnionHttpApi.getRandomUserName(getActivity(), new DispatcherCallback<RegisterInfoBody>() {
			@Override
			public void onSuccess(String message, RegisterInfoBody data) {
				// A successful reply without data falls back to a toast of the server message;
				// failures and errors toast too, leaving the fields untouched.
				if (data != null) {
					mIetAccount.setText(data.getUsername());
					mIetPsw.setText(data.getPassword());
					mIetAccount.setSelection();
					mIetPsw.setSelection();
				} else {
					Utils.toast(getActivity(), message);
				}
			}

			@Override
			public void onFailure(int resultCode, String message) {
				Utils.toast(getActivity(), message);
			}

			@Override
			public void onError(Exception error) {
				Utils.toast(getActivity(), "网络异常，请稍后重试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		final int resId = v.getId();
		// Same checks and order as the account login page; the first failure toasts and returns.
		if (resId == Resource.getId(activity, "btn_confirm_login")) {
			LoginFgt parentFgt = (LoginFgt) getParentFragment();
			if ((parentFgt != null) && (!parentFgt.mCbAgreeScheme.isChecked())) {
				Utils.toast(getActivity(),Resource.getStringValue(getActivity(),"union_hint_empty_agree"));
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
			// The account and password go to registerCommon as separate strings.
			UnionHttpApi.registerCommon(getActivity(), mIetAccount.getContent(), mIetPsw.getContent(),
					new DispatcherWithLoading<>(getActivity(), apiSuccessCallback));
		}
	}

}
