/*
 * Shared base for the login-type pages: it wires the confirm button, builds the dropdown-arrow
 * animations, and reads and writes stored logins through LoginAccountStorage, keyed by login type.
 */
package com.dalrevex.sdk.ui.login;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.storage.LoginAccountStorage;
import com.dalrevex.sdk.ui.BasicFgt;

import java.util.List;

/**
 * 登录方式页面的共用类
 * 提供确认按钮、下拉箭头旋转动画以及本地登录记录的读写
 */
public abstract class BaseLoginTypeFgt extends BasicFgt {

	protected TextView mBtnConfirm;
	protected RotateAnimation rotateAnimation;
	protected RotateAnimation rotateBackAnimation;

	@Override
	public void initView() {
		super.initView();
		mBtnConfirm = findViewById(Resource.getId(getActivity(),"btn_confirm_login"), TextView.class);
		// Bound directly to this fragment, so subclasses handle the confirm tap in their own
		// onClick.
		mBtnConfirm.setOnClickListener(this);
		initRotateAnimation();
	}

	/**
	 * 获得手机号登录本地存储List
	 *
	 * @return List<LoginAccount>
	 */
	protected List<LoginAccount> getUnionLoginPhoneList() {
		return LoginAccountStorage.getInstance(getContext()).getLocalData(Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE);
	}

	/**
	 * 获得账号登录本地存储List
	 *
	 * @return List<LoginAccount>
	 */
	protected List<LoginAccount> getUnionLoginAccountList() {
		return LoginAccountStorage.getInstance(getContext()).getLocalData(Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT);
	}

	protected void saveLoginAccountStorage(String account, String pwd, int cacheType) {
		final LoginAccount loginAccount = new LoginAccount();
		loginAccount.setUsername(account);
		// A null or empty password is not set, leaving the stored entry without one.
		if (!TextUtils.isEmpty(pwd)) {
			loginAccount.setPwd(pwd);
		}
		loginAccount.setLoginCacheType(cacheType);
		LoginAccountStorage.getInstance(getContext()).add(loginAccount, cacheType);
	}

	private void initRotateAnimation() {
		// Both turns pivot on the view centre and keep their end angle; the return ends at 360,
		// the same as 0, and takes 200 ms against 300 ms for the outward turn.
		rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setFillAfter(true);

		rotateBackAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateBackAnimation.setDuration(200);
		rotateBackAnimation.setFillAfter(true);
	}


	@Override
	public boolean hideLeftButton() {
		// Always true, so BasicFgt hides the back button on every login page unless
		// UnionApi.SWITCH_ACCOUNT_MODE is true.
		return true;
	}
}
