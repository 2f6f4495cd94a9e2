/*
 * Keeps a weak link to the current activity so static callers can reach it without keeping a
 * finished activity alive. getActivity gives null once it is cleared or collected.
 */
package com.dalrevex.base.context;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the current activity, set from the activity lifecycle callbacks.
 */
public class ContextManager {

    private static WeakReference<Activity> sActivity;

    private ContextManager() {
    }

    public static void setActivity(Activity activity) {
        sActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return sActivity == null ? null : sActivity.get();
    }
}
