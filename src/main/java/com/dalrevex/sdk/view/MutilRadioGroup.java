/*
 * Keeps exactly one RadioButton checked among all the RadioButtons found anywhere under this
 * layout, however deeply nested. Each added child is searched recursively, and every button found
 * is given an id if needed and the shared listener. A user's check reaches the listener, which
 * unchecks the previous button by id; check(id) does the same from code. Both set
 * mProtectFromCheckedChange while they change buttons, so the listener ignores those changes.
 * mCheckedId holds the current id, or NO_ID when none is checked.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：与 RadioGroup 不同，嵌套在子布局里的 RadioButton 也互斥
 */
public class MutilRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            // Re-checking the current button leaves it alone. Buttons are looked up by id, so if
            // two buttons share an id, the first match found is the one unchecked.
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            // Recorded only after the old button has been unchecked, so the lookup above still
            // uses the previous id.
            mCheckedId = buttonView.getId();
        }
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // 布局加载时子布局已带着自己的子控件加入，这里一并找出所有 RadioButton
        attachRadioButtons(child);
    }

    /**
     * Only buttons that are present when their child is added get attached. Buttons added later
     * inside a nested layout are not tracked.
     */
    private void attachRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // The group tracks and finds buttons only by id, so each button needs one.
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                // If several buttons start checked, the last one found wins, because check
                // unchecks the one before it.
                check(button.getId());
            }
            // This replaces any checked-change listener the button already had.
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadioButtons(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        // check(NO_ID) unchecks the current button and clears the selection.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        mCheckedId = id;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this layout's whole subtree, which is how nested buttons are
        // reached; a view that is not a RadioButton is skipped.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }
}
