/*
 * Base for the SDK's screen fragments: it inflates the subclass layout, sets up a header with back
 * and ask buttons, and offers helpers to add, replace, remove and pop fragments. Setup runs from
 * onActivityCreated in a fixed order, so overrides of initView and initData find the click
 * listener and activity field already set. Views and containers are looked up by resource name
 * through Resource. Pushed fragments join a back stack that popFragmentFromStack unwinds until one
 * entry is left, and then it finishes the host activity.
 */
package com.dalrevex.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.view.SingleClickListener;

/**
 * This class extends Fragment<br>
 * Basic界面共用类<br>
 * 只有按钮和标题<br>
 * 继承于此需定义如何显示左右按钮
 */
public abstract class BasicFgt extends Fragment implements View.OnClickListener {

    private SingleClickListener mSingleClickListener;
    protected FragmentActivity activity;
    protected ImageView mLeftBtn;
    protected ImageView mRightBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // A clickable root consumes touches, so when fragments are stacked with add in the same
        // container, taps on this one do not fall through to the fragment underneath.
        root.setClickable(true);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initView because initView passes it to the header buttons; created after
        // it, the buttons would get a null listener.
        mSingleClickListener = new SingleClickListener(this);
        activity = getActivity();
        initView();
        initData();
    }

    protected void initView() {
        mLeftBtn = findViewById(Resource.getId(getActivity(), "btn_header_back"), ImageView.class);
        mRightBtn = findViewById(Resource.getId(getActivity(), "btn_header_ask"), ImageView.class);
        setOnClickListener(mLeftBtn, mRightBtn);
        // The right button is always hidden here; the left one is hidden only when the subclass
        // asks for it and UnionApi.SWITCH_ACCOUNT_MODE is false.
        setVisibility(View.GONE, mRightBtn);
        if (hideLeftButton()) {
            if (!UnionApi.SWITCH_ACCOUNT_MODE) {
                setVisibility(View.GONE, mLeftBtn);
            }
        }
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    /**
     * Hide left Button depend on the abstract method is true or false
     */
    public abstract boolean hideLeftButton();

    protected void setHeaderTitle(String title) {
        // Unlike the varargs helpers, these lookups are not null-checked, so a layout using this
        // must contain the logo, title and line views.
        findViewById(Resource.getId(getActivity(), "iv_header_logo"), ImageView.class).setVisibility(View.GONE);
        findViewById(Resource.getId(getActivity(), "tv_header_title"), TextView.class).setText(title);
        setVisibility(View.VISIBLE, findViewById(Resource.getId(getActivity(), "tv_header_title"), TextView.class));
        setVisibility(View.VISIBLE, findViewById(Resource.getId(getActivity(), "tv_header_line"), View.class));
    }

    /**
     * Callable only once getView() is non-null, that is after onCreateView. V is inferred from the
     * class argument and no type check happens here, so a wrong class shows up as
     * ClassCastException where the result is assigned.
     */
    public <V extends View> V findViewById(@IdRes int id, Class<V> viewClass) {
        return getView().findViewById(id);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(mSingleClickListener);
            }
        }
    }

    public void setVisibility(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    protected void startFragment(@NonNull Fragment fragment) {
        startFragment(fragment, false);
    }

    /**
     * 设置fragment
     *
     * @param fragment  要显示的fragment
     * @param isReplace true替换，false add并添加backstack
     */
    protected void startFragment(@NonNull Fragment fragment, boolean isReplace) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (isReplace) {
            // Replace adds no back stack entry, so popFragmentFromStack cannot return to the
            // fragment it removed.
            ft.replace(Resource.getId(getActivity(), "flt_place_holder"), fragment);
        } else {
            // The add path pushes an entry and stacks the new fragment over the current one in
            // flt_place_holder.
            ft.addToBackStack("FragmentStack");
            ft.add(Resource.getId(getActivity(), "flt_place_holder"), fragment);
        }
        ft.commit();
    }

    protected void startSettingsFragment(@NonNull Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.addToBackStack("FragmentStack");
        ft.add(Resource.getId(getActivity(), "rl_union_center_paging"), fragment);
        ft.commit();
    }

    protected void startLoginFragment(@NonNull Fragment fragment) {
        // Uses this fragment's child manager, so the entry goes into its own back stack in
        // fl_login_main; the activity-level count read by popFragmentFromStack does not include
        // it.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.addToBackStack("FragmentStack").replace(Resource.getId(getActivity(), "fl_login_main"), fragment);
        ft.commit();
    }

    protected void removeFragment(@NonNull Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * 弹出栈顶的fragment，若栈中只剩一个则关闭当前Activity
     */
    protected void popFragmentFromStack() {
        if (getManager() != null) {
            // Example: UnionActivity starts with one entry; after one startFragment the count is
            // 2, so the first call pops back to 1 and the next call finishes the activity.
            if (getManager().getBackStackEntryCount() == 1) {
                finishAct();
            } else {
                getManager().popBackStackImmediate();
            }
        }
    }

    private void finishAct() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private FragmentManager getManager() {
        if (getActivity() != null) {
            return getActivity().getSupportFragmentManager();
        } else {
            return null;
        }
    }
}
