/*
 * Builds the full-screen reminder view that FloatingView shows in its own window. It inflates a
 * layout looked up by resource name, starts a frame animation on its image, and connects two
 * buttons back to the FloatingView singleton. Cancel closes the reminder and adds the floating
 * button again. Hide saves the checkbox state to preferences, closes the reminder and sets the
 * singleton's stopTurnOver flag to false.
 */
package com.dalrevex.sdk.lib.floatingview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

public class FloatingRemindView extends LinearLayout {

    private SharedPreferences preferences;
    private FloatingView mFloatingView;

    public FloatingRemindView(Context context) {
        super(context);
        // Private preferences file; any code reading IS_HIDE_FLOAT_VIEW must open the same file
        // name.
        preferences = context.getSharedPreferences("UNION_FLOAT_VIEW", Context.MODE_PRIVATE);
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "union_floating_remind_view"), this);
        mFloatingView = FloatingView.get();

        final CheckBox suspendRemindCb = findViewById(Resource.getId(context, "cb_suspend_remindwindow"));
        ImageView imageView = findViewById(Resource.getId(context, "iv_suspend_remind"));
        TextView cancelButton = findViewById(Resource.getId(context, "btn_suspend_remind_cancel"));
        TextView hideButton = findViewById(Resource.getId(context, "btn_suspend_remind_hide"));

        /* 提示图片的帧动画 */
        final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        // Posting defers start() until the view is attached and its message queue runs, instead of
        // starting the animation during construction.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reminder window is removed first, then add() runs; add() returns null and
                // shows nothing when the user is not logged in.
                mFloatingView.removeRemindWindow();
                mFloatingView.add();
            }
        });
        /* 隐藏的点击事件 */
        hideButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                // The checkbox state is written every time, so unchecking it on a later hide
                // clears an earlier "don't remind" choice.
                if (suspendRemindCb.isChecked()){
                    // 不再提示
                    editor.putBoolean("IS_HIDE_FLOAT_VIEW",true);
                }else{
                    editor.putBoolean("IS_HIDE_FLOAT_VIEW",false);
                }
                // apply() commits to memory at once and writes to disk in the background.
                editor.apply();

                mFloatingView.removeRemindWindow();
                mFloatingView.stopTurnOver = false;
            }
        });
    }

}
