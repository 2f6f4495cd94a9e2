/*
 * Checks a visitor login followed by a switch of account to WeChat login. The host call
 * "U3DSDKExtraFuntion 7016," opens the login screen in switch mode. There, the back button returns
 * to the game with the visitor still stored and no new login callback. WeChat login first fails
 * with a toast while no WeChat package is installed. installWeChat then adds a package signed with
 * the signature the WeChat SDK compares, and a SendAuth response carrying a code is handed to
 * WXEntryActivity to finish the login.
 */
package com.dalrevex.sdk.ui.login;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.wxapi.WXEntryActivity;
import com.dalrevex.stub.server.UnionStubServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.dalrevex.sdk.ui.login.LoginScreens.lastUser;
import static com.dalrevex.sdk.ui.login.LoginScreens.logins;
import static com.dalrevex.sdk.ui.login.LoginScreens.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {
    private final LoginScreens s = new LoginScreens();

    /** Puts the WeChat app on this device, signed as the WeChat SDK checks. */
    private static void installWeChat() throws Exception {
        // Reflection reads the SDK's private static signature value, so the installed package
        // carries exactly what the SDK checks.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // Registers the package with Robolectric's package manager, so later lookups find it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void visitorLogsInThenSwitchesAccountToWeChat() throws Exception {
        s.startAt("游客登录");
        s.click("btn_confirm_login");
        assertEquals("VisitorMustRNNoticeFgt", s.fragments());
        // The notice's text must end with the real-name wording.
        assertTrue(((TextView) s.view("tv_text_content")).getText().toString().endsWith("实名认证。"));
        // the notice's other button goes back to the login screen
        s.click("btn_left");
        assertEquals("LoginFgt AccountLoginFgt", s.fragments());
        s.click("cb_agree_scheme");
        s.loginType("游客登录");
        s.click("btn_confirm_login");
        s.passRealName("110101199003071234");
        String visitor = lastUser().getUserId();
        assertEquals("visitor", lastUser().getUserType());

        // switch mode has a back button that keeps the user
        int logins = logins();
        s.host.call("U3DSDKExtraFuntion 7016,");
        assertEquals("LoginFgt AccountLoginFgt", s.fragments());
        assertEquals(View.VISIBLE, s.view("btn_header_back").getVisibility());
        s.click("btn_header_back");
        assertSame(s.host.game.get(), s.host.top());
        // The stored user is still the visitor after backing out.
        assertEquals(visitor, AccessUserStorage.getAuthUser(s.host.game.get()).getUserId());
        assertEquals(logins, logins());

        // WeChat login: refused on a device without WeChat, then answered by the WeChat app with a code
        s.host.call("U3DSDKExtraFuntion 7016,");
        s.click("cb_agree_scheme");
        s.loginType("微信登录");
        s.click("btn_confirm_login");
        assertEquals("未检测到微信客户端，请安装后重试", ShadowToast.getTextOfLatestToast());
        installWeChat();
        // Pressed again after installing, the login now proceeds to WeChat instead of showing the
        // toast.
        s.click("btn_confirm_login");
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-7";
        // Plays WeChat's reply by calling onResp on a freshly created WXEntryActivity.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        s.host.settle();
        // Takes the last thirdLogin request the server received.
        UnionStubServer.Call login = server().received().stream().filter(c -> c.name.equals("thirdLogin")).reduce((a, b) -> b).get();
        assertEquals("wechat", login.body.get("login_type").getAsString());
        // The credential is a JSON string wrapping the WeChat code.
        assertEquals("{\"code\":\"wx-code-7\"}", login.body.get("credential").getAsString());
        s.passRealName("110101199003071234");
        assertEquals("wechat", lastUser().getUserType());
        assertNotEquals(visitor, lastUser().getUserId());
        // Exactly one more login callback since switch mode first opened, because backing out
        // added none.
        assertEquals(logins + 1, logins());
    }
}
