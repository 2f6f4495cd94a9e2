package com.dalrevex.sdk.lib.floatingview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.example.HostExample;
import com.dalrevex.sdk.ui.login.LoginScreens;
import com.dalrevex.sdk.ui.usercenter.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h860dp")
public class FloatingViewTest {
    private final LoginScreens s = new LoginScreens();
    private final HostExample host = s.host;

    private static void touch(View view, int action, float rawX, float rawY) {
        if (action == MotionEvent.ACTION_DOWN) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out and still
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(-view.getX(), -view.getY());
        view.dispatchTouchEvent(event);
    }

    /** A finger put on the button, held, moved to (x, y) and lifted. */
    private void drag(View button, float x, float y) throws InterruptedException {
        touch(button, MotionEvent.ACTION_DOWN, button.getX() + 10, button.getY() + 10);
        Thread.sleep(200); // the button tells a drag from a tap by the wall clock
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        touch(button, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Presses a button of the remind window, which must be showing. */
    private void remind(String button) {
        ShadowWindowManagerImpl windows = Shadow.extract(FloatingView.get().getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof FloatingRemindView) view.findViewById(Resource.getId(view.getContext(), button)).performClick();
        }
    }

    @Test
    public void buttonShowsAfterLoginSticksToAnEdgeHidesAndOpensTheUserCentre() throws Exception {
        host.start();
        host.call("U3DSDKLogin"); // the one-key stand-in logs the new phone user in, who then gives a real name
        s.passRealName("110101199001011234");
        host.game.pause().resume();
        View button = FloatingView.get().getView();
        View content = host.game.get().findViewById(android.R.id.content);
        assertSame(host.game.get().getWindow().getDecorView(), button.getRootView());

        // the role report asks for the red dot: the new user's customer service has news
        host.call("U3DSDKExtraFuntion 2,{\"roleId\":\"r7\",\"roleName\":\"阿七\",\"serverId\":\"s1\",\"serverName\":\"一区\","
                + "\"roleLv\":\"12\",\"createTime\":\"1700000000\",\"money\":\"0\",\"vip\":\"0\",\"unionId\":\"\","
                + "\"unionName\":\"\",\"sex\":\"1\",\"ext\":\"\"}");
        ImageView icon = button.findViewById(Resource.getId(content.getContext(), "icon"));
        assertEquals(Resource.getDrawable(content.getContext(), "union_float_icon_left_red_dot"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());

        // dropped right of the middle, it moves to the right edge
        drag(button, 300, 400);
        assertEquals(((View) button.getParent()).getWidth() - button.getWidth(), button.getX(), 0.5f);

        // dropped on the hide area at the bottom, it goes and the remind window offers to hide it; cancel brings it back
        drag(button, 200, content.getHeight() - 10);
        assertNull(FloatingView.get().getView());
        remind("btn_suspend_remind_cancel");
        button = FloatingView.get().getView();

        // a tap opens the user centre with the role last reported
        touch(button, MotionEvent.ACTION_DOWN, button.getX() + 10, button.getY() + 10);
        touch(button, MotionEvent.ACTION_UP, button.getX() + 10, button.getY() + 10);
        host.settle();
        Activity centre = host.top();
        assertTrue(centre instanceof UserCenterActivity);
        assertEquals("r7", ((UnionRole) centre.getIntent().getSerializableExtra("UnionRole")).getUnionRoleId());
        centre.onBackPressed();
        host.settle();

        // pausing the game removes it and resuming brings it back; after logout it stays away
        host.game.pause();
        assertNull(FloatingView.get().getView());
        assertEquals(1, ((ViewGroup) content).getChildCount()); // the game's view alone, the button's frame gone too
        host.game.resume();
        assertNotNull(FloatingView.get().getView());
        host.call("U3DSDKLogout");
        host.game.pause().resume();
        assertNull(FloatingView.get().getView());

        // hidden on the remind window, it stays away when the game comes back
        host.call("U3DSDKLogin");
        host.game.pause().resume();
        drag(FloatingView.get().getView(), 200, content.getHeight() - 10);
        remind("btn_suspend_remind_hide");
        host.game.pause().resume();
        assertNull(FloatingView.get().getView());
    }
}
