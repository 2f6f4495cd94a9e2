/*
 * Walks the SDK's login screens end to end on a HostExample game through LoginScreens helpers. It
 * checks what the UnionStubServer received, the latest toast, the host's callback messages and the
 * stored user. calls counts server requests by name, so tests compare counts taken before and
 * after an action rather than absolute numbers. Covered are fast registration with real-name
 * verification, logout and re-login, token login on restart, a refused stored token, the form's
 * input checks and agreement links, and the saved-account drop-down.
 */
package com.dalrevex.sdk.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.applog.AppLog;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.example.HostExample;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.lib.floatingview.FloatingView;
import com.dalrevex.sdk.storage.LoginAccountStorage;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.stub.server.UnionStubServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.dalrevex.sdk.ui.login.LoginScreens.lastUser;
import static com.dalrevex.sdk.ui.login.LoginScreens.logins;
import static com.dalrevex.sdk.ui.login.LoginScreens.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final LoginScreens s = new LoginScreens();

    private static int calls(String method) {
        int n = 0;
        for (UnionStubServer.Call call : server().received()) {
            if (call.name.equals(method)) n++;
        }
        return n;
    }

    private static String toast() {
        // Only the latest toast is returned, so each check must directly follow the action that
        // shows it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newUserRegistersFastPassesRealNameLogsOutLogsInByAccountAndReturnsByToken() throws Exception {
        s.startAt("快速注册");
        String name = ((IconEditText) s.view("iet_account_login")).getContent();
        String password = ((IconEditText) s.view("iet_psw_login")).getContent();
        // Fast registration pre-fills a generated name starting with "dx" and an 8-character
        // password.
        assertTrue(name.startsWith("dx") && password.length() == 8);
        s.click("btn_confirm_login");

        assertEquals("SaveRegisterInfoFgt", s.fragments());
        assertEquals(name, ((TextView) s.view("tv_register_info_account")).getText().toString());
        assertTrue(UnionApi.IS_LOGIN_STATE);
        assertEquals("图片保存成功！", ((TextView) s.view("tv_register_info_tip")).getText().toString());
        // The last AppLog event must be the register.
        assertEquals("register", AppLog.EVENTS.get(AppLog.EVENTS.size() - 1)[0]);
        s.click("btn_register_info_enter");
        // a new user has no real name: the first report is refused with 2006
        assertEquals("VisitorMustRNNoticeFgt", s.fragments());
        // Opens the real-name screen; the empty form is then refused field by field, name first.
        s.click("btn_right");
        s.click("btn_confirm_verified");
        assertEquals("请输入真实姓名", toast());
        s.type("iet_name", "张三");
        s.click("btn_confirm_verified");
        assertEquals("请输入身份证号", toast());
        // A 17-digit number fails the format check; the 18-digit one sent next is accepted.
        s.type("iet_id_number", "11010119900307123");
        s.click("btn_confirm_verified");
        assertEquals("身份证号码格式不正确", toast());
        s.type("iet_id_number", "110101199003071234");
        s.click("btn_confirm_verified");
        UnionUser user = lastUser();
        assertEquals(name, user.getUsername());
        assertTrue(user.isAuthentication());
        // After verification the SDK's screen has closed and the game is on top again.
        assertSame(s.host.game.get(), s.host.top());

        // back in the game: the floating button shows and the heart beats
        s.host.game.pause().resume();
        assertNotNull(FloatingView.get().getView());
        int beats = calls("heartBeat");
        // 61 seconds of main-looper time must produce at least one more heartBeat request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        s.host.settle();
        assertTrue(calls("heartBeat") > beats);
        s.host.call("U3DSDKLogout");
        List<String> logouts = HostExample.messages("U3D_logoutCallBack");
        // The logout callback's message is "1,注销成功", read from the last entry.
        assertEquals("1,注销成功", logouts.get(logouts.size() - 1));
        assertNull(AccessUserStorage.getAuthUser(s.host.game.get()));
        assertNull(FloatingView.get().getView());
        beats = calls("heartBeat");
        // Three minutes pass after logout without a single new heartBeat.
        s.play(3);
        assertEquals(beats, calls("heartBeat"));

        // the login screen offers the registered account; a wrong password gets the server's message
        s.host.call("U3DSDKLogin");
        assertEquals("LoginFgt AccountLoginFgt", s.fragments());
        // The login screen pre-fills the account just registered.
        assertEquals(name, ((IconEditText) s.view("iet_account_login")).getContent());
        // Ticks the agreement box, without which the form refuses to log in.
        s.click("cb_agree_scheme");
        s.type("iet_psw_login", "wrong");
        s.click("btn_confirm_login");
        assertEquals("密码错误", toast());
        s.type("iet_psw_login", password);
        s.click("btn_confirm_login");
        // The account login returns the same user id as the registration.
        assertEquals(user.getUserId(), lastUser().getUserId());
        assertSame(s.host.game.get(), s.host.top());

        // the next start logs in from the stored token, with no screen
        int screens = s.host.screens.size();
        // After a restart, login goes through the stored token; an unchanged screen count shows no
        // screen opened.
        s.host.call("restart");
        s.host.call("U3DSDKLogin");
        assertEquals(user.getUserId(), lastUser().getUserId());
        assertEquals(screens, s.host.screens.size());
    }

    @Test
    public void registerAnsweredAfterItsScreenWentStillOpensTheNewAccount() throws Exception {
        s.startAt("快速注册");
        FragmentManager screen = ((FragmentActivity) s.host.top()).getSupportFragmentManager();
        s.view("btn_confirm_login").performClick();
        // The page is popped before settle, so the server's answer arrives after its fragment is
        // gone.
        screen.popBackStackImmediate(); // the screen's page goes before the server answers
        s.host.settle();
        assertEquals("SaveRegisterInfoFgt", s.fragments());
        assertTrue(UnionApi.IS_LOGIN_STATE);
    }

    @Test
    public void refusedStoredTokenClearsTheUserAndOpensTheLoginScreen() throws Exception {
        s.start(false);
        Activity game = s.host.game.get();
        // Stores a user whose token, "expired", the server is expected to refuse.
        AccessUserStorage.setAuthUser(game, new Gson().fromJson("{\"userId\":\"100999\",\"token\":\"expired\"}", UnionUser.class));
        int logins = logins();
        s.host.call("U3DSDKLogin");
        // The last accessToken request must carry the stored token.
        assertEquals("expired", server().received().stream().filter(c -> c.name.equals("accessToken"))
                .reduce((a, b) -> b).get().body.get("token").getAsString());
        assertNull(AccessUserStorage.getAuthUser(game));
        assertEquals("LoginFgt AccountLoginFgt", s.fragments());
        assertEquals(View.GONE, s.view("btn_header_back").getVisibility());
        // No login callback is sent when the token is refused.
        assertEquals(logins, logins());
    }

    @Test
    public void loginScreenRefusesUntickedAgreementAndEmptyFieldsAndOpensTheAgreements() throws Exception {
        s.start(false);
        s.host.call("U3DSDKLogin");
        // Counted before the refusals, so the final comparison shows that none of them reached the
        // server.
        int logins = calls("thirdLogin") + calls("visitor");
        s.click("btn_confirm_login");
        assertEquals("请先阅读并同意服务条款和隐私协议", toast());
        s.loginType("游客登录");
        s.click("btn_confirm_login");
        assertEquals("请先阅读并同意服务条款和隐私协议", toast());
        s.loginType("账号登录");
        s.click("cb_agree_scheme");
        // The empty account is refused before the password is checked.
        s.type("iet_account_login", "");
        s.click("btn_confirm_login");
        assertEquals("请输入账号", toast());
        s.type("iet_account_login", "someone");
        s.click("btn_confirm_login");
        assertEquals("请输入密码", toast());
        assertEquals(logins, calls("thirdLogin") + calls("visitor"));

        // the links open the pages the server's config names; the rest of the text ticks the box
        TextView scheme = s.view("tv_check_scheme_login");
        Spanned text = (Spanned) scheme.getText();
        // Pairs of link text and the URL from the server config that the link must load.
        String[] pages = {"服务条款", ConfigStorage.getCfg().getTeamOfServiceUrl(), "隐私协议", ConfigStorage.getCfg().getPrivacyAgreementUrl()};
        for (int i = 0; i < pages.length; i += 2) {
            int at = text.toString().indexOf(pages[i]);
            // Clicks the span covering the first character of the link text.
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(scheme);
            Dialog page = ShadowDialog.getLatestDialog();
            assertTrue(page.isShowing());
            // The page dialog's first content child is taken as the WebView.
            WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(pages[i + 1], shadowOf(web).getLastLoadedUrl());
        }
        CheckBox agree = s.view("cb_agree_scheme");
        // The box was ticked earlier in this test, so clicking the text at index 0 toggles it off.
        text.getSpans(0, 1, ClickableSpan.class)[0].onClick(scheme);
        assertFalse(agree.isChecked());
    }

    @Test
    public void accountDropDownOffersTheKeptAccountsAndDeletesOne() throws Exception {
        s.start(false);
        LoginAccountStorage storage = LoginAccountStorage.getInstance(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"alice", "bob"}) {
            LoginAccount account = new LoginAccount();
            account.setUsername(name);
            account.setPwd(name + "-pw");
            account.setLoginCacheType(203);
            // bob is added last, so he is newest and pre-filled in the account field.
            storage.add(account, 203);
        }
        s.host.call("U3DSDKLogin");
        IconEditText account = s.view("iet_account_login");
        assertEquals("bob", account.getContent());
        s.click("iv_iet_more");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) ((RelativeLayout) popup.getContentView()).getChildAt(0);
        // Position 1 is alice; picking her fills both her name and her password.
        list.performItemClick(null, 1, 1);
        assertEquals("alice", account.getContent());
        assertEquals("alice-pw", ((IconEditText) s.view("iet_psw_login")).getContent());

        s.click("iv_iet_more");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list = (ListView) ((RelativeLayout) popup.getContentView()).getChildAt(0);
        Activity top = s.host.top();
        // Presses the delete icon of position 0, bob, then confirms in the dialog.
        list.getAdapter().getView(0, null, list).findViewById(Resource.getId(top, "union_delUserAccount_iv")).performClick();
        ShadowDialog.getLatestDialog().findViewById(Resource.getId(top, "btn_confirm_dialog")).performClick();
        // alice is now first in storage, the field keeps her name and the popup has closed.
        assertEquals("alice", storage.getLocalData(203).get(0).getUsername());
        assertEquals("alice", account.getContent());
        assertFalse(popup.isShowing());
    }
}
