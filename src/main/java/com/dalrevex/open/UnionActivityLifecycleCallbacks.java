/*
 * Keeps ContextManager pointing at the foreground activity by recording it on creation and on
 * every resume, and ignores the other five events. The resume hook matters because going back to
 * an earlier activity fires a resume but no creation, so without it the current activity would
 * stay the one just left.
 */
package com.dalrevex.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalrevex.base.context.ContextManager;

/**
 * Registered on the Application at start; keeps ContextManager's current activity up to date.
 */
public class UnionActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ContextManager.setActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ContextManager.setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
