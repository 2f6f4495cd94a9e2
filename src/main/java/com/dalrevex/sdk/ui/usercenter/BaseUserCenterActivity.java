/*
 * Host activity for user-center screens. It sizes its window as a side or bottom panel, swaps
 * fragments into one container by type name, and hides the soft keyboard on taps outside a focused
 * text field. It also forwards activity results to UnionApi. Fragments made here always carry
 * isFromUserCenter true, which they read to choose their user-center behavior.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.sdk.UnionApi;

/**
 * 用户中心基类，其它子类继承该类
 */

public class BaseUserCenterActivity extends AppCompatActivity {

    /**
     * Landscape gives a left-aligned panel 73% of the display width at full height. Portrait gives
     * a bottom panel of full width and 77% of the display height, so acWidth actually holds a
     * height there. On a 1080 by 2340 portrait display the height is 2340 × 0.77 = 1801.8,
     * truncated to 1801 px.
     */
    protected void initLayout() {
        int acWidth = 0;
        int acGravity = 0;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (Utils.isScreenLandscape(this)) {
            acWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.73);
            acGravity = Gravity.LEFT;
            getWindow().setLayout(acWidth, LayoutParams.MATCH_PARENT);

        } else {
            acWidth = (int) (wm.getDefaultDisplay().getHeight() * 0.77);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, acWidth);
            acGravity = Gravity.BOTTOM;
        }

        getWindow().setGravity(acGravity);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT); // 设置底部的虚拟按钮为透明
        }
    }

    /**
     * @param fragmentType    不同Fragment的类型
     * @param needToBackStack 是否需要添加到栈
     */
    public void startFragment(String fragmentType, boolean needToBackStack) {
        startFragment(fragmentType, null, needToBackStack);
    }

    /**
     * Replaces whatever fragment is in the container rather than adding one on top. With
     * needToBackStack the transaction is saved under the name FragmentStack so it can be popped
     * later.
     */
    public void startFragment(String fragmentType, String info, boolean needToBackStack) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(Resource.getId(this, "rl_union_center_paging"), obtainFragmentByType(fragmentType, info));
        if (needToBackStack) {
            ft.addToBackStack("FragmentStack");
        }
        ft.commit();
    }

    /**
     * fragmentType must match one of the six names exactly. Any other value leaves fragment null,
     * and setArguments throws NullPointerException. Every fragment gets isFromUserCenter true,
     * which the fragments read to stay open and use in-app pages. info is stored under a key that
     * depends on the type, and BindPhoneFgt gets none.
     */
    private Fragment obtainFragmentByType(String fragmentType, String info) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromUserCenter", true);
        if (fragmentType.equals("BindPhoneFgt")) {
            fragment = new BindPhoneFgt();
        } else if (fragmentType.equals("RebindPhoneFgt")) {
            fragment = new RebindPhoneFgt();
            bundle.putString("phone", info);
        } else if (fragmentType.equals("VipCertFgt")) {
            fragment = new VipCertFgt();
            bundle.putString("url", info);
        } else if (fragmentType.equals("SettingsFgt")) { //设置页面
            fragment = new SettingsFgt();
            bundle.putString("UserCenterInfo", info);
        } else if (fragmentType.equals("CustomWebViewFgt")) { //传入一个url，这个界面只展示一个webview
            fragment = new CustomWebViewFgt();
            bundle.putString("url", info);
        } else if (fragmentType.equals("CustomPicFgt")) { //传入一个指定图片，加载指定界面
            fragment = new CustomPicFgt();
            bundle.putString("pic", info);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 点击输入框，触摸除输入框之外的区域关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the keyboard check. The event is then passed on normally, so the
        // tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when a text field has focus and the touch falls outside its box in window
     * coordinates. A field at 40,200 sized 300 by 60 reaches 340,260: a touch at 100,230 keeps the
     * keyboard, and one at 100,300 hides it. The comparisons are strict, so a touch exactly on an
     * edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Back always closes the whole activity, so fragments added with needToBackStack are not
     * popped by the back key.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so fragments get the result before UnionApi does.
        super.onActivityResult(requestCode, resultCode, data);
        UnionApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
