/*
 * Robolectric tests of the user centre opened from the floating button: its tabs and article rows,
 * the web pages and their JS bridge, phone binding and rebinding, password change, the settings
 * rows and the multi-step account cancellation. Each test starts logged in through logIn() and
 * ends by closing the game activity. The helpers find views on the page on top, tap list rows by
 * their visible text, and drive fields whether they are plain text views or IconEditText. Results
 * are read from toasts, page types, page URLs, the game's callback messages and the requests the
 * server received.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.example.HostExample;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.lib.floatingview.FloatingView;
import com.dalrevex.sdk.ui.login.LoginScreens;
import com.dalrevex.sdk.ui.usercenter.accountcanc.AccountCancCertifiedFgt;
import com.dalrevex.sdk.ui.usercenter.accountcanc.AccountCancDirectionFgt;
import com.dalrevex.sdk.ui.usercenter.accountcanc.AccountCancSuccessFgt;
import com.dalrevex.sdk.ui.usercenter.accountcanc.AccountCancTermFgt;
import com.dalrevex.sdk.ui.usercenter.accountcanc.AccountCancTipFgt;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.stub.server.UnionStubServer;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a 400 by 860 dp screen; row() finds only rows that are laid out as list
 * children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h860dp")
public class UserCenterTest {
    /**
     * View id names of the centre's tab list and its settings list, used by tap and row.
     */
    private static final String TABS = "rv_union_center_tab", SETTINGS = "rv_union_center_settings_list";
    private final LoginScreens s = new LoginScreens();
    private final HostExample host = s.host;
    private UnionStubServer server;
    private Activity game;

    /** The game logs in by the one-key stand-in (a new user gives a real name first) and is back in front. */
    @Before
    public void logIn() throws Exception {
        host.start();
        game = host.game.get();
        server = UnionStubServer.start(0);
        host.call("U3DSDKLogin");
        // If login left a screen above the game, the test passes real name there.
        if (host.top() != game) s.passRealName("110101199001011234");
        host.game.pause().resume();
    }

    @After
    public void closeGame() {
        host.game.pause().stop().destroy();
        // Runs the work that the destroy queued on the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int id(String name) {
        return Resource.getId(RuntimeEnvironment.getApplication(), name);
    }

    /** The page on top: the newest fragment with a view. */
    private Fragment page() {
        Fragment page = null;
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            // Later fragments overwrite earlier ones, so the last fragment with a view wins; the
            // result is null when none has a view.
            if (fragment.getView() != null) page = fragment;
        }
        return page;
    }

    private <V extends View> V view(String name) {
        return page().getView().findViewById(id(name));
    }

    private void click(String name) throws Exception {
        view(name).performClick();
        host.settle();
    }

    private TextView field(String name) {
        View field = view(name);
        // IconEditText wraps its own EditText, which is the view that holds the text.
        return field instanceof IconEditText ? ((IconEditText) field).getEditText() : (TextView) field;
    }

    private void type(String name, String text) {
        field(name).setText(text);
    }

    private String text(String name) {
        return field(name).getText().toString();
    }

    private String phone() {
        return AccessUserStorage.getAuthUser(game).getAccount();
    }

    private Activity openCentre() throws Exception {
        View button = FloatingView.get().getView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap without movement, which opens the
        // centre.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        host.settle();
        return host.top();
    }

    /** Taps the row of a list (tabs, articles, settings) that shows this text. */
    private void tap(String list, String text) throws Exception {
        row(list, text).performClick();
        host.settle();
    }

    private View row(String list, String text) {
        RecyclerView rows = host.top().findViewById(id(list));
        // Only rows currently attached as children are searched; a row that is not laid out gives
        // the AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View view, String text) {
        // A TextView matches on its exact text; groups are searched depth first, and any other
        // view matches nothing.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private WebView webView() {
        ViewGroup box = view("wv_content");
        return (WebView) box.getChildAt(1); // after the progress bar
    }

    private String url() {
        return webView().getUrl();
    }

    /** Calls the page's JS bridge as its script would, then presses the dialog's confirm button (checking its label). */
    private void js(String label, String method, String... args) throws Exception {
        // The bridge object is registered as "union" on the platform WebView behind the page's
        // WebView; the named method is looked up with one String parameter per argument and
        // invoked by reflection.
        Object bridge = shadowOf((android.webkit.WebView) webView().getView()).getJavascriptInterface("union");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) dialog.findViewById(id("btn_confirm_dialog"))).getText().toString());
        dialog.findViewById(id("btn_confirm_dialog")).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private int logouts() {
        return HostExample.messages("U3D_logoutCallBack").size();
    }

    @Test
    public void eachTabAndArticleOpensItsPageTapsAndStayAreLoggedAndBackCloses() throws Exception {
        String base = server.baseUrl(), token = AccessUserStorage.getToken(game);
        // The app parameters that the centre appends to its page URLs, carrying this user's token.
        String app = "?open_source=sdk&deviceType=android&token=" + token + "&appId=1001&gameId=2001";
        int calls = server.received().size();
        Activity centre = openCentre();
        tap(TABS, "换绑手机");
        assertTrue(page() instanceof RebindPhoneFgt);
        tap(TABS, "VIP认证");
        // The VIP page gets only the token, not the full app parameters.
        assertEquals(base + "page/vip?token=" + token, url());
        tap(TABS, "游戏攻略");
        assertEquals(base + "page/guide" + app, url());
        tap(TABS, "客服");
        tap(TABS, "QQ群");
        // This tab shows a picture that is passed to the page as its pic argument.
        assertEquals(base + "pic/qq_group.png", page().getArguments().getString("pic"));
        tap(TABS, "公众号");
        tap(TABS, "设置");
        assertTrue(page() instanceof SettingsFgt);
        tap("rv_union_center_articles", "2001");
        tap("rv_union_center_articles", "新手入门指南");
        assertEquals(base + "page/article1" + app, url());
        centre.onBackPressed();
        host.settle();
        assertTrue(centre.isDestroyed());
        List<String> events = new ArrayList<>();
        JsonObject stay = null;
        // Only requests made after the centre opened count; stay ends up as the extra of the last
        // sdkLog, which is the stay-time event.
        for (UnionStubServer.Call call : server.received().subList(calls, server.received().size())) {
            if (call.name.equals("sdkLog")) events.add(call.body.get("event_type").getAsString());
            stay = call.name.equals("sdkLog") ? call.body.getAsJsonObject("extra") : stay;
        }
        // The expected order follows the taps above, then the stay time that is logged when back
        // closes the centre.
        assertEquals(Arrays.asList("click_floating_window", "click_bind_phone_btn", "click_vip_btn", "click_game_guide_btn",
                "click_cs_btn", "click_qq_group_btn", "click_wx_public_btn", "click_settings_btn", "click_game_circle",
                "click_floating_window_article", "user_center_stay_time"), events);
        assertTrue(stay.has("stay_time"));

        // switching account closes the centre and logs in again; the game hears of the new login
        int logins = HostExample.messages("U3D_loginCallBack").size();
        centre = openCentre();
        tap(TABS, "切换账号");
        assertTrue(centre.isDestroyed());
        assertEquals(logins + 1, HostExample.messages("U3D_loginCallBack").size());
    }

    @Test
    public void pageBridgeDownloadsAnAppNotInstalledAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the downloader's service (the library declares it) bound as Android would
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000); // room for the download
        openCentre();
        tap(TABS, "游戏攻略");
        // The page asks for an app that is not installed, so confirming downloads it.
        js("下载", "jsDownloadOrStartApp", server.baseUrl() + "download/gift.apk", "礼包", "com.example.gift");
        Intent install = installer(app);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer through the SDK's file provider rather than as a raw file
        // path.
        assertEquals("com.dalrevex.sdk.union.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("gift.apk"));

        // the same page then offers another app: that one is downloaded and installed
        js("下载", "jsDownloadOrStartApp", server.baseUrl() + "download/tool.apk", "工具", "com.example.tool");
        assertTrue(installer(app).getData().getPath().endsWith("tool.apk"));
    }

    /** Waits for the download from the stand-in, then the installer it opens. */
    private static Intent installer(Application app) throws InterruptedException {
        // Up to 200 rounds of 25 ms real sleep and 100 ms looper time, about 5 s real and 20 s of
        // looper time; returns null if no activity was started.
        Intent install = null;
        for (int i = 0; install == null && i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            install = shadowOf(app).getNextStartedActivity();
        }
        return install;
    }

    @Test
    public void aPageSendsToBindingAPhoneWithTheSentCodeWhichIsThenRebound() throws Exception {
        Activity centre = openCentre();
        tap(TABS, "游戏攻略");
        // The bridge's bind request opens the bind-phone page inside the centre.
        js("去绑定", "jsBindPhone");
        host.settle();
        assertTrue(page() instanceof BindPhoneFgt);
        type("iet_phone_login", "13900000005");
        click("tv_vcv_get_code");
        ((CheckBox) view("cb_agree_scheme")).setChecked(true);
        // Uses the code the server last sent to this number with an empty second key.
        type("et_vcv_code", server.lastSmsCode("13900000005", ""));
        click("btn_confirm_login");
        assertEquals("绑定成功", toast());

        centre.findViewById(id("iv_union_center_close")).performClick();
        host.settle();
        openCentre();
        tap(TABS, "换绑手机");
        // Rebinding opens with the bound number already filled in.
        assertEquals("13900000005", text("iet_phone_login"));
        click("tv_vcv_get_code");
        ((CheckBox) view("cb_agree_scheme")).setChecked(true);
        // Rebinding first verifies the old number with a check_old code; the button then turns to
        // the new-number step, whose code is sent as change_bind.
        type("et_vcv_code", server.lastSmsCode("13900000005", "check_old"));
        click("btn_confirm_login");
        assertEquals("绑定新手机号", text("btn_confirm_login"));
        type("iet_phone_login", "13900000006");
        click("tv_vcv_get_code");
        type("et_vcv_code", server.lastSmsCode("13900000006", "change_bind"));
        click("btn_confirm_login");
        assertEquals("换绑成功", toast());
        // The stored account now holds the new number.
        assertEquals("13900000006", phone());
    }

    @Test
    public void passwordIsChangedWithTheSentCodeThenTheUserIsLoggedOut() throws Exception {
        String phone = phone();
        int logouts = logouts();
        Activity centre = openCentre();
        tap(TABS, "设置");
        tap(SETTINGS, "修改密码");
        assertEquals(phone, text("iet_phone_login"));
        click("tv_vcv_get_code");
        // Password change uses the code sent as change, and both password fields carry the same
        // new password.
        type("et_vcv_code", server.lastSmsCode(phone, "change"));
        type("iet_new_pwd", "Dx2024pw");
        type("iet_new_pwd_again", "Dx2024pw");
        click("btn_confirm_login");
        assertEquals("修改密码成功，请重新登录", toast());
        assertTrue(centre.isDestroyed());
        assertEquals(logouts + 1, logouts());
        // A changed password ends the session: the centre closes, the game gets one logout and the
        // floating button is gone.
        assertNull(FloatingView.get().getView());
    }

    @Test
    public void settingsRowsWorkAndTheAccountIsCancelledThroughEveryStep() throws Exception {
        String phone = phone();
        int logouts = logouts();
        Activity centre = openCentre();
        tap(TABS, "设置");
        // The real-name row only reports, by toast, that real name is done.
        tap(SETTINGS, "已实名");
        assertEquals("该账号已实名", toast());
        tap(SETTINGS, "服务条款");
        assertTrue(page() instanceof PrivacyAgreementFgt);
        assertEquals(server.baseUrl() + "page/service", url());

        tap(TABS, "设置");
        tap(SETTINGS, "账号注销");
        assertTrue(page() instanceof AccountCancTipFgt);
        // Cancellation first asks the user to verify identity and names the current account, here
        // the phone number.
        assertEquals("为保障账号安全，请先验证身份\n当前账号：" + phone, text("tv_title"));
        click("btn_confirm");
        assertTrue(page() instanceof AccountCancCertifiedFgt);
        click("tv_vcv_get_code");
        // A phone account verifies with a code sent with an empty key.
        type("et_vcv_code", server.lastSmsCode(phone, ""));
        click("btn_confirm");
        assertTrue(page() instanceof AccountCancTermFgt);
        assertTrue(text("tv_term").contains("7天"));
        click("btn_confirm");
        // Confirming without ticking the terms only shows a toast.
        assertEquals("请先勾选同意注销条款", toast());
        ((CheckBox) view("cb_agree_term")).setChecked(true);
        click("btn_confirm");
        assertTrue(page() instanceof AccountCancDirectionFgt);
        assertTrue(text("tv_title").contains("当前账号：" + phone));
        click("btn_confirm");
        assertTrue(page() instanceof AccountCancSuccessFgt);
        assertTrue(text("tv_content").contains("7天"));
        // The last confirm ends the session: the centre closes, the game gets one logout and the
        // login flag is cleared.
        click("btn_confirm");
        assertTrue(centre.isDestroyed());
        assertEquals(logouts + 1, logouts());
        assertFalse(UnionApi.IS_LOGIN_STATE);
    }

    @Test
    public void bindTabFollowsThePhonePagesGetTheAppParametersAndBindingRefusesBadInput() throws Exception {
        // A visitor login has no phone bound, so the tab offers binding rather than rebinding.
        UnionHttpApi.visitor(game, null);
        host.settle();
        String token = AccessUserStorage.getToken(game), base = server.baseUrl();
        Activity centre = openCentre();
        // The URL already has a query, so the app parameters are added after it with "&", giving
        // ...?from=banner&open_source=sdk&...
        UserCenterHelper.startCustomWebViewFgt(centre, base + "page/guide?from=banner", token);
        host.settle();
        assertEquals(base + "page/guide?from=banner&open_source=sdk&deviceType=android&token=" + token
                + "&appId=1001&gameId=2001", url());
        tap(TABS, "绑定手机");
        assertTrue(page() instanceof BindPhoneFgt);
        // Each missing piece is refused by toast: the agreement first, then the number, then the
        // code.
        click("btn_confirm_login");
        assertEquals("请先阅读并同意服务条款和隐私协议", toast());
        ((CheckBox) view("cb_agree_scheme")).setChecked(true);
        click("tv_vcv_get_code");
        assertEquals("请输入手机号", toast());
        type("iet_phone_login", "13900000007");
        click("btn_confirm_login");
        assertEquals("请输入验证码", toast());
        click("tv_vcv_get_code");
        // Picks whichever of 000000 and 111111 differs from the sent code, so the entry is always
        // wrong.
        type("et_vcv_code", server.lastSmsCode("13900000007", "").equals("000000") ? "111111" : "000000");
        click("btn_confirm_login");
        assertEquals("验证码错误", toast());
        // A refused code leaves phone out of the user's bind list.
        assertFalse(AccessUserStorage.getAuthUser(game).getBindList().contains("phone"));
    }

    @Test
    public void cancellationGoesByTheBoundWaysAndTheServersAnswer() throws Exception {
        // nothing bound: straight to the terms
        UnionHttpApi.visitor(game, null);
        host.settle();
        openCentre();
        tap(TABS, "设置");
        tap(SETTINGS, "账号注销");
        assertTrue(page() instanceof AccountCancTermFgt);

        // a password account re-authenticates with its password
        UnionHttpApi.registerCommon(game, "dx_cancel", "pw123456", null);
        host.settle();
        tap(TABS, "设置");
        tap(SETTINGS, "账号注销");
        assertTrue(page() instanceof AccountCancTipFgt);
        click("btn_confirm");
        // For this account, the tip's confirm reveals the password field in place of a code step.
        assertEquals(View.VISIBLE, view("lin_iet_psw_login").getVisibility());
        click("btn_confirm");
        assertEquals("请输入密码", toast());
        type("iet_psw_login", "pw000000");
        click("btn_confirm");
        assertEquals("认证失败", toast());
        type("iet_psw_login", "pw123456");
        click("btn_confirm");
        assertTrue(page() instanceof AccountCancTermFgt);

        // a session the server no longer knows (signed in elsewhere): cancellation is not offered
        UnionUser stale = AccessUserStorage.getAuthUser(game);
        // Logging in again as the same account and then storing the earlier user keeps a token
        // that the server has replaced.
        UnionHttpApi.thirdLogin(game, "goat", "{\"account\":\"dx_cancel\",\"password\":\"pw123456\"}", null);
        host.settle();
        UnionUser current = AccessUserStorage.getAuthUser(game);
        AccessUserStorage.setAuthUser(game, stale);
        tap(TABS, "设置");
        tap(SETTINGS, "账号注销");
        assertTrue(page() instanceof AccountCancTipFgt);
        assertEquals("当前账号暂不支持注销，如有疑问请联系客服", text("tv_title"));

        // the user is gone (logged out) by the time the server says yes: no page opens
        AccessUserStorage.setAuthUser(game, current);
        tap(TABS, "设置");
        Fragment settings = page();
        // The row is clicked without settling, and storage is cleared before the server's answer
        // is handled.
        row(SETTINGS, "账号注销").performClick();
        AccessUserStorage.clear(game);
        host.settle();
        // The same settings fragment stays on top, so no cancellation page was opened.
        assertSame(settings, page());
    }
}
