/*
 * Keeps one floating button for the activity held in UnionApi.mActivity, plus two windows added
 * through the WindowManager: a hide target along the bottom of the screen and the reminder view.
 * add() requires login. It builds the button once through ensureFloatingView(), attaches it to the
 * activity's content frame, and sets a click listener that opens the user center. remove() posts
 * to the main looper, unregisters the button's sensor listener and tears down the button and both
 * windows. The container is held through a WeakReference, while the button, both window views and
 * the WindowManager are cached in fields that every call shares.
 */
package com.dalrevex.sdk.lib.floatingview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.dalrevex.base.cache.ConstData;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.lib.floatingview.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class FloatingView implements IFloatingView {
    private final static String TAG = "FloatingView";

    /**
     * Pass one of these two constants to getLayoutParams to choose the window size and gravity.
     */
    public final int VIEW_HIDE = 0;
    public final int VIEW_REMIND = 1;

    private FloatingHideView mFloatingHideView;
    private FloatingRemindView mFloatingRemindView;

    /**
     * Set to true on construction. The reminder's hide button sets it to false.
     */
    public volatile boolean stopTurnOver = true;

    /**
     * 单例
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FloatingView mInstance;

    /**
     * Double-checked locking. Because mInstance is volatile, other threads only ever see a fully
     * constructed instance.
     */
    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    private FloatingView() {
        mLayoutParams = getParams();
        stopTurnOver = true;
    }

    private ViewGroup.LayoutParams mLayoutParams;
    private WeakReference<FrameLayout> mContainer;
    private FloatingMagnetView mEnFloatingView;

    public FloatingView remove() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                unregisterSensorEventListener();
                removeMainView();
            }
        });

        return this;
    }

    /**
     * 确保有一个Window
     */
    private void ensureFloatingView() {
        // Locking on the instance means concurrent callers create the button only once. Later
        // calls return early until removeMainView() clears the field.
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }

            EnFloatingView enFloatingView = new EnFloatingView(UnionApi.mActivity,
                    Resource.getLayout(UnionApi.mActivity, "union_en_floating_view"));

            mEnFloatingView = enFloatingView;

            // Order matters. The button is stored and given its params, then added to the
            // container (only if one is already recorded), then the hide window is created,
            // sensors are registered, and finally position and icon are set.
            mEnFloatingView.setLayoutParams(mLayoutParams);

            addViewToWindow(enFloatingView);

            createHideWindow();

            registerSensorEventListener();

            setPosition();

            enFloatingView.setIconImage();
        }

    }
    public FloatingView add() {
        // Returns null rather than this when logged out, so callers that chain on the result must
        // check for null.
        if (!UnionApi.IS_LOGIN_STATE)
            return null;
        ensureFloatingView();
        attach();
        get().listener(new MagnetViewListener(){
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                UnionApi.getInstance().showUserCenter(UnionApi.mActivity, ConstData.unionRole);
            }
        });
        return this;
    }

    public FloatingView attach() {
        attach(getActivityRoot());
        return this;
    }

    public FloatingView attach(FrameLayout container) {
        // With no container or no button yet, only the container reference is stored (possibly
        // wrapping null). A later ensureFloatingView() then adds the button to it directly.
        if (container == null || mEnFloatingView == null) {
            mContainer = new WeakReference<>(container);
            return this;
        }
        // Once the button sits inside a wrapper frame its parent is that frame, not the container.
        // So this check only matches a button that was added directly.
        if (mEnFloatingView.getParent() == container) {
            return this;
        }
        // Catches the wrapped case: while the button is still attached and the old container is
        // alive, nothing is moved.
        if (ViewCompat.isAttachedToWindow(mEnFloatingView) && getContainer() != null) {
            Log.d(TAG, "attach - isAttachedToWindow");
            return this;
        }
        // A view can have only one parent, so the button is taken out of its previous parent (for
        // example, an older wrapper frame) before being added again.
        if (mEnFloatingView.getParent() != null) {
            Log.d(TAG, "attach - removeView");
            ViewGroup viewGroup = (ViewGroup) mEnFloatingView.getParent();
            viewGroup.removeView(mEnFloatingView);

        }

        mContainer = new WeakReference<>(container);
        // The transparent wrapper fills the container, and the button keeps its own WRAP_CONTENT,
        // top-start params inside it.
        FrameLayout fullFrameLayout = new FrameLayout(UnionApi.mActivity);
        fullFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullFrameLayout.setBackgroundColor(UnionApi.mActivity.getResources().getColor(android.R.color.transparent));
        fullFrameLayout.addView(mEnFloatingView);
        container.addView(fullFrameLayout);
        Log.d(TAG, "attach - containerAddView");

        return this;
    }

    public FloatingView detach() {
        // Same teardown as remove(), but it runs synchronously on the calling thread and leaves
        // the sensor listener registered.
        removeMainView();
        return this;
    }

    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    public FloatingView customView(FloatingMagnetView customView) {
        // Only replaces the field; nothing is attached, and ensureFloatingView() will then skip
        // building its own button.
        mEnFloatingView = customView;
        return this;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        // Kept for buttons created later by ensureFloatingView(); an existing button is updated
        // immediately.
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        // Does nothing when no button exists, so add() sets the listener only after
        // ensureFloatingView().
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    public void setIconImage() {
        if (mEnFloatingView != null) {
            mEnFloatingView.setIconImage();
        }
    }

    public void removeMainView() {
        if (mEnFloatingView == null)
            return;
        // The button is detached only while it is attached and the weak container is still alive.
        // The field is cleared in every case so the next add() rebuilds it.
        if (ViewCompat.isAttachedToWindow(mEnFloatingView) && getContainer() != null) {
            Log.d(TAG, "removeMainView - isAttachedToWindow");
            mEnFloatingView.removeAllViews();
            // The first attach() puts the button in the container inside a wrapper frame; a later
            // ensureFloatingView() adds it directly. Whichever is the container's child goes.
            getContainer().removeView(mEnFloatingView.getParent() == getContainer()
                    ? mEnFloatingView : (View) mEnFloatingView.getParent());
        }
        mEnFloatingView = null;

        removeHideWindow();

        removeRemindWindow();
    }

    private void addViewToWindow(View view) {
        // The weak reference may never have been set or may have been cleared; in either case the
        // view is not added.
        if (getContainer() == null) {
            return;
        }
        getContainer().addView(view);
    }

    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }


    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    private FrameLayout getActivityRoot() {
        if (UnionApi.mActivity == null) {
            return null;
        }
        try {
            // Returns the activity's content FrameLayout. When there is no activity, or the lookup
            // throws, the result is null and attach(container) only records that null.
            return UnionApi.mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private WindowManager windowManager;

    /**
     * Cached from whichever mActivity is current on the first call and reused afterwards.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            if (UnionApi.mActivity instanceof Activity) {
                windowManager = UnionApi.mActivity.getWindowManager();
            } else {
                windowManager = (WindowManager) UnionApi.mActivity.getSystemService(Context.WINDOW_SERVICE);
            }
        }
        return windowManager;
    }

    /**
     * 获取WindowManager参数
     */
    public WindowManager.LayoutParams getLayoutParams(int viewType) {
        // For an Activity the window is an ordinary application window. Otherwise the overlay type
        // depends on API level: APPLICATION_OVERLAY from 26, PHONE on 24–25, TOAST on 19–23, and
        // PHONE below 19.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (UnionApi.mActivity instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

        }

        params.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, touches outside its bounds pass to windows behind it,
        // and it may lay out over the whole screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.alpha = 1f;
        // The hide target is full width and 80 dp tall at the bottom. The reminder fills the
        // screen and is centred.
        if (viewType == VIEW_HIDE) {
            /* 隐藏的悬浮窗 */
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtils.dip2px(UnionApi.mActivity, 80f);
        } else if (viewType == VIEW_REMIND) {
            /* 提醒消息 */
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        params.x = 0;
        params.y = 0;
        return params;
    }

    /* 创建隐藏悬浮窗 */
    public void createHideWindow() {
        WindowManager windowManager = getWindowManager();
        if (mFloatingHideView == null) {
            mFloatingHideView = new FloatingHideView(UnionApi.mActivity);
        }
        // Added in the GONE state; callers obtain the view through getFloatWindowHideView() to
        // show it.
        mFloatingHideView.setVisibility(View.GONE);
        try {
            // Any addView failure, such as adding a view that already has a window, is swallowed,
            // and the field still holds the view.
            windowManager.addView(mFloatingHideView, getLayoutParams(VIEW_HIDE));
        } catch (Exception ex) {

        }
    }

    /**
     * 移除隐藏悬浮窗
     */
    public void removeHideWindow() {
        if (mFloatingHideView == null) {
            return;
        }
        WindowManager windowManager = getWindowManager();
        try {
            windowManager.removeView(mFloatingHideView);
            // Cleared only after a successful removal. If removal throws, the reference stays, and
            // isWindowShowing() keeps reporting true.
            mFloatingHideView = null;
        } catch (Exception ex) {

        }
    }

    /**
     * 获取隐藏悬浮窗
     */
    public FloatingHideView getFloatWindowHideView() {
        // Creates the window lazily, so the view is added to the WindowManager the first time it
        // is requested.
        if (mFloatingHideView == null) {
            createHideWindow();
        }
        return mFloatingHideView;
    }

    /* 创建提醒消息 */
    public void createRemindWindow() {
        WindowManager windowManager = getWindowManager();
        if (mFloatingRemindView == null) {
            mFloatingRemindView = new FloatingRemindView(UnionApi.mActivity);
        }
        try {
            // Same rules as the hide window: failures are ignored, and the cached view is reused
            // on the next call.
            windowManager.addView(mFloatingRemindView, getLayoutParams(VIEW_REMIND));
        } catch (Exception ex) {

        }
    }

    /**
     * 移除提醒消息
     */
    public void removeRemindWindow() {
        if (mFloatingRemindView == null) {
            return;
        }
        WindowManager windowManager = getWindowManager();
        try {
            windowManager.removeView(mFloatingRemindView);
            mFloatingRemindView = null;
        } catch (Exception ex) {

        }
    }

    /**
     * 窗口是否在显示
     */
    public boolean isWindowShowing() {
        // Reports what the fields hold, not whether any view is actually on screen.
        if (mEnFloatingView != null) {
            return true;
        } else if (mFloatingHideView != null) {
            return true;
        } else {
            return mFloatingRemindView != null;
        }
    }

    public void registerSensorEventListener() {
        // The listener is only forwarded to the button; the other windows have no sensor handling
        // here.
        if (!isWindowShowing()) {
            return;
        }
        if (mEnFloatingView != null) {
            mEnFloatingView.registerSensorEventListener();
        }
    }

    public void unregisterSensorEventListener() {
        if (!isWindowShowing()) {
            return;
        }
        if (mEnFloatingView != null) {
            mEnFloatingView.unregisterSensorEventListener();
        }
    }

    public void setPosition(){
        // Requires a non-null button; ensureFloatingView() calls it right after building one.
        mEnFloatingView.setPosition();
    }
}
