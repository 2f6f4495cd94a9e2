/*
 * Robolectric test of the forced real-name screen. For a logged-in phone user without real name,
 * the screen opens over the game with no back button, closes once a real name is accepted, and the
 * game then receives the login. When the user already has real name, the same call opens nothing.
 */
package com.dalrevex.sdk.ui.realname;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.example.HostExample;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.login.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlayMustRealNameFgtTest {
    private final LoginScreens s = new LoginScreens();
    private final HostExample host = s.host;

    @Test
    public void forcedRealNameOpensForAUserWithoutItAndClosesOnSuccess() throws Exception {
        host.start();
        host.call("U3DSDKLogin"); // a new phone user, without real-name
        int screens = host.screens.size();

        // The screen count before and after this call shows whether it opened a screen.
        UnionApi.getInstance().showPlayMustRealNameAuth(host.game.get(), null);
        host.settle();
        Activity must = host.top();
        assertEquals(screens + 1, host.screens.size());
        assertTrue(((FragmentActivity) must).getSupportFragmentManager().getFragments().get(0) instanceof PlayMustRealNameFgt);
        // Back is hidden, so the user cannot leave without giving a real name.
        assertEquals(View.GONE, must.findViewById(Resource.getId(must, "btn_header_back")).getVisibility());
        s.realName("110101199001011234");
        assertTrue(must.isFinishing());
        // The stored user is now marked as authenticated.
        assertTrue(AccessUserStorage.getAuthUser(must).isAuthentication());
        // the report that follows succeeds: the game gets the user
        assertEquals(1, HostExample.messages("U3D_loginCallBack").size());

        // with real-name done: no screen
        UnionApi.getInstance().showPlayMustRealNameAuth(host.game.get(), null);
        host.settle();
        assertEquals(screens + 1, host.screens.size());
    }
}
