package com.dalrevex.base.utils;

import com.dalrevex.example.HostExample;
import com.dalrevex.sdk.ui.login.LoginScreens;
import com.dalrevex.stub.server.UnionStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatCDTManagerTest {
    private final LoginScreens s = new LoginScreens();
    private final HostExample host = s.host;

    @Test
    public void adultPlaysWithBeatsPausedInTheBackgroundAndStoppedAtLogoutAndDestroy() throws Exception {
        host.start();
        // the one-key stand-in signs in a new phone user, an adult by the ID number given on the real-name screen
        host.call("U3DSDKLogin");
        s.passRealName("110101199001011234");
        assertEquals(1, HostExample.messages("U3D_loginCallBack").size());
        // the first report (duration 0) hands the adult to the game; success starts no further report
        s.play(10);
        assertEquals(2, calls("addictionReport").size());
        assertEquals(List.of("media_sdk_log", "start_sdk_real_name", "finish_sdk_real_name"),
                calls("sdkLog").stream().map(c -> c.body.get("event_type").getAsString()).distinct().collect(Collectors.toList()));
        assertEquals("toutiao_init", calls("sdkLog").get(0).body.getAsJsonObject("extra").get("event_name").getAsString());

        // a beat a minute in the foreground, none in the background
        int beats = calls("heartBeat").size();
        assertTrue(beats >= 10);
        s.play(3);
        assertTrue(calls("heartBeat").size() >= beats + 3);
        host.game.pause().stop();
        host.settle();
        beats = calls("heartBeat").size();
        s.play(5);
        assertEquals(beats, calls("heartBeat").size());
        host.game.start().resume();
        s.play(2);
        assertTrue(calls("heartBeat").size() >= beats + 2);

        // stopped at logout
        host.call("U3DSDKLogout");
        assertEquals(List.of("1,注销成功"), HostExample.messages("U3D_logoutCallBack"));
        beats = calls("heartBeat").size();
        s.play(5);
        assertEquals(beats, calls("heartBeat").size());

        // logged in again (real-name done: straight to the game), then stopped when the game is destroyed
        host.call("U3DSDKLogin");
        assertEquals(2, HostExample.messages("U3D_loginCallBack").size());
        s.play(2);
        assertTrue(calls("heartBeat").size() >= beats + 2);
        host.call("restart");
        beats = calls("heartBeat").size();
        s.play(5);
        assertEquals(beats, calls("heartBeat").size());
    }

    private static List<UnionStubServer.Call> calls(String name) {
        return UnionStubServer.start(0).received().stream().filter(c -> c.name.equals(name)).collect(Collectors.toList());
    }
}
