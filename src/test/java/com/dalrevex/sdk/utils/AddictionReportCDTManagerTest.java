package com.dalrevex.sdk.utils;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.example.HostExample;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.login.LoginScreens;
import com.dalrevex.sdk.ui.notice.VisitorMustRNNoticeFgt;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;
import com.dalrevex.stub.server.UnionStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AddictionReportCDTManagerTest {
    private final LoginScreens s = new LoginScreens();
    private final HostExample host = s.host;

    @Test
    public void minorReportsEveryTenMinutesInTheForegroundAndIsLoggedOutAtTheDailyLimit() throws Exception {
        host.start();
        // a new phone user without real-name: 2006 opens the notice, once while it is up
        host.call("U3DSDKLogin");
        host.call("U3DSDKLogin");
        Activity notice = host.top();
        assertEquals(1, host.screens.size());
        assertTrue(top(notice) instanceof VisitorMustRNNoticeFgt);
        assertEquals(0, HostExample.messages("U3D_loginCallBack").size());

        // a twelve-year-old's ID number: 2009 (60 minutes left today) hands the user to the game
        s.passRealName("110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        assertEquals(1, HostExample.messages("U3D_loginCallBack").size());
        assertEquals(List.of(0, 0, 0), durations());
        s.play(10);
        assertEquals(List.of(0, 0, 0, 10), durations());

        // the count of started activities: the game stops while another of its activities is started, so the
        // timer runs on
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        UnionApi.getInstance().onStart(other);
        host.game.pause().stop();
        s.play(10);
        assertEquals(5, durations().size());
        // the last one stops: paused in the background, resumed in the foreground
        UnionApi.getInstance().onStop(other);
        s.play(30);
        assertEquals(5, durations().size());
        host.game.start().resume();
        s.play(10);
        assertEquals(6, durations().size());

        // 20 minutes left: 2011 plays on and opens the real-name screen, once per timer
        s.play(10);
        Activity realName = host.top();
        assertTrue(top(realName) instanceof PayRealNameFgt);
        View close = realName.findViewById(Resource.getId(realName, "btn_header_ask"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(realName.isFinishing());
        int screens = host.screens.size();
        s.play(10);
        assertEquals(8, durations().size());
        assertEquals(screens, host.screens.size());

        // the limit: 2008 shows the warning dialog, whose button logs out and tells the game
        s.play(10);
        assertEquals(List.of(0, 0, 0, 10, 10, 10, 10, 10, 10), durations());
        assertEquals(0, HostExample.messages("U3D_logoutCallBack").size());
        ShadowDialog.getLatestDialog().findViewById(Resource.getId(notice, "btn_text_content_dialog")).performClick();
        host.settle();
        assertEquals(List.of("1,注销成功"), HostExample.messages("U3D_logoutCallBack"));
        assertFalse(UnionApi.IS_LOGIN_STATE);
        s.play(20);
        assertEquals(9, durations().size());
    }

    private static Fragment top(Activity activity) {
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The durations of the reports the server got, in order. */
    private static List<Integer> durations() {
        return UnionStubServer.start(0).received().stream().filter(c -> c.name.equals("addictionReport"))
                .map(c -> c.body.get("duration").getAsInt()).collect(Collectors.toList());
    }
}
