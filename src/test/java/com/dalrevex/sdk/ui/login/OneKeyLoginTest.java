/*
 * Checks one-key phone login through ShanYanSDKApi when the server config allows it. Login skips
 * the account screen, sends the ShanYan token to thirdLogin as login_type phone and goes straight
 * to the real-name notice. A separate test checks that repeated getPhoneInfo pre-fetches after the
 * start each get a success answer.
 */
package com.dalrevex.sdk.ui.login;

import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.callback.ShanYanCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dalrevex.sdk.ui.login.LoginScreens.lastUser;
import static com.dalrevex.sdk.ui.login.LoginScreens.server;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    private final LoginScreens s = new LoginScreens();

    @Test
    public void loginGoesByOneKeyPhoneWithoutTheLoginScreen() throws Exception {
        s.start(true);
        s.host.call("U3DSDKLogin");
        // the ShanYan token went to thirdLogin as a phone login; the new user is asked for the real name
        assertTrue(server().received().stream().anyMatch(c -> c.name.equals("thirdLogin")
                && c.body.get("login_type").getAsString().equals("phone")));
        // Only one SDK screen opened: the real-name notice, with no login screen before it.
        assertEquals(1, s.host.screens.size());
        assertEquals("VisitorMustRNNoticeFgt", s.fragments());
        s.passRealName("110101199003071234");
        // After verification the login callback's user has type phone and is authenticated.
        assertEquals("phone", lastUser().getUserType());
        assertTrue(lastUser().isAuthentication());
    }

    @Test
    public void everyLaterPreFetchIsAnswered() throws Exception {
        s.start(true); // the start's own pre-fetch
        List<String> answers = new ArrayList<>();
        ShanYanCallback callback = new ShanYanCallback() {
            public void onSuccess(String msg) {
                answers.add("ok");
            }

            public void onFailure(int code, String msg) {
                answers.add("failed " + code);
            }

            public void onError(Exception e) {
                answers.add("error");
            }
        };
        // Two pre-fetches after the start's own, each settled in turn, must give exactly two "ok"
        // answers and no failure or error.
        for (int i = 0; i < 2; i++) {
            ShanYanSDKApi.getInstance().getPhoneInfo(s.host.game.get(), callback);
            s.host.settle();
        }
        assertEquals(Arrays.asList("ok", "ok"), answers);
    }
}
