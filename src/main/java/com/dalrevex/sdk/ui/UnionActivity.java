/*
 * Single host activity for the SDK's screens: the UiMode extra picks which fragment fills
 * flt_place_holder, and the other extras are copied into that fragment's arguments. A static field
 * keeps the most recently created instance so close() can finish it from anywhere. Touches outside
 * a focused text field hide the soft keyboard, and the back key is ignored, so the screen closes
 * only through finish calls.
 */
package com.dalrevex.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.UpdateApp;
import com.dalrevex.sdk.ui.login.LoginFgt;
import com.dalrevex.sdk.ui.notice.FrozenAccountFgt;
import com.dalrevex.sdk.ui.notice.SaveRegisterInfoFgt;
import com.dalrevex.sdk.ui.notice.UpdateAppFgt;
import com.dalrevex.sdk.ui.notice.VisitorMustRNNoticeFgt;
import com.dalrevex.sdk.ui.notice.VisitorNoticeFgt;
import com.dalrevex.sdk.ui.pay.PayCodeFgt;
import com.dalrevex.sdk.ui.pay.PayFgt;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;
import com.dalrevex.sdk.ui.realname.PlayMustRealNameFgt;
import com.dalrevex.sdk.ui.usercenter.RebindPhoneFgt;
import com.dalrevex.sdk.ui.usercenter.VipCertFgt;

public class UnionActivity extends AppCompatActivity {

	/**
	 * Holds the last instance that ran onCreate; onDestroy clears it only if it still points to
	 * that instance, so destroying an older screen does not drop a newer one.
	 */
	private static Activity activity;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getLayout(this,"union_place_holder"));
		activity = this;
		Intent intent = getIntent();
		String uiMode = intent.getStringExtra("UiMode");
		// A missing or empty UiMode fails fast with NullPointerException before any fragment is
		// created.
		if (TextUtils.isEmpty(uiMode))
			throw new NullPointerException("View type is not set,please set first");
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().addToBackStack("FragmentStack").add(Resource.getId(this,"flt_place_holder"), obtainFragmentByType(uiMode)).commit();
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Maps the type name to a new fragment and copies the extras it needs into its arguments under
	 * the same keys; absent extras arrive as 0, false or null. Any other name leaves the result
	 * null.
	 */
	private Fragment obtainFragmentByType(String type) {
		Fragment fragment = null;
		Intent intent = getIntent();
		Bundle bundle = null;
		if (type.equals("LoginFgt")) {
			fragment = new LoginFgt();
			bundle = new Bundle();
			int switchLoginType = intent.getIntExtra("switchLoginType", 0);
			bundle.putInt("switchLoginType", switchLoginType);
			fragment.setArguments(bundle);
		} else if (type.equals("PayRealNameFgt")) {
			fragment = new PayRealNameFgt();
			bundle = new Bundle();
			boolean showCloseBtn = intent.getBooleanExtra("showCloseBtn", false);
			bundle.putBoolean("showCloseBtn", showCloseBtn);
			fragment.setArguments(bundle);
		} else if (type.equals("PlayMustRealNameFgt")) {
			fragment = new PlayMustRealNameFgt();
		} else if (type.equals("VisitorNoticeFgt")) {
			fragment = new VisitorNoticeFgt();
		} else if (type.equals("PayFgt")) {
			fragment = new PayFgt();
		} else if (type.equals("VisitorMustRNNoticeFgt")) {
			fragment = new VisitorMustRNNoticeFgt();
			bundle = new Bundle();
			bundle.putString("message", intent.getStringExtra("message"));
			fragment.setArguments(bundle);
		} else if (type.equals("UpdateAppFgt")) {
			// Null when the extra is absent; the cast requires the extra to be an UpdateApp.
			UpdateApp unionUpdate = (UpdateApp) intent.getSerializableExtra("UnionUpdate");
			fragment = new UpdateAppFgt();
			bundle = new Bundle();
			bundle.putSerializable("UnionUpdate", unionUpdate);
			fragment.setArguments(bundle);
		} else if (type.equals("SaveRegisterInfoFgt")) {
			fragment = new SaveRegisterInfoFgt();
			bundle = new Bundle();
			// FastRegisterFgt fills these two extras after a successful quick registration.
			String account = intent.getStringExtra("registerInfoAccount");
			String pwd = intent.getStringExtra("registerInfoPwd");
			bundle.putString("registerInfoAccount", account);
			bundle.putString("registerInfoPwd", pwd);
			fragment.setArguments(bundle);
		} else if (type.equals("RebindPhoneFgt")) {
			fragment = new RebindPhoneFgt();
			bundle = new Bundle();
			bundle.putString("phone", intent.getStringExtra("phone"));
			fragment.setArguments(bundle);
		} else if (type.equals("FrozenAccountFgt")) {
			fragment = new FrozenAccountFgt();
			bundle = new Bundle();
			bundle.putString("frozenAccountContent", intent.getStringExtra("frozenAccountContent"));
			fragment.setArguments(bundle);
		} else if (type.equals("VipCertFgt")) {
			fragment = new VipCertFgt();
			bundle = new Bundle();
			bundle.putString("url", intent.getStringExtra("url"));
			fragment.setArguments(bundle);
		} else if (type.equals("PayCodeFgt")) {
			fragment = new PayCodeFgt();
			bundle = new Bundle();
			bundle.putString("data", intent.getStringExtra("data"));
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	/**
	 * Finishes the most recent instance, if one is still alive.
	 */
	public static void close() {
		if (activity != null) {
			activity.finish();
		}
	}

	// 点击输入框以外的区域自动隐藏虚拟键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press starts the keyboard check; the base dispatch still runs afterwards so the
		// touch reaches its views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Moves and releases skip the check and go to the window first, falling back to
		// onTouchEvent when no view consumed them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * bounds, compared as window coordinates. Example: a field at left 100, top 200, 300 wide and
	 * 50 high spans x 100 to 400 and y 200 to 250; a touch at (150, 220) keeps the keyboard, while
	 * (100, 220) counts as outside because the edges are excluded.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	/**
	 * Left empty so the system back key neither pops fragments nor closes this screen.
	 */
	@Override
	public void onBackPressed() {
	}
}
