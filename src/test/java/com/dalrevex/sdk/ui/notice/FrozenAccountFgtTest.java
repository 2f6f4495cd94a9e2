/*
 * Robolectric test of the frozen-account notice: after a phone user logs in and passes real name,
 * the game's extra function 9996 with a message opens a FrozenAccountFgt screen that shows that
 * message, and the screen's confirm button logs the user out. A second call, made with an empty
 * message, checks the screen's own default text.
 */
package com.dalrevex.sdk.ui.notice;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.example.HostExample;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.login.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FrozenAccountFgtTest {
    private final LoginScreens s = new LoginScreens();
    private final HostExample host = s.host;

    @Test
    public void frozenAccountShowsTheMessageAndItsButtonLogsOut() throws Exception {
        host.start();
        host.call("U3DSDKLogin"); // a new phone user, then real name
        s.passRealName("110101199001011234");
        assertTrue(UnionApi.IS_LOGIN_STATE);

        // Function number and JSON argument travel in one string, split by a comma; the msg field
        // becomes the screen's text.
        host.call("U3DSDKExtraFuntion 9996,{\"msg\":\"您的账号因违规已被冻结\"}");
        Activity frozen = host.top();
        assertTrue(((FragmentActivity) frozen).getSupportFragmentManager().getFragments().get(0) instanceof FrozenAccountFgt);
        assertEquals("您的账号因违规已被冻结", text(frozen, "tv_frozen_account_content"));
        frozen.findViewById(Resource.getId(frozen, "btn_frozen_account_confirm")).performClick();
        host.settle();
        // Confirming logs out in full: the game hears code 1 on its logout callback, the screen
        // finishes, the login flag drops and no stored user remains.
        assertEquals(List.of("1,注销成功"), HostExample.messages("U3D_logoutCallBack"));
        assertTrue(frozen.isFinishing());
        assertFalse(UnionApi.IS_LOGIN_STATE);
        assertFalse(AccessUserStorage.exist(frozen));

        // no message: the code's own text
        host.call("U3DSDKExtraFuntion 9996,{\"msg\":\"\"}");
        // This call comes after the logout above, and the notice still opens with no user logged
        // in.
        assertEquals("亲爱的玩家，您的账号由于违反游戏用户守则，已被封禁，如有问题，请联系客服", text(host.top(), "tv_frozen_account_content"));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(Resource.getId(activity, id))).getText().toString();
    }
}
