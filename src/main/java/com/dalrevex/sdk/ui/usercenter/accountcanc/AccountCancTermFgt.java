/*
 * Shows the cancellation terms with the regret period filled in, together with an agree checkbox.
 * Confirm is refused until the box is checked, and then only the account is passed on to
 * AccountCancDirectionFgt.
 */
package com.dalrevex.sdk.ui.usercenter.accountcanc;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;

public class AccountCancTermFgt extends AccountCancBaseFgt{

    private int regretTime;
    private String account;

    @Override
    protected void initView() {
        super.initView();
        // Turns on the terms area, the checkbox and cancel, which the other steps keep hidden.
        setVisibility(View.VISIBLE,mSvTerm,mTvTerm,mCbAgreeTerm,mBtnCancel);
        mTvTitle.setTextSize(14);
        // The checkbox drawable is sized to a 13dp square. setCompoundDrawables uses the
        // drawable's own bounds, so setBounds must come before it or the icon has no size.
        Drawable drawable = getResources().getDrawable(Resource.getDrawable(getActivity(), "union_selector_agree_scheme"));int width = Utils.getPixelsFromDp(getActivity(), 13);
        drawable.setBounds(0, 0, width, width);
        mCbAgreeTerm.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void initData() {
        super.initData();
        if(getArguments()!=null){
            // regretTime defaults to 0 when missing; account is kept only if non-empty.
            regretTime=getArguments().getInt("regretTime");
            if(!TextUtils.isEmpty(getArguments().getString("account")))
                account=getArguments().getString("account");
        }
        mTvTitle.setText(Resource.getStringValue(getActivity(), "union_account_cancellation_term_title"));
        // regretTime is the format argument of the terms text.
        mTvTerm.setText(Resource.getStringValue(getActivity(), "union_account_cancellation_term",regretTime));
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==mBtnConfirm.getId()){
            // Returns with a toast until the agree box is checked.
            if(!mCbAgreeTerm.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_account_cancellation_term_check_tip"));
                return;
            }
            // Only account goes forward; the next screen gets its timing values from the server
            // response instead.
            Bundle bundle=new Bundle();
            bundle.putString("account",account);
            startACFragment(this,new AccountCancDirectionFgt(),bundle);
        }else {
            super.onClick(v);
        }
    }
}
