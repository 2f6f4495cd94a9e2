/*
 * Drop-down list shown under an anchor view. The constructor builds a padded RelativeLayout
 * holding a ListView over the given adapter and sets the focus and input flags. showPopupWindow
 * then toggles between showing and dismissing. Picking an item calls the caller's listener and
 * then dismisses the popup.
 */
package com.dalrevex.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;

public class UnionPopWindow extends PopupWindow {
    private Activity mActivity;
    private ListView listView;

    public UnionPopWindow(Activity activity, ListAdapter adapter, final AdapterView.OnItemClickListener clickListener) {
        mActivity = activity;
        initPopuptWindow(activity, adapter, clickListener);
        setPopuptWindow();
    }
    private void initPopuptWindow(Context context, ListAdapter adapter, final AdapterView.OnItemClickListener clickListener) {
            RelativeLayout layout = new RelativeLayout(context);
            setBackgroundDrawable(context.getDrawable(Resource.getDrawable(context, "union_stroke_gray_corner_20")));
            // The padding is in raw pixels, not dp.
            layout.setPadding(22, 15, 22, 15);
            listView = new ListView(context);
            listView.setBackgroundColor(Color.WHITE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickListener.onItemClick(parent,view,position,id);
                    // The popup is dismissed only after the caller's listener returns.
                    dismiss();
                }
            });
            layout.addView(listView);
            setContentView(layout);
    }
    private void setPopuptWindow() {
        // Being focusable and outside-touchable lets a touch outside the popup or the back key
        // dismiss it. The background drawable set above is what allows outside touches to dismiss
        // it on platform versions before Android 6.0.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }
    /**
     * Calling this while the popup is showing dismisses it instead, so one anchor click opens the
     * list and the next closes it.
     */
    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            // The width follows the anchor's measured width, so the anchor must already have been
            // measured.
            this.setWidth(v.getMeasuredWidth());
            // More than four items caps the height at four anchor heights minus
            // Utils.getPixelsFromDp(mActivity, 30). If that call returned 90 for an anchor 120 px
            // tall, the height would be 480 - 90 = 390 px. Four or fewer items wrap their content.
            if(listView.getCount() > 4){
                this.setHeight(v.getMeasuredHeight() * 4 - Utils.getPixelsFromDp(mActivity,30));
            }else{
                this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            }
            this.showAsDropDown(v);
        } else {
            this.dismiss();
        }
    }

    public void hidePopupWindow(){
        this.dismiss();
    }

    private void backgroundAlpha(float bgAlpha) {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    private class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
