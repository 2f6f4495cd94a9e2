/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (outside code: the Unity Android player
 * library). It is a plain view with no game inside: UnitySendMessage prints each message
 * ("UnitySendMessage <object> <method> <message>") and keeps it in MESSAGES, which is how the game receives
 * it; the lifecycle calls are logged, and input events go to the view itself (none after destroy).
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** Every message sent to the game, in order: {gameObject, method, message}. */
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    private boolean mDestroyed = false;

    // The lifecycle events are raised only by a running game, which this stand-in has not.
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent " + intent);
    }

    /** Stops the player for good; later input is not handled. */
    public void destroy() {
        mDestroyed = true;
        Log.d(TAG, "destroy");
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d(TAG, "configurationChanged " + newConfig);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    /** Hands a key or motion event to this view; true when the view handled it. */
    public boolean injectEvent(InputEvent event) {
        if (mDestroyed) {
            return false;
        }
        if (event instanceof KeyEvent) {
            return super.dispatchKeyEvent((KeyEvent) event);
        }
        MotionEvent motionEvent = (MotionEvent) event;
        // Touches (down, move, up, cancel, pointer down/up) go the touch way; hover, scroll and
        // joystick events the generic way.
        if (motionEvent.isFromSource(InputDevice.SOURCE_CLASS_POINTER)
                && motionEvent.getActionMasked() <= MotionEvent.ACTION_POINTER_UP) {
            return super.dispatchTouchEvent(motionEvent);
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }
}
