package com.dalrevex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrevex.stub.server.UnionStubServer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity engine's part: starts the app as a game does (UnionApplication, then the launcher
 * UnityPlayerActivity) beside the stand-in server, makes the U3D... calls given in -Dcalls, in order
 * (separated by ';', a call's argument after the first space), lets the SDK run after each, and prints
 * every screen that opens. The messages the SDK sends to Unity are printed by the UnityPlayer stand-in.
 * The call "restart" closes the game and starts it again in the same app.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private ActivityController<UnityPlayerActivity> game;

    @Test
    public void run() throws Exception {
        // this device: Robolectric leaves the Android id empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e7b1d4a63");
        UnionStubServer.start(18080);
        game = start();
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) continue;
            System.out.println("call: " + call);
            if (call.equals("restart")) {
                game.pause().stop().destroy();
                game = start();
                continue;
            }
            int space = call.indexOf(' ');
            if (space < 0) {
                UnityPlayerActivity.class.getMethod(call).invoke(game.get());
            } else {
                UnityPlayerActivity.class.getMethod(call.substring(0, space), String.class)
                        .invoke(game.get(), call.substring(space + 1).trim());
            }
            settle();
        }
    }

    private ActivityController<UnityPlayerActivity> start() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        System.out.println("screen: UnityPlayerActivity, game view " + (activity.findViewById(android.R.id.content) != null
                && ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0 ? "shown" : "hidden"));
        settle();
        return controller;
    }

    /** Lets the SDK run for a few seconds of its clock: server answers, posted work and the screens it opens. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
        }
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("screen: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("screen: " + type.getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                screen.append(' ').append(fragment.getClass().getSimpleName());
            }
        }
        System.out.println(screen);
    }
}
