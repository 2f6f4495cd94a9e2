/*
 * Builds a small dialog of a spinner above an optional label and keeps one per activity in a weak
 * map. Repeated show calls reuse and relabel the same dialog instead of stacking new ones. Both
 * static entry points move to the main thread before touching the map or the dialog. dismiss
 * removes the map entry, so the next show builds a new dialog.
 */
package com.dalrevex.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A modal loading indicator, at most one per activity. show and dismiss may be called from any
 * thread; dismiss does nothing when no HUD is showing.
 */
public class ProgressHUD extends Dialog {

    private static final String TAG = "ProgressHUD";
    /**
     * Weak keys let an activity that is gone and collected drop its entry without a dismiss. The
     * map is only touched inside runOnMain work.
     */
    private static final Map<Activity, ProgressHUD> HUDS = new WeakHashMap<>();
    private final TextView mLabel;

    private ProgressHUD(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, e.g. 60 px at density 3, which also gives a 30 px corner radius.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);
        layout.addView(new ProgressBar(activity));
        mLabel = new TextView(activity);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setGravity(Gravity.CENTER);
        layout.addView(mLabel);
        setContentView(layout);
        // A transparent window background leaves only the rounded layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor a touch outside closes the dialog; only dismiss does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setLabel(String label) {
        mLabel.setText(label);
        // GONE rather than INVISIBLE, so an empty or null label takes no room under the spinner.
        mLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    public static void show(Activity activity) {
        show(activity, null);
    }

    public static void show(final Activity activity, final String label) {
        if (activity == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked when the work runs on the main thread, since the activity may have begun
                // finishing after the post.
                if (activity.isFinishing()) {
                    return;
                }
                ProgressHUD hud = HUDS.get(activity);
                if (hud == null) {
                    hud = new ProgressHUD(activity);
                    HUDS.put(activity, hud);
                }
                // The label is replaced even when the HUD is already showing, so show can also
                // update the text.
                hud.setLabel(label);
                if (!hud.isShowing()) {
                    hud.show();
                }
            }
        });
    }

    public static void dismiss(final Activity activity) {
        if (activity == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The entry is removed before the showing check, so a dialog that is no longer
                // showing is dropped too.
                ProgressHUD hud = HUDS.remove(activity);
                if (hud != null && hud.isShowing()) {
                    try {
                        hud.dismiss();
                    } catch (IllegalArgumentException e) {
                        // The activity's window is already gone.
                        Log.d(TAG, "dismiss: " + e);
                    }
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once; from any other thread it is queued. Calls
        // posted from one worker thread therefore keep their order, e.g. show then dismiss.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
