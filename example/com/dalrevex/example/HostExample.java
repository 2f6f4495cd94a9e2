package com.dalrevex.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrevex.base.utils.MetaData;
import com.dalrevex.stub.server.UnionStubServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity engine's part: starts the app as a game does (UnionApplication, then the launcher
 * UnityPlayerActivity) beside the stand-in server, makes the U3D... calls given in -Dcalls, in order
 * (separated by ';', a call's argument after the first space), lets the SDK run after each, and prints
 * every screen that opens. The messages the SDK sends to Unity are printed by the UnityPlayer stand-in.
 * The call "restart" closes the game and starts it again in the same app. Tests drive the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    public ActivityController<UnityPlayerActivity> game;
    /** Every activity the SDK opened, oldest first. */
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        start();
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) call(call.trim());
        }
    }

    /** Starts the server named in the manifest and the game on this device. */
    public void start() throws Exception {
        // this device: Robolectric leaves the Android id empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e7b1d4a63");
        UnionStubServer.start(Uri.parse(MetaData.getInstance(RuntimeEnvironment.getApplication()).getValue("UNION_SERVER_URL")).getPort());
        launch();
    }

    public void call(String call) throws Exception {
        System.out.println("call: " + call);
        if (call.equals("restart")) {
            game.pause().stop().destroy();
            launch();
            return;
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

    private void launch() throws Exception {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        System.out.println("screen: UnityPlayerActivity, game view " + (game.get().findViewById(android.R.id.content) != null
                && ((android.view.ViewGroup) game.get().findViewById(android.R.id.content)).getChildCount() > 0 ? "shown" : "hidden"));
        settle();
    }

    /**
     * Lets the SDK run for a few seconds of its clock: server answers, posted work, the screens it opens and, as
     * Android does, the destruction of the screens it finished.
     */
    public void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                open(next);
            }
            // a finished screen goes away as on a device: paused, stopped and destroyed
            for (ActivityController<? extends Activity> screen : controllers) {
                if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
        }
    }

    private void open(Intent intent) throws Exception {
        // another app's screen (the browser, WeChat...) is only printed
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("screen: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.add(controller);
        screens.add(activity);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("screen: " + type.getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                screen.append(' ').append(fragment.getClass().getSimpleName());
            }
        }
        System.out.println(screen);
    }

    /** The newest SDK screen still open, or the game. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing() && !screens.get(i).isDestroyed()) return screens.get(i);
        }
        return game.get();
    }

    /** The messages the SDK sent to Unity's method, in order. */
    public static List<String> messages(String method) {
        List<String> found = new ArrayList<>();
        synchronized (UnityPlayer.MESSAGES) {
            for (String[] message : UnityPlayer.MESSAGES) {
                if (message[1].equals(method)) found.add(message[2]);
            }
        }
        return found;
    }
}
