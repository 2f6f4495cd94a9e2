package com.dalrevex.sdk.ui.notice;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.example.HostExample;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.view.IconEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FrozenAccountFgtTest {
    private final HostExample host = new HostExample();

    @Test
    public void frozenAccountShowsTheMessageAndItsButtonLogsOut() throws Exception {
        host.start();
        login("110101199001011234");
        assertTrue(UnionApi.IS_LOGIN_STATE);

        host.call("U3DSDKExtraFuntion 9996,{\"msg\":\"您的账号因违规已被冻结\"}");
        Activity frozen = host.top();
        assertTrue(((FragmentActivity) frozen).getSupportFragmentManager().getFragments().get(0) instanceof FrozenAccountFgt);
        assertEquals("您的账号因违规已被冻结", text(frozen, "tv_frozen_account_content"));
        frozen.findViewById(Resource.getId(frozen, "btn_frozen_account_confirm")).performClick();
        host.settle();
        assertEquals(List.of("1,注销成功"), HostExample.messages("U3D_logoutCallBack"));
        assertTrue(frozen.isFinishing());
        assertFalse(UnionApi.IS_LOGIN_STATE);
        assertFalse(AccessUserStorage.exist(frozen));

        // no message: the code's own text
        host.call("U3DSDKExtraFuntion 9996,{\"msg\":\"\"}");
        assertEquals("亲爱的玩家，您的账号由于违反游戏用户守则，已被封禁，如有问题，请联系客服", text(host.top(), "tv_frozen_account_content"));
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

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(Resource.getId(activity, id))).getText().toString();
    }
}
