package com.dalrevex.base.utils;

import android.app.Activity;
import android.os.Looper;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.example.HostExample;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.stub.server.UnionStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatCDTManagerTest {
    private final HostExample host = new HostExample();

    @Test
    public void adultPlaysWithBeatsPausedInTheBackgroundAndStoppedAtLogoutAndDestroy() throws Exception {
        host.start();
        login("110101199001011234");
        assertEquals(1, HostExample.messages("U3D_loginCallBack").size());
        // the first report (duration 0) hands the adult to the game; success starts no further report
        play(10);
        assertEquals(2, calls("addictionReport").size());
        assertEquals(List.of("media_sdk_log", "start_sdk_real_name", "finish_sdk_real_name"),
                calls("sdkLog").stream().map(c -> c.body.get("event_type").getAsString()).distinct().collect(Collectors.toList()));
        assertEquals("toutiao_init", calls("sdkLog").get(0).body.getAsJsonObject("extra").get("event_name").getAsString());

        // a beat a minute in the foreground, none in the background
        int beats = calls("heartBeat").size();
        assertTrue(beats >= 10);
        play(3);
        assertTrue(calls("heartBeat").size() >= beats + 3);
        host.game.pause().stop();
        host.settle();
        beats = calls("heartBeat").size();
        play(5);
        assertEquals(beats, calls("heartBeat").size());
        host.game.start().resume();
        play(2);
        assertTrue(calls("heartBeat").size() >= beats + 2);

        // stopped at logout
        host.call("U3DSDKLogout");
        assertEquals(List.of("1,注销成功"), HostExample.messages("U3D_logoutCallBack"));
        beats = calls("heartBeat").size();
        play(5);
        assertEquals(beats, calls("heartBeat").size());

        // logged in again (real-name done: straight to the game), then stopped when the game is destroyed
        host.call("U3DSDKLogin");
        assertEquals(2, HostExample.messages("U3D_loginCallBack").size());
        play(2);
        assertTrue(calls("heartBeat").size() >= beats + 2);
        host.call("restart");
        beats = calls("heartBeat").size();
        play(5);
        assertEquals(beats, calls("heartBeat").size());
    }

    /** U3DSDKLogin: the one-key stand-in signs in a new phone user, whose report answers 2006; the notice leads to
     * the real-name screen, where the ID number decides the age. */
    private void login(String idNumber) throws Exception {
        host.call("U3DSDKLogin");
        Activity notice = host.top();
        notice.findViewById(Resource.getId(notice, "btn_right")).performClick();
        host.settle();
        ((IconEditText) notice.findViewById(Resource.getId(notice, "iet_name"))).setText("张三");
        ((IconEditText) notice.findViewById(Resource.getId(notice, "iet_id_number"))).setText(idNumber);
        notice.findViewById(Resource.getId(notice, "btn_confirm_verified")).performClick();
        host.settle();
    }

    private void play(int minutes) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        host.settle();
    }

    private static List<UnionStubServer.Call> calls(String name) {
        return UnionStubServer.start(0).received().stream().filter(c -> c.name.equals(name)).collect(Collectors.toList());
    }
}
